/*
 * Hosts a MediaFragment as a standalone screen opened through start. onSetup inflates the layout
 * and then adds the fragment into that layout's container, passing an argument that marks it as
 * hosted by an activity. The SDK-result, channel and pointer-capture callbacks add no behaviour of
 * their own.
 */
package com.sydevia.activity.coin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

public class CoinMediaActivity extends BaseActivity {
    public MediaFragment mediaFragment;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CoinMediaActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Keeps the new fragment in mediaFragment and adds it to R.id.fl_content, so the container
     * must already exist in the inflated layout when this runs.
     */
    public final void addMediaFragment() {
        mediaFragment = new MediaFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_PARAMS_IS_ACTIVITY", true);
        mediaFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_content, mediaFragment);
        ft.show(mediaFragment);
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, at the cost of the transaction being dropped if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Returns 0 without looking at the message.
        return 0;
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coin_media);
        // Must follow setContentView, because the fragment transaction looks up R.id.fl_content in
        // that layout.
        addMediaFragment();
    }

    @Override
    public void onChannelChanged(int position) {

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
