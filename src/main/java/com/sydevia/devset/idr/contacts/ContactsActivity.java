/*
 * A screen for choosing which user account is the device's main contact. loadData asks the
 * presenter for the device's users, and showUsers turns them into the list. For a non-master
 * account, showUsers prepends an entry for the logged-in user and moves the current master from
 * the list into the header. Tapping a row toggles a single selection and marks the screen
 * modified. Saving either sends the selected user to the presenter or, with nothing selected, goes
 * straight to onSaved, which closes the screen. Leaving with unsaved changes asks for confirmation
 * first.
 */
package com.sydevia.devset.idr.contacts;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import common.PreferenceStore;

import java.util.List;

import base.BasePresenterActivity;

import devicecontacts.ContactPresenter;
import devicecontacts.ContactPresenterImpl;
import devicecontacts.ContactView;
import devicecontacts.UserInfo;

/**
 * 联系人修改界面
 */
public class ContactsActivity extends BasePresenterActivity<ContactPresenter> implements ContactView {

    //点击联系人列表时，需修改状态
    public boolean modified = false;

    public ListSelectItem currentContact;//当前门铃联系人
    public RecyclerView contactsList;//联系人
    public BtnColorBK modifyOkButton;

    public ContactAdapter adapter;
    /**
     * Starts as the logged-in account name from preferences, using the WeChat key for third-party
     * logins. showUsers may replace it with the master contact's devName. It becomes the header
     * title whenever nothing is selected.
     */
    public String currentName;

    /**
     * 返回
     */
    private void goBack() {
        onBackPressed();
    }

    /**
     * 保存
     */
    private void onSaveClick(View v) {
        saveSelectedContact();
    }

    @Override
    public void loadData(boolean showLoadingIcon) {
        presenter.loadUsers(getDevId());
    }

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.idrset_contacts_act);

        initViews();
    }

    @Override
    public void onStateChanged(boolean showLoadingIcon) {
        super.onStateChanged(showLoadingIcon);
    }

    @Override
    public ContactPresenter createPresenter() {
        return new ContactPresenterImpl(this,this);
    }

    @Override
    public void onSaved() {
        // The flag is cleared so that no unsaved-changes prompt is attached to a completed save.
        modified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * @des 初始化views
     */
    public final void initViews() {
        ((XTitleBar) findViewById(com.jftech.jficsee.R.id.dev_set_title)).setLeftClick(this::goBack);
        modifyOkButton = findViewById(com.jftech.jficsee.R.id.modify_ok_btn);

        currentContact = findViewById(com.jftech.jficsee.R.id.current_contact);
        contactsList = findViewById(com.jftech.jficsee.R.id.contacts_list);

        if (DataCenter.getInstance().isThirdPartyLogin(this)) {
            currentName = PreferenceStore.getInstance(this).getString("user_sys_username_wechat", "");
        } else {
            currentName = PreferenceStore.getInstance(this).getString("user_username", "");
        }

        modifyOkButton.setOnClickListener(this::onSaveClick);
    }

    /**
     * @des 保存联系人
     */
    public final void saveSelectedContact() {
        if (adapter != null) {
            // No selection means there is nothing to change, so it reports success without calling
            // the presenter.
            if (adapter.getSelectedPosition() == -1) {
                onSaved();
            } else {
                UserInfo selectedUserInfo = adapter.getContacts().get(adapter.getSelectedPosition());
                presenter.saveUser(getDevId(), selectedUserInfo);
            }
        } else {
            // adapter is null until showUsers has run, so saving before the users arrive shows a
            // failure.
            showError(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            // With unsaved selection changes, the dialog's listener finishes the screen without
            // saving, and no listener is passed for the other action.
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("save_tip"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, null);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void showUsers(List<UserInfo> users) {
        // Only a non-master account gets the prepended self entry and the master removed from the
        // list. A master account keeps the list as delivered and shows its own name in the header.
        if (!presenter.isMasterAccount(getDevId())) {
            //在列表首位添加默认联系人
            UserInfo ccUserInfo = new UserInfo();
            ccUserInfo.devName = currentName;
            ccUserInfo.name = FunSDK.GetFunStrAttr(12);
            ccUserInfo.master = false;
            users.add(0, ccUserInfo);

            //找出主联系人
            int currentUserIndex = -1;
            // The first entry flagged master becomes the header. The prepended entry can never
            // match because its master is false. For example, [A, B(master)] becomes [self, A, B],
            // B is found at index 2, shown in the header and removed, leaving [self, A].
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).master) {
                    //显示当前主联系人
                    currentName = users.get(i).devName;
                    currentUserIndex = i;
                    currentContact.setTitle(currentName);
                    break;
                }
            }
            if (currentUserIndex == -1) {
                // With no master entry, the list keeps every user, including the prepended one.
                Log.e("jdoe","更改联系人-->当前门铃没有主账号！sn = " + getDevId());
            } else {
                users.remove(currentUserIndex);
            }
        } else {
            currentContact.setTitle(currentName);
        }

        adapter = new ContactAdapter(users);
        adapter.setItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapter != null) {
                    modified = true;

                    // Tapping the already selected row clears the selection to -1, and the header
                    // falls back to currentName.
                    position = position == adapter.getSelectedPosition() ? -1 : position;
                    adapter.setSelectedPosition(position);

                    if (position != -1) {
                        UserInfo selectedUserInfo = (UserInfo) adapter.getContacts().get(position);
                        currentContact.setTitle(selectedUserInfo.devName);
                    } else {
                        currentContact.setTitle(currentName);
                    }
                }
            }
        });

        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(adapter);
    }

}
