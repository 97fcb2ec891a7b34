package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityRegisterBinding;

import ok.l_2;

import pk.j_2;

/**
 * Supplies the binding inflater that RegisterActivity passes to its base class. invoke rejects a
 * null LayoutInflater before inflating.
 */
public final class ActivityRegisterInflater extends j_2 implements l_2<LayoutInflater, ActivityRegisterBinding> {
     public static final ActivityRegisterInflater INSTANCE = new ActivityRegisterInflater();

     @Override
     public final ActivityRegisterBinding invoke(LayoutInflater p1) {
         pk.l_2.g(p1, "p0");
         return ActivityRegisterBinding.inflate(p1);
     }

     public ActivityRegisterInflater() {
         super(1, ActivityRegisterBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityRegisterBinding;", 0);
     }
}
