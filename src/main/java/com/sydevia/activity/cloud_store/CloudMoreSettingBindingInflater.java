/*
 * Gives the base activity a one-argument function that inflates ActivityCloudMoreSettingBinding
 * from a LayoutInflater, shared through INSTANCE.
 */
package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.binding.ActivityCloudMoreSettingBinding;

public final class CloudMoreSettingBindingInflater extends FunctionReferenceImpl
        implements Function1 {

    public static final CloudMoreSettingBindingInflater INSTANCE = new CloudMoreSettingBindingInflater();

    public CloudMoreSettingBindingInflater() {
        // Describes a reference to the static one-argument inflate method, for Kotlin's
        // function-reference support.
        super(1, ActivityCloudMoreSettingBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityCloudMoreSettingBinding;", 0);
    }

    @Override
    public final Object invoke(Object inflater) {
        return ActivityCloudMoreSettingBinding.inflate((LayoutInflater) inflater);
    }

}
