/*
 * Holds one shared function object that turns a LayoutInflater into an ActivityRegisterBinding by
 * calling the binding's inflate. RegisterActivity passes INSTANCE to its base-class constructor. A
 * null inflater throws at the parameter check.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityRegisterBinding;

import kotlin.jvm.functions.Function1;


public final class ActivityRegisterInflater implements Function1<LayoutInflater, ActivityRegisterBinding> {
     public static final ActivityRegisterInflater INSTANCE = new ActivityRegisterInflater();

     @Override
     public final ActivityRegisterBinding invoke(LayoutInflater inflater) {
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "p0");
         return ActivityRegisterBinding.inflate(inflater);
     }

     public ActivityRegisterInflater() {
     }
}
