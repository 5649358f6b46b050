/*
 * Base for MultiType item binders whose holders wrap a ViewBinding. onCreateViewHolder gives a
 * ViewBindingCreator this binder's runtime subclass, the inflater and the parent to build the VB
 * instance. It then wraps that binding in a ViewBindingHolder, leaving onBindViewHolder to
 * subclasses.
 */
package com.pelnemex.mvvmframework.viewbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.drakeet.multitype.ItemViewBinder;

import org.jetbrains.annotations.NotNull;

public abstract class ViewBindingBinder<T,VB extends ViewBinding> extends ItemViewBinder<T, ViewBindingHolder<VB>> {

    @NotNull
    @Override
    public ViewBindingHolder<VB> onCreateViewHolder(@NotNull LayoutInflater layoutInflater, @NotNull ViewGroup viewGroup) {
        ViewBindingCreator<VB> viewBindingCreator = new ViewBindingCreator<>();
        VB viewBinding = viewBindingCreator.onCreateView(this.getClass(), layoutInflater, viewGroup);
        return new ViewBindingHolder<>(viewBinding);
    }
}
