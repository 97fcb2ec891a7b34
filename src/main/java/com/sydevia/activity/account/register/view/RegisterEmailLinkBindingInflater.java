/*
 * Adapter passed to the ViewBindingActivity constructor in RegisterEmailLinkActivity: the shared
 * INSTANCE turns a LayoutInflater into an ActivityRegsiterEmailLinkBinding by calling the
 * binding's generated inflate method.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import databinding.ActivityRegsiterEmailLinkBinding;

import kotlin.jvm.functions.Function1;

/* synthetic */ final class RegisterEmailLinkBindingInflater
        implements Function1<LayoutInflater, ActivityRegsiterEmailLinkBinding> {
    public static final RegisterEmailLinkBindingInflater INSTANCE = new RegisterEmailLinkBindingInflater();

    RegisterEmailLinkBindingInflater() {
    }

    @Override
    public final ActivityRegsiterEmailLinkBinding invoke(LayoutInflater layoutInflater) {
        return ActivityRegsiterEmailLinkBinding.inflate(layoutInflater);
    }
}
