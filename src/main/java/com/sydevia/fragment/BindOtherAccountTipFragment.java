/*
 * Builds a centred column with a tip text and a button, both texts from FunSDK.TS, and reads the
 * login type from the arguments. A tap on the button asks the hosting BindOtherAccount activity to
 * show the account form; under any other host activity the tap does nothing.
 */
package com.sydevia.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.sydevia.activity.account.BindOtherAccount;

/**
 * First page of binding a third-party login ("Login_type") to an app account: it says an account
 * is needed, and its button goes on to the account form.
 */
public class BindOtherAccountTipFragment extends BaseFragment {
    public int loginType;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments, or no "Login_type" among them, the type defaults to 5.
        loginType = getArguments() != null ? getArguments().getInt("Login_type", 5) : 5;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tip = new TextView(getContext());
        tip.setText(FunSDK.TS("TR_Bind_Account_Tip"));
        Button next = new Button(getContext());
        next.setText(FunSDK.TS("TR_Bind_Account"));
        next.setOnClickListener(v -> {
            // The instanceof check is also false when getActivity() returns null after the
            // fragment is detached.
            if (getActivity() instanceof BindOtherAccount) {
                ((BindOtherAccount) getActivity()).showAccountFragment();
            }
        });
        root.addView(tip);
        root.addView(next);
        return root;
    }
}
