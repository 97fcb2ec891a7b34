package com.sydevia.activity.doorlock;

import android.os.Bundle;

import com.jftech.jficsee.R;

/**
 * Live view of a door lock's camera in portrait: the same screen as DoorLockMonitorActivity (its
 * door lock menu fragment sets talkTouchListener on its talk button) over the portrait layout.
 */
public class DoorLockMonitorPortraitActivity extends DoorLockMonitorActivity {

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_door_lock_monitor_portrait);
    }
}
