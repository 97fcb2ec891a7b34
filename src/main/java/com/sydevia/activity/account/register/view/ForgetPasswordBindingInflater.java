package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import databinding.ActivityForgetPasswordBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * 忘记密码页 ViewBinding inflate
 */
public final class ForgetPasswordBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityForgetPasswordBinding> {
    public static final ForgetPasswordBindingInflater INSTANCE = new ForgetPasswordBindingInflater();

    /**
     * Inflates the forget-password layout through the generated binding, for use by
     * ViewBindingActivity.
     */
    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater p0) {
        return ActivityForgetPasswordBinding.inflate(p0);
    }

    /**
     * The arity of 1 and the inflate signature describe this reference as the one-argument static
     * inflate of the binding class.
     */
    public ForgetPasswordBindingInflater() {
        super(1, ActivityForgetPasswordBinding.class, "inflate",
                "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityForgetPasswordBinding;", 0);
    }
}
