/*
 * Adapts FragmentUploadedRecordBinding.inflate into a Kotlin three-argument function, so the
 * fragment can pass one shared instance to its base class for inflating the layout. invoke unboxes
 * the Boolean attach flag and forwards all three arguments unchanged.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.FragmentUploadedRecordBinding;

import kotlin.jvm.functions.Function3;

import internal.FunctionReference;

public final class UploadedRecordInflater extends FunctionReference implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentUploadedRecordBinding> {
    public static final UploadedRecordInflater INSTANCE = new UploadedRecordInflater();

    public UploadedRecordInflater() {
        // Describes the referenced function: arity 3, owner class, method name and its JVM
        // signature.
        super(3, FragmentUploadedRecordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/xm/csee/databinding/FragmentUploadedRecordBinding;", 0);
    }

    public final FragmentUploadedRecordBinding inflateBinding(LayoutInflater p0, ViewGroup p1, boolean p2) {
        return FragmentUploadedRecordBinding.inflate(p0, p1, p2);
    }

    @Override
    public final FragmentUploadedRecordBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        return inflateBinding(layoutInflater, viewGroup, bool.booleanValue());
    }
}
