/*
 * Each user action shows the loading indicator and hands the work to SearchSharePresenter, which
 * answers through the SearchShareView methods here. showSearchResults and showMyShareResults
 * dismiss the indicator, and a failed share or cancel dismisses it directly. After a successful
 * share or cancel, the indicator stays up and clearShareUsers is called again; onSetup makes the
 * same call to fill the shared-users list at start. The presenter gets the device id and the
 * permission text in onSetup, and it is released when the activity is destroyed.
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import java.util.List;

import share.SearchShareView;
import share.presenter.SearchSharePresenter;
import share.users.SearchUserAdapter;
import share.users.UserListAdapter;

/**
 * Looks up a user to share a device with: the account typed is searched, a tap on a result shares
 * the device (extra "devId") with the permissions chosen before (extra "permissions"); below, the
 * users the device is already shared with, each of whom can be removed.
 */
public class UserQueryActivity extends BaseActivity implements SearchShareView,
        SearchUserAdapter.OnUserShareClickListener, UserListAdapter.OnUserDeleteListener {

    public EditText searchEdit;
    public TextView emptyView;
    public SearchUserAdapter searchAdapter;
    public UserListAdapter userAdapter;
    public SearchSharePresenter presenter;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_query);
        XTitleBar titleBar = findViewById(R.id.xb_user_query);
        titleBar.setLeftClick(() -> finish());
        searchEdit = findViewById(R.id.et_user_query);
        emptyView = findViewById(R.id.tv_user_query_empty);
        // onChannelChanged below acts on this button's id.
        findViewById(R.id.btn_user_query).setOnClickListener(this);

        searchAdapter = new SearchUserAdapter(this);
        RecyclerView resultList = findViewById(R.id.rv_user_query_result);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(searchAdapter);
        userAdapter = new UserListAdapter(this);
        RecyclerView sharedList = findViewById(R.id.rv_user_query_shared);
        sharedList.setLayoutManager(new LinearLayoutManager(this));
        sharedList.setAdapter(userAdapter);

        // The device id and permissions are set before the first presenter request, which may use
        // them.
        presenter = new SearchSharePresenter(this);
        presenter.setDeviceId(getIntent().getStringExtra("devId"));
        presenter.setMessage(getIntent().getStringExtra("permissions"));
        presenter.clearShareUsers();
    }

    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.btn_user_query) {
            // The typed account is trimmed. Blank input does nothing, so the loading indicator
            // never shows without a request.
            String value = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                getHelper().showLoading();
                presenter.searchUser(value);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSearchResults(List<SearchUserInfoBean> searchResults) {
        getHelper().dismissLoading();
        // A null list counts as empty, and the empty text shows only then. The adapter still gets
        // the list as given.
        boolean empty = searchResults == null || searchResults.isEmpty();
        emptyView.setText(FunSDK.TS("TR_No_User_Found"));
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        searchAdapter.setUsers(searchResults);
    }

    @Override
    public void showMyShareResults(List<MyShareUserInfoBean> myShareResult) {
        getHelper().dismissLoading();
        userAdapter.setUsers(myShareResult);
    }

    /** The answer to a cancelled share: on success the list is read again. */
    @Override
    public void setLoadingVisible(boolean success) {
        Toast.makeText(this, FunSDK.TS(success ? "TR_Cancel_Share_S" : "TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
        // On success the indicator stays up while the shared-users list is requested again. Only a
        // failure dismisses it here.
        if (success) {
            presenter.clearShareUsers();
        } else {
            getHelper().dismissLoading();
        }
    }

    /** The answer to a share: on success the list of users shared with is read again. */
    @Override
    public void setSearching(boolean success) {
        Toast.makeText(this, FunSDK.TS(success ? "TR_Share_S" : "TR_Share_F"), Toast.LENGTH_LONG).show();
        // Handled like a cancelled share: a toast either way, a new shared-users request on
        // success, and the indicator dismissed here only on failure.
        if (success) {
            presenter.clearShareUsers();
        } else {
            getHelper().dismissLoading();
        }
    }

    @Override
    public void onShareClick(int pos, SearchUserInfoBean user) {
        // The indicator shows before the request, and setSearching dismisses it if the share
        // fails.
        getHelper().showLoading();
        presenter.shareDevice(user);
    }

    @Override
    public void onDelete(int pos, MyShareUserInfoBean user) {
        // pos is not used; the user bean alone identifies whom to remove.
        getHelper().showLoading();
        presenter.cancelShare(user);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released only here, so its answers can still arrive until the activity
        // is destroyed.
        presenter.release();
    }
}
