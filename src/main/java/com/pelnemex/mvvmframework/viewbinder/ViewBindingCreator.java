/*
 * Creates a view binding by reflection. It climbs from the given class to its nearest
 * parameterized superclass, picks the first type argument that is a ViewBinding class, and calls
 * that class's static inflate method.
 */
package com.pelnemex.mvvmframework.viewbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 根据子类声明的泛型参数创建 ViewBinding。
 * Finds the ViewBinding class among the type arguments of the nearest parameterized superclass of
 * clazz and calls its static inflate(LayoutInflater, ViewGroup, boolean), not attached to parent.
 */
public class ViewBindingCreator<VB extends ViewBinding> {

    @SuppressWarnings("unchecked")
    public VB onCreateView(Class<?> clazz, LayoutInflater inflater, ViewGroup parent) {
        Type superType = clazz.getGenericSuperclass();
        // 向上查找带泛型参数的父类
        while (!(superType instanceof ParameterizedType)) {
            superType = ((Class<?>) superType).getGenericSuperclass();
        }
        for (Type type : ((ParameterizedType) superType).getActualTypeArguments()) {
            // Type variables and parameterized types are not Class instances and are skipped. If
            // the nearest parameterized superclass only forwards VB, nothing matches and the
            // exception at the end is thrown.
            if (type instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) type)) {
                try {
                    Method inflate = ((Class<?>) type).getMethod("inflate",
                            LayoutInflater.class, ViewGroup.class, boolean.class);
                    // Passing false leaves attaching the view to the caller, while parent still
                    // supplies the layout params.
                    return (VB) inflate.invoke(null, inflater, parent, false);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot inflate " + type, e);
                }
            }
        }
        throw new IllegalStateException("No ViewBinding type argument on " + clazz);
    }
}
