/*
 * Edits a weekday mask on screen and returns it to the caller. onSetup builds one checkbox for
 * each entry of DAY_NAMES, checked according to the incoming mask. Each checkbox sets or clears
 * its own bit in weekMask. onBackPressed, which the back arrow also calls, returns the mask with
 * RESULT_OK. weekMaskToText turns a mask into display text for other pages.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

/**
 * Picks the days of the week as a mask (bit 0 Sunday ... bit 6 Saturday), a toggle for each day.
 * Leaving the page returns it as "WeekMask".
 */
public class WeekSelectActivity extends BaseActivity {
    /**
     * Bits 0 to 6 all set, one for each day.
     */
    public static final int EVERY_DAY = 0x7F;
    public static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    public int weekMask;
    public int type;

    public static void startForResult(Activity activity, int weekMask, int requestCode) {
        // Opens the page with type 0.
        startForResult(activity, weekMask, 0, requestCode);
    }

    public static void startForResult(Activity activity, int weekMask, int type, int requestCode) {
        Intent intent = new Intent(activity, WeekSelectActivity.class);
        intent.putExtra("WeekMask", weekMask);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * "Every day" for all seven days, else the chosen day names in week order.
     */
    public static String weekMaskToText(int weekMask) {
        // Only the low seven bits are tested, so 0xFF also reads as every day.
        if ((weekMask & EVERY_DAY) == EVERY_DAY) {
            return FunSDK.TS("Every_day");
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < DAY_NAMES.length; i++) {
            // For example, 0x22 has bits 1 and 5 set, giving the translated Monday and Friday
            // joined by a space; a mask of 0 gives an empty string.
            if ((weekMask & (1 << i)) != 0) {
                if (text.length() > 0) {
                    text.append(" ");
                }
                text.append(FunSDK.TS(DAY_NAMES[i]));
            }
        }
        return text.toString();
    }

    public static String getWeekText(int weekMask) {
        return weekMaskToText(weekMask);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_week_select);
        weekMask = getIntent().getIntExtra("WeekMask", 0);
        type = getIntent().getIntExtra("type", 0);
        XTitleBar titleBar = findViewById(R.id.week_select_title);
        titleBar.setLeftClick(this::onBackPressed);
        LinearLayout days = findViewById(R.id.ll_week_days);
        for (int i = 0; i < DAY_NAMES.length; i++) {
            // A final copy for each pass of the loop, so each listener flips only its own bit:
            // checking Tuesday (bit 2) on mask 0x02 gives 0x06.
            final int day = 1 << i;
            CheckBox toggle = new CheckBox(this);
            toggle.setText(FunSDK.TS(DAY_NAMES[i]));
            toggle.setChecked((weekMask & day) != 0);
            toggle.setOnCheckedChangeListener((button, checked) -> weekMask = checked ? weekMask | day : weekMask & ~day);
            days.addView(toggle);
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("WeekMask", weekMask);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
