/*
 * Gives ForgetPasswordActivity's constructor a function that inflates the forget-password layout
 * binding from a LayoutInflater. The activity passes the shared INSTANCE.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import databinding.ActivityForgetPasswordBinding;

import kotlin.jvm.functions.Function1;

/**
 * 忘记密码页 ViewBinding inflate
 */
public final class ForgetPasswordBindingInflater implements Function1<LayoutInflater, ActivityForgetPasswordBinding> {
    public static final ForgetPasswordBindingInflater INSTANCE = new ForgetPasswordBindingInflater();

    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater inflater) {
        return ActivityForgetPasswordBinding.inflate(inflater);
    }

    public ForgetPasswordBindingInflater() {
    }
}
