package com.sydevia.activity.doorlock;

import androidx.fragment.app.Fragment;

import com.jftech.jficsee.R;
import com.sydevia.devset.doorlock.menu.DoorLockPortraitFragment;

/**
 * Live view of a door lock's camera whose video is upright: the same screen as
 * DoorLockMonitorActivity over the portrait layout, with the portrait door lock page
 * (DoorLockPortraitFragment, which sets talkTouchListener on its talk button).
 */
public class DoorLockMonitorPortraitActivity extends DoorLockMonitorActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_door_lock_monitor_portrait;
    }

    @Override
    public Fragment createLockPage() {
        DoorLockPortraitFragment page = DoorLockPortraitFragment.newInstance(false);
        page.setDoorlockInfo(devId, devId, devType);
        return page;
    }
}
