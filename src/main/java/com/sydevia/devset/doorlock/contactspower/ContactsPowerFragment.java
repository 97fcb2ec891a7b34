/*
 * Edits one group of door-lock users, chosen by the type argument, in a list where tapping a row
 * renames that user and a delete action removes the user. setUsers rebuilds the fragment's own
 * list from clones of the given beans and clears any pending edits. Each rename or delete sets
 * changed and records the bean in modifiedUsers or deletedUsers. The save icon hands both lists
 * and the type to the host activity, and Back asks hasUnsavedChanges whether to stop and confirm.
 * The adapter shares the users list object, so edits made here appear after a notify call.
 */
package com.sydevia.devset.doorlock.contactspower;

import app.dialog.ModifyDevNameDialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import java.util.ArrayList;
import java.util.List;

public class ContactsPowerFragment extends BaseFragment {
    /**
     * These type values are stored in the arguments under "type"; they pick the title strings in
     * initViews and are passed back with a save.
     */
    public static final int TYPE_LOCK_PWD = 0;
    public static final int TYPE_FINGER = 1;
    public static final int TYPE_DOOR_CARD = 2;
    public View rootView4;
    public RecyclerView recyclerView;
    public ImageView emptyImage;
    /**
     * This list is never replaced, only cleared and refilled, because the adapter holds this same
     * list object.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users = new ArrayList<>();
    public int type;
    public ContactsAdapter adapter;
    /**
     * Set by any rename or delete and cleared only by resetState; it alone decides whether Back
     * shows the confirm prompt.
     */
    public boolean changed = false;
    public List<DoorLockAuthManageBean.UserListBean.UserBean> deletedUsers
            = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedUsers
            = new ArrayList<>();
    public ModifyDevNameDialog inputDialog;

    public static ContactsPowerFragment newInstance(int type) {
        ContactsPowerFragment panelSetFragment = new ContactsPowerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        panelSetFragment.setArguments(bundle);
        return panelSetFragment;
    }

    public final void resetState() {
        changed = false;
        modifiedUsers.clear();
        deletedUsers.clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments set by newInstance, so the fragment must be created through that
        // method.
        type = getArguments().getInt("type");
        resetState();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView4 = inflater.inflate(R.layout.doorlock_contact_power_fra, container, false);
        initViews(rootView4);
        return rootView4;
    }

    public final void initViews(View view) {
        XTitleBar titleBar = view.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Going through the activity routes this button through hasUnsavedChanges, just
                // like the system Back key.
                activity.onBackPressed();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                saveChanges();
            }
        });
        recyclerView = view.findViewById(R.id.cp_list);
        emptyImage = view.findViewById(R.id.empty_iv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the users list itself, so users added by a setUsers call made before
        // the views existed already show here.
        adapter = new ContactsAdapter(users);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(itemListener);
        emptyImage.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
        switch (type) {
            case TYPE_DOOR_CARD:
                titleBar.setTitleText(FunSDK.TS("Door_Card_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Door_Card"));
                break;
            case TYPE_FINGER:
                titleBar.setTitleText(FunSDK.TS("Fingerprint_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Fingerprint"));
                break;
            case TYPE_LOCK_PWD:
                titleBar.setTitleText(FunSDK.TS("Door_Lock_PassWord_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("password"));
                break;
        }
        // Rows are bound with swipe turned off for every type.
        adapter.setSwipeEnabled(false);
    }

    public ContactsAdapter.ItemClickListener itemListener = new ContactsAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position is the index of the tapped row; the rename callback below uses that same
            // index when the dialog returns.
            inputDialog = new ModifyDevNameDialog(activity, users.get(position).NickName,
                    FunSDK.TS("general_modify") + FunSDK.TS("Name"));
            inputDialog.setHint("");
            inputDialog.setListener(new ModifyDevNameDialog.NameListener() {
                @Override
                public void onNameModified(String name) {
                    // An empty name is ignored and leaves changed untouched. A non-empty name goes
                    // through StringUtils.getWholeText with 20 before it is stored. Renaming the
                    // same row twice adds its bean to modifiedUsers twice.
                    if (!TextUtils.isEmpty(name)) {
                        name = StringUtils.getWholeText(name, 20);
                        changed = true;
                        users.get(position).NickName = name;
                        adapter.notifyItemChanged(position);
                        modifiedUsers.add(users.get(position));
                    }
                }
            });
            inputDialog.show();
        }

        @Override
        public void onDeleteClick(View view, int position) {
            changed = true;
            // The bean is recorded before it leaves the list; notifyItemRemoved then removes only
            // that row from the display.
            deletedUsers.add(users.get(position));
            users.remove(position);
            adapter.notifyItemRemoved(position);
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    };

    public boolean hasUnsavedChanges() {
        // Besides answering, this shows the prompt: when changed is set it opens a confirm dialog
        // whose confirm action pops the back stack, discarding the edits, and it returns true so
        // the activity stops the back press.
        if (changed) {
            CommonDialogs.showConfirmDismissDialog(activity, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStackImmediate();
                }
            }, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the fragment's own change lists, not copies. When both lists are empty, the activity
     * reports success without calling the presenter.
     */
    public final void saveChanges() {
        ((ContactsPowerActivity) activity).saveUsers(this.type, this.deletedUsers, this.modifiedUsers);
    }

    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        // The list is cleared in place rather than replaced, which keeps the adapter's reference
        // valid; each incoming bean is added as its clone() result, not as itself.
        this.users.clear();
        for (int i = 0; i < users.size(); i++) {
            DoorLockAuthManageBean.UserListBean.UserBean bean = users.get(i).clone();
            this.users.add(bean);
        }
        // Edits still pending from the previous visit are dropped along with the old list.
        resetState();
        // The views may not exist yet when this runs right after the transaction commit, so the
        // adapter and the empty-list image are checked for null; initViews shows the filled list
        // later.
        if (adapter != null) {
            adapter.setItems(this.users);
        }
        if (emptyImage != null) {
            emptyImage.setVisibility(this.users.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
