/*
 * Holds four flags and the mode text, which can be set before or after the view exists. Each
 * setter stores the value and also updates the widget once createContentView has built it. The
 * page is built in code from the stored values. A change to any box runs report, which reads all
 * four boxes back into the flags and passes them on.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;

import reserve.wakeup.ChannelSettingListener;

/**
 * What a doorbell does when it wakes or is called: ring, take a picture, push a message, record.
 * Each change is reported to the activity (a ChannelSettingListener).
 */
public class CallModeFragment extends BaseFragment {
    /**
     * Read only when the view is built; setting it later does not change the shown title.
     */
    public String title;
    public String callMode;
    /**
     * These flags seed the boxes when the page is built, and report overwrites them from the
     * boxes.
     */
    public boolean bellEnable;
    public boolean snapEnable;
    public boolean pushMsgEnable;
    public boolean recordEnable;
    public CheckBox bellBox;
    public CheckBox snapBox;
    public CheckBox pushBox;
    public CheckBox recordBox;
    public TextView modeText;

    public static CallModeFragment newInstance() {
        return new CallModeFragment();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
        // Before the view exists only the field is kept, and createContentView shows it later.
        if (modeText != null) {
            modeText.setText(callMode);
        }
    }

    public void setBellEnable(boolean enable) {
        bellEnable = enable;
        if (bellBox != null) {
            // A change of the box's state runs its listener, so calling a setter after the view
            // exists also reports all four flags to the activity.
            bellBox.setChecked(enable);
        }
    }

    public void setSnapEnable(boolean enable) {
        snapEnable = enable;
        if (snapBox != null) {
            snapBox.setChecked(enable);
        }
    }

    public void setPushMsgEnable(boolean enable) {
        pushMsgEnable = enable;
        if (pushBox != null) {
            pushBox.setChecked(enable);
        }
    }

    public void setRecordEnable(boolean enable) {
        recordEnable = enable;
        if (recordBox != null) {
            recordBox.setChecked(enable);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // The root is opaque white and clickable, so taps do not fall through to views beneath the
        // fragment.
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        TextView titleText = new TextView(getContext());
        // A null title falls back to the translated "Call_Mode" text.
        titleText.setText(title != null ? title : FunSDK.TS("Call_Mode"));
        titleText.setTextSize(18);
        modeText = new TextView(getContext());
        modeText.setText(callMode);
        root.addView(titleText);
        root.addView(modeText);
        bellBox = box(root, FunSDK.TS("DoorBell"), bellEnable);
        snapBox = box(root, FunSDK.TS("Snapshot"), snapEnable);
        pushBox = box(root, FunSDK.TS("Alarm_Push"), pushMsgEnable);
        recordBox = box(root, FunSDK.TS("Record"), recordEnable);
        return root;
    }

    /**
     * The listener is attached after the initial check, so building the page reports nothing.
     */
    public final CheckBox box(LinearLayout root, String text, boolean checked) {
        CheckBox box = new CheckBox(getContext());
        box.setText(text);
        box.setChecked(checked);
        box.setOnCheckedChangeListener((b, isChecked) -> report());
        root.addView(box);
        return box;
    }

    public final void report() {
        // All four boxes are read, not only the changed one, so the activity always gets the full
        // state.
        bellEnable = bellBox.isChecked();
        snapEnable = snapBox.isChecked();
        pushMsgEnable = pushBox.isChecked();
        recordEnable = recordBox.isChecked();
        // If the activity does not implement the listener, the flags still update but no one is
        // told.
        if (getActivity() instanceof ChannelSettingListener) {
            ((ChannelSettingListener) getActivity()).onStateChanged(bellEnable, snapEnable, pushMsgEnable, recordEnable);
        }
    }
}
