/*
 * Lists the users of a door lock and opens an edit screen for a chosen user's message push
 * setting. initLayout builds the views, then an adapter seeded with the user info of a newly
 * constructed DoorLockAuthManageBean, then reads the device id. loadData asks the presenter for
 * the user list for that id, and the presenter answers through updateUserList, which refills the
 * adapter. Tapping a row starts PushManagerEditActivity for a result, and a RESULT_OK return
 * requests the list again. The presenter is released in onDestroy before the base teardown.
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.XTitleBar;

import java.util.List;

import pf.PushManagerPresenter;
import pf.PushManagerView;
import pf.UserAdapter;

import base.BasePresenterActivity;

public class PushManagerActivity extends BasePresenterActivity<PushManagerPresenter> implements PushManagerView, AdapterView.OnItemClickListener {
    public String devId;
    public ListView userListView;
    public UserAdapter userAdapter;
    /**
     * Only used to seed the adapter; the door lock id for the edit screen comes from the
     * presenter's data instead.
     */
    public DoorLockAuthManageBean authManageBean;

    @Override
    public PushManagerPresenter createPresenter() {
        return new PushManagerPresenter(this);
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_push_manager_act);
        // initViews must run before initAdapter, because initAdapter calls setAdapter on
        // userListView, which initViews looks up.
        initViews();
        initAdapter();
        // devId is set here so that loadData, which passes it to the presenter, has it.
        devId = getDevId();
    }

    @Override
    public void loadData(boolean onlyRefreshChn) {
        presenter.requestUserList(devId);
    }

    public final void initAdapter() {
        authManageBean = new DoorLockAuthManageBean();
        userAdapter = new UserAdapter(this, authManageBean.getAllUserInfo());
        userListView.setAdapter(userAdapter);

    }


    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.doorlock_push_manager_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        userListView = (ListView) findViewById(R.id.doorlock_push_mananger_lv);
        userListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The edit screen is started with request code 0, and any OK result reloads the list
            // so a changed push flag shows up.
            presenter.requestUserList(devId);
        }
    }

    @Override
    public void updateUserList(List<DoorLockAuthManageBean.UserListBean.UserBean> userList) {
        // Guards against an update arriving before initAdapter has created the adapter.
        if (userAdapter != null) {
            userAdapter.setData(userList);
            userAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onChannelChanged(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (userAdapter != null ) {
            DoorLockAuthManageBean.UserListBean.UserBean userBean = (DoorLockAuthManageBean.UserListBean.UserBean) userAdapter.getItem(position);
            Intent editIntent = new Intent(this, PushManagerEditActivity.class);
            // Sent as a serializable extra; PushManagerEditActivity reads it back with
            // getSerializableExtra under the same "userInfo" key.
            editIntent.putExtra("userInfo", userBean);
            // This local shadows the field and holds the presenter's loaded data. When it is null,
            // no doorLockId extra is sent and the edit screen reads null for it.
            DoorLockAuthManageBean authManageBean = presenter.getData();
            if (authManageBean != null) {
                editIntent.putExtra("doorLockId", authManageBean.DoorLockID);
            }
            editIntent.putExtra("itemId", position);
            startActivityForResult(editIntent, 0);
        }
    }
}
