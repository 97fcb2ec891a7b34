package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import databinding.ActivityRegsiterEmailLinkBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/* synthetic */ final class RegisterEmailLinkBindingInflater
        extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityRegsiterEmailLinkBinding> {
    /**
     * Single shared instance passed to the base activity constructor to inflate the email link
     * layout binding.
     */
    public static final RegisterEmailLinkBindingInflater INSTANCE = new RegisterEmailLinkBindingInflater();

    RegisterEmailLinkBindingInflater() {
        // Arity 1 and the method signature describe
        // ActivityRegsiterEmailLinkBinding.inflate(LayoutInflater) for Kotlin's function-reference
        // metadata.
        super(1, ActivityRegsiterEmailLinkBinding.class, "inflate",
                "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityRegsiterEmailLinkBinding;",
                0);
    }

    @Override
    public final ActivityRegsiterEmailLinkBinding invoke(LayoutInflater layoutInflater) {
        // Inflates without a parent; the base activity sets the root view.
        return ActivityRegsiterEmailLinkBinding.inflate(layoutInflater);
    }
}
