package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import databinding.ActivityRegisterPhoneCodeBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/* synthetic */ final class RegisterPhoneCodeBindingInflater
        extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityRegisterPhoneCodeBinding> {
    /**
     * Single shared instance handed to the base activity to inflate the phone code layout binding.
     */
    public static final RegisterPhoneCodeBindingInflater INSTANCE =
            new RegisterPhoneCodeBindingInflater();

    RegisterPhoneCodeBindingInflater() {
        // Arity 1 and the JVM signature identify
        // ActivityRegisterPhoneCodeBinding.inflate(LayoutInflater) for Kotlin reflection metadata.
        super(1, ActivityRegisterPhoneCodeBinding.class, "inflate",
                "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityRegisterPhoneCodeBinding;",
                0);
    }

    @Override
    public final ActivityRegisterPhoneCodeBinding invoke(LayoutInflater layoutInflater) {
        // Inflates with no parent; attaching the root is left to the base activity.
        return ActivityRegisterPhoneCodeBinding.inflate(layoutInflater);
    }
}
