/*
 * A RecyclerView holder that keeps the ViewBinding it was built from and uses the binding root as
 * its item view, so binders reach typed child views through getViewBinding.
 */
package com.pelnemex.mvvmframework.viewbinder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public class ViewBindingHolder<T extends ViewBinding> extends RecyclerView.ViewHolder {
    private final T viewBinding;

    public ViewBindingHolder(@NonNull T viewBinding) {
        super(viewBinding.getRoot());
        this.viewBinding = viewBinding;
    }

    public T getViewBinding() {
        return viewBinding;
    }
}
