package com.sydevia.activity.doorlock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;

import app.base.PermissionActivity;
import permission.PermissionResult;

import videoplay.VideoPlayFragment;

/**
 * Live view of a door lock's camera (a peephole), opened from the device list with "devIds" and
 * "devTypes": the video plays over the door lock page (DoorLockFragment: unlock, temporary
 * passwords, talk). The page sets talkTouchListener on its talk button: holding the button talks
 * to the door through the SDK, releasing it listens again.
 */
public class DoorLockMonitorActivity extends PermissionActivity {
    public String devId;
    public int devType;
    public VideoPlayFragment window;
    public Fragment lockPage;

    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener talkTouchListener = (v, event) -> {
        // as live view's lock page: talk needs the video playing and the microphone
        if (window.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!checkPermissionsSimple(FunSDK.TS("No_Permission_RECORD_AUDIO"), "android.permission.RECORD_AUDIO")) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            window.pauseLive();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
            window.stopPlayer();
            window.setForceRefresh(false);
            window.unmuteSound();
        }
        return true;
    };

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        String[] devIds = getIntent().getStringArrayExtra("devIds");
        int[] devTypes = getIntent().getIntArrayExtra("devTypes");
        devId = devIds != null ? devIds[0] : null;
        devType = devTypes != null ? devTypes[0] : 0;
        window = new VideoPlayFragment(this, 1, devId, devType, 0);
        window.createPlayer(null);
        window.attachToGroup(findViewById(R.id.door_lock_video));
        window.resetExitPrompt();
        lockPage = getSupportFragmentManager().findFragmentById(R.id.door_lock_menu);
        if (lockPage == null) {
            lockPage = createLockPage();
            getSupportFragmentManager().beginTransaction().add(R.id.door_lock_menu, lockPage).commitAllowingStateLoss();
        }
    }

    public int getLayoutId() {
        return R.layout.activity_door_lock_monitor;
    }

    /** The door lock page of the device; the lock is the device itself. */
    public Fragment createLockPage() {
        DoorLockFragment page = DoorLockFragment.newInstance(false);
        page.setDoorlockInfo(devId, devId, devType);
        return page;
    }

    @Override
    public void onDestroy() {
        window.stopPlayer();
        window.stopPlay();
        super.onDestroy();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {
    }

    @Override
    public void onChannelChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
