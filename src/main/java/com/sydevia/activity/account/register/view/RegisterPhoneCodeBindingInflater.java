/*
 * Adapter for the RegisterPhoneCodeActivity constructor: the shared INSTANCE turns a
 * LayoutInflater into an ActivityRegisterPhoneCodeBinding through the binding's generated inflate
 * method, so ViewBindingActivity can build the view.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import databinding.ActivityRegisterPhoneCodeBinding;

import kotlin.jvm.functions.Function1;

/* synthetic */ final class RegisterPhoneCodeBindingInflater
        implements Function1<LayoutInflater, ActivityRegisterPhoneCodeBinding> {
    public static final RegisterPhoneCodeBindingInflater INSTANCE =
            new RegisterPhoneCodeBindingInflater();

    RegisterPhoneCodeBindingInflater() {
    }

    @Override
    public final ActivityRegisterPhoneCodeBinding invoke(LayoutInflater layoutInflater) {
        return ActivityRegisterPhoneCodeBinding.inflate(layoutInflater);
    }
}
