/*
 * Lists two tappable rows, the phone's default notification sound and a sound packaged in the app,
 * each bound to its sound as a URI string. A tap writes that URI to the "ringtong" preferences
 * under "RingTongUri", sets MyApplication.ringtoneUri so the new sound applies without a restart,
 * and pops the parent fragment manager's back stack to close the page.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.mobile.main.MyApplication;

/**
 * Picks the sound of alarm notifications: the phone's notification sound or the app's own. The
 * choice is stored where the app reads it at start ("ringtong" / "RingTongUri") and used at once;
 * the page then closes.
 */
public class SelectXMNotifyRingFragment extends BaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Being clickable, the root consumes taps on its empty area so they do not reach views
        // beneath this page.
        root.setClickable(true);
        String appRing = "android.resource://" + requireContext().getPackageName() + "/" + 2131689472;
        root.addView(choice(FunSDK.TS("ring_sys_default"),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));
        root.addView(choice(FunSDK.TS("ring_app_default"), appRing));
        return root;
    }

    public final TextView choice(String text, String uri) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setPadding(48, 40, 48, 40);
        item.setOnClickListener(v -> select(uri));
        return item;
    }

    public final void select(String uri) {
        SharedPreferences preferences = requireContext().getSharedPreferences("ringtong", Context.MODE_PRIVATE);
        // apply() updates the preferences in memory and writes to disk in the background, so
        // select returns without waiting for the write.
        preferences.edit().putString("RingTongUri", uri).apply();
        MyApplication.ringtoneUri = uri;
        getParentFragmentManager().popBackStack();
    }
}
