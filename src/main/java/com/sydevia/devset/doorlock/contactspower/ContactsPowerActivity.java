/*
 * Hosts the door-lock user settings screen, which has three entries: lock passwords, fingerprints
 * and door cards. Each entry opens a ContactsPowerFragment that edits the users of that group.
 * loadData asks the presenter for the users, and onUsersLoaded stores the three lists and enables
 * the entries, which start disabled. onChannelChanged places the matching fragment in
 * fragment_content on the back stack and hands it its list. Saving in the fragment calls
 * saveUsers, which either goes to the presenter or calls onSaveSuccess directly; onSaveSuccess
 * shows a toast and pops the fragment. A back press first asks the open fragment whether it has
 * unsaved edits.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import contactspower.ContactsPowerPresenter;
import contactspower.ContactsPowerPresenterImpl;
import contactspower.ContactsPowerView;

import base.BasePresenterActivity;

public class ContactsPowerActivity extends BasePresenterActivity<ContactsPowerPresenter> implements ContactsPowerView {
    public String devId;
    public int channel;
    /**
     * These start empty, so a group opened before any data arrives gets an empty list;
     * onUsersLoaded replaces them.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers = new ArrayList<>();
    /**
     * Each fragment is built on first use and then reused; onRestoreInstanceState looks them up
     * again by tag after the activity is recreated.
     */
    public ContactsPowerFragment lockPwdFragment;
    public ContactsPowerFragment fingerFragment;
    public ContactsPowerFragment doorCardFragment;

    public ListSelectItem lockPwdItem;
    public ListSelectItem fingerItem;
    public ListSelectItem doorCardItem;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_contact_power_act);
        devId = getDevId();
        channel = DataCenter.getInstance().getChannelCount();
        initViews();
    }

    @Override
    public void onStateChanged(boolean state) {
        super.onStateChanged(state);
    }

    @Override
    public ContactsPowerPresenter createPresenter() {
        return new ContactsPowerPresenterImpl(this);
    }

    public final void initViews() {
        XTitleBar dev_set_title = findViewById(R.id.dev_set_title);
        dev_set_title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        lockPwdItem = findViewById(R.id.lock_pwd);
        fingerItem = findViewById(R.id.finger);
        doorCardItem = findViewById(R.id.door_card);
        // The entries start disabled and are enabled only in onUsersLoaded, so a disabled entry
        // receives no clicks until the users arrive.
        lockPwdItem.setEnabled(false);
        fingerItem.setEnabled(false);
        doorCardItem.setEnabled(false);
        lockPwdItem.setOnClickListener(this);
        fingerItem.setOnClickListener(this);
        doorCardItem.setOnClickListener(this);
        // The shared right-click listener performs the entry's own click, so tapping the
        // right-hand side acts like tapping the entry.
        lockPwdItem.setOnRightClick(rightClickListener);
        fingerItem.setOnRightClick(rightClickListener);
        doorCardItem.setOnRightClick(rightClickListener);
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            item.performClick();
        }
    };

    // Opens the user list screen for the clicked entry (lock password, fingerprint or door card)
    @Override
    public void onChannelChanged(int channel) {
        // The transaction goes on the back stack so that Back or popBackStackImmediate returns to
        // the entry list; the same animations are used for enter, exit and pop.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(
                R.anim.quick_right_in,
                R.anim.quick_right_out,
                R.anim.quick_right_in,
                R.anim.quick_right_out)
                .addToBackStack(null);
        // The argument is compared with view ids, so the id of the tapped entry selects the group;
        // any other id still commits the transaction, which adds a back stack entry with no
        // fragment change.
        switch (channel) {
            case R.id.lock_pwd:
                if (lockPwdFragment == null) {
                    lockPwdFragment = ContactsPowerFragment.newInstance(ContactsPowerFragment.TYPE_LOCK_PWD);
                }
                // setUsers runs after commit, which is asynchronous, so the fragment may not have
                // built its views yet; it fills its own list right away and shows that list once
                // its views exist.
                ft.replace(R.id.fragment_content, lockPwdFragment, "LockPwd").commit();
                lockPwdFragment.setUsers(lockPwdUsers);
                break;
            case R.id.finger:
                if (fingerFragment == null) {
                    fingerFragment = ContactsPowerFragment.newInstance(ContactsPowerFragment.TYPE_FINGER);
                }
                ft.replace(R.id.fragment_content, fingerFragment, "Finger").commit();
                fingerFragment.setUsers(fingerUsers);
                break;
            case R.id.door_card:
                if (doorCardFragment == null) {
                    doorCardFragment = ContactsPowerFragment.newInstance(ContactsPowerFragment.TYPE_DOOR_CARD);
                }
                ft.replace(R.id.fragment_content, doorCardFragment, "DoorCard").commit();
                doorCardFragment.setUsers(doorCardUsers);
                break;
            default:
                ft.commit();
                break;
        }
    }

    @Override
    public void onUsersLoaded(List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers,
                              List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers,
                              List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers) {
        lockPwdItem.setEnabled(true);
        fingerItem.setEnabled(true);
        doorCardItem.setEnabled(true);
        // A null list keeps the previous one, which stays empty until a load succeeds. The lists
        // reach a fragment only when it is opened, so a fragment already on screen keeps the list
        // it was given earlier.
        if (lockPwdUsers != null) {
            this.lockPwdUsers = lockPwdUsers;
        }
        if (fingerUsers != null) {
            this.fingerUsers = fingerUsers;
        }
        if (doorCardUsers != null) {
            this.doorCardUsers = doorCardUsers;
        }
    }

    @Override
    public void onSaveSuccess(int type) {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        FragmentManager fm = getSupportFragmentManager();
        ContactsPowerFragment fragment = (ContactsPowerFragment)
                fm.findFragmentById(R.id.fragment_content);
        // If no editing fragment is showing, the toast is the only effect; otherwise the back
        // stack is popped at once, returning to the entry list.
        if (fragment == null || fragment.isHidden() || !fragment.isAdded()) {
            return;
        }
        fm.popBackStackImmediate();
    }

    @Override
    public void loadData(boolean fromCache) {
        // fromCache is ignored; each call reloads the users from the device by its id.
        presenter.loadUsers(devId);
    }

    public void saveUsers(int type,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> deletedUsers,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedUsers) {
        // Both lists must be non-null. With no deletions and no renames the presenter is not
        // called and success is reported directly, so pressing save right after opening a group
        // just closes it.
        if (deletedUsers.size() == 0 && modifiedUsers.size() == 0) {
            onSaveSuccess(type);
        } else {
            presenter.saveUsers(devId, type, deletedUsers, modifiedUsers);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        ContactsPowerFragment fragment = (ContactsPowerFragment) fm.findFragmentById(R.id.fragment_content);
        if (fragment != null && !fragment.isHidden() && fragment.isAdded()) {
            // When there are edits, hasUnsavedChanges shows a confirm dialog and returns true; the
            // press is then consumed, and only the dialog's confirm action leaves the fragment.
            boolean handled = fragment.hasUnsavedChanges();
            if (handled) {
                return;
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // After recreation, the fragment manager still holds fragments under the tags used in
            // onChannelChanged; looking them up again lets later opens reuse those instances
            // instead of creating new ones.
            lockPwdFragment = (ContactsPowerFragment) fm.findFragmentByTag("LockPwd");
            fingerFragment = (ContactsPowerFragment) fm.findFragmentByTag("Finger");
            doorCardFragment = (ContactsPowerFragment) fm.findFragmentByTag("DoorCard");
        }
        Fragment fragment = fm.findFragmentById(R.id.fragment_content);
        // Any fragment restored into the container is removed, so the activity comes back showing
        // the entry list; its user lists stay empty until they are loaded again.
        if (fragment != null) {
            fm.beginTransaction().remove(fm.findFragmentById(R.id.fragment_content)).commit();
        }
    }
}
