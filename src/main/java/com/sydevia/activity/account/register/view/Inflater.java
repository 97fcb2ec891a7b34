/*
 * Supplies ViewBindingActivity with a function that inflates ActivityInputVfCodeBinding from a
 * LayoutInflater; InputVFCodeActivity's constructor passes the shared INSTANCE.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityInputVfCodeBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class Inflater implements Function1<LayoutInflater, ActivityInputVfCodeBinding> {
    public static final Inflater INSTANCE = new Inflater();

    public Inflater() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final ActivityInputVfCodeBinding invoke(LayoutInflater inflater) {
        // A null inflater throws here, before any inflation is attempted.
        Intrinsics.checkNotNullParameter(inflater, "p0");
        return ActivityInputVfCodeBinding.inflate(inflater);
    }
}
