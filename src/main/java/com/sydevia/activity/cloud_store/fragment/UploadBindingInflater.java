/*
 * Gives the base fragment a three-argument function that inflates FragmentUploadRecordBinding from
 * an inflater, a parent group and an attach flag, shared through INSTANCE.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.FragmentUploadRecordBinding;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class UploadBindingInflater extends FunctionReferenceImpl
        implements Function3 {

    public static final UploadBindingInflater INSTANCE = new UploadBindingInflater();

    public UploadBindingInflater() {
        super(3, FragmentUploadRecordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/xm/csee/databinding/FragmentUploadRecordBinding;", 0);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // The third argument arrives boxed and is unboxed here, so it must be a non-null Boolean;
        // the first two are cast to LayoutInflater and ViewGroup.
        return inflateBinding((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }

    public final FragmentUploadRecordBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return FragmentUploadRecordBinding.inflate(layoutInflater, viewGroup, attachToParent);
    }

}
