/*
 * Lists the users that one device has been shared with, and lets the user change a share's
 * permissions or cancel it. initData reads the device id from the intent, creates the DevShare
 * presenter with this activity as its result listener, and requests the user list. Every reply
 * from the presenter arrives in onShareResult, which fills the adapter and fetches the list again
 * after a successful cancel or permission change. Tapping a user opens an action dialog.
 * Modify-permission stores that user in selectedUser and launches the permission screen, whose
 * result comes back as a ShareDevPermission event and is passed on to the presenter.
 */
package com.sydevia.activity.share.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.dialog.CommonDialogs;

import adapter.SharedUserAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import result.ShareResult;
import devshare.DevShare;

import java.util.List;

/**
 * 分享对象
 */
public class SharedUsersActivity extends BaseActivity implements
        DevShare.OnShareResultListener, SharedUserAdapter.OnItemClickListener
{
    
    public RecyclerView userList ;
    
    public String devId ;
    public DevShare presenter ;
    /**
     * Holds the last list parsed from a GET result. A result without data keeps the previous list,
     * so the empty image and the adapter still reflect it.
     */
    public List<MyShareUserInfoBean> shareUsers ;
    public SharedUserAdapter userAdapter ;
    /**
     * Set when modify-permission is tapped and read when the permission event arrives, so the
     * event knows which share to update.
     */
    public MyShareUserInfoBean selectedUser ;
    
    //<editor-fold defaultstate="collapsed" desc="监听事件">
    
    public static void dismissDialog(final Dialog dialog, View v){
        // Null-safe close used by the dialog's close icon.
        if (dialog != null){
            dialog.dismiss();
        }
    }
    
    private void onModifyPermissionClick(MyShareUserInfoBean bean, final Dialog dialog, View v){
        // Must be stored before the launch, because shareDevSetPermission needs it later to find
        // the share id.
        selectedUser = bean;
        ShareDevSetPermissionActivity.launch(this,devId,bean.getDevPermissions(),
                3,
                false);
        if (dialog != null){
            dialog.dismiss();
        }
    }

    private void onCancelShareConfirmed(MyShareUserInfoBean bean, View v){
        getHelper().showLoading();
        // The loading indicator stays on until the CANCEL_SHARE result arrives. On failure it is
        // dismissed there; on success it is dismissed by the GET result of the refetch.
        presenter.cancelShare(bean.getShareId());
    }

    private void onCancelShareClick(final MyShareUserInfoBean bean, final Dialog dialog, View v){
        if (bean == null){
            // 没有分享信息，提示取消分享失败
            Toast.makeText(SharedUsersActivity.this,FunSDK.TS("TR_Cancel_Share_F"),Toast.LENGTH_LONG).show();
            getHelper().dismissLoading();
            return;
        }

        // 关闭上层弹窗
        if ( dialog != null){
            // The action dialog is closed before the confirm dialog opens, so only one dialog is
            // visible at a time.
            dialog.dismiss();
        }

        // 弹窗确认是否取消分享
        CommonDialogs.showConfirmDismissDialog(this,
                FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),
                (view) -> onCancelShareConfirmed(bean, view),
                null);
    }
    
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="内部方法">
    
    @Override
    public void onItemClick(int position, MyShareUserInfoBean shareUserInfoBean) {
        if (shareUserInfoBean != null){
            View view = LayoutInflater.from(this).inflate(R.layout.layout_choose_action,null);
            translateViews((ViewGroup)view);

            ImageView closeImg = view.findViewById(R.id.iv_close);
            BtnColorBK modifyPermissionBtn = view.findViewById(R.id.btn_modify_permission);
            BtnColorBK cancelShareBtn = view.findViewById(R.id.btn_cancel_share);
            // 分享状态为2时隐藏修改权限按钮
            if (shareUserInfoBean.getShareState() == 2){
                modifyPermissionBtn.setVisibility(View.GONE);
            }
            // The dialog is 80% of the screen width (for example, (int)(1080 * 0.8) = 864 px) and
            // as tall as its content.
            Dialog dialog = CommonDialogs.createViewDialog(this,view,false,(int)(screenWidth * 0.8),ViewGroup.LayoutParams.WRAP_CONTENT,null);
            // 关闭按钮
            closeImg.setOnClickListener((v) -> dismissDialog(dialog, v));
            // 权限设置按钮
            modifyPermissionBtn.setOnClickListener((v) -> onModifyPermissionClick(shareUserInfoBean,dialog,v));
            // 取消分享按钮
            cancelShareBtn.setOnClickListener((v) -> onCancelShareClick(shareUserInfoBean,dialog,v));
        }
    }

    @Override
    public void onChannelChanged(int id) {
    
    }
    
    public final void initViews(){
        XTitleBar titleBar = findViewById(R.id.xb_shared_users_title);
        titleBar.setLeftClick(() -> finish());
        userList = findViewById(R.id.rv_shared_user_list);
    }
    
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shared_users);
        initViews();
        initData();
        // This registers with the event bus that delivers ShareDevPermission events to the @Subscribe
        // handler. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
    
    public final void initData(){
        Intent intent = getIntent();
        // Without an intent there is no device id to query, so the screen closes.
        if (intent == null){
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        // Shown until the first GET result arrives in onShareResult.
        getHelper().showLoading();
        presenter = new DevShare(this,this);
        presenter.getShareUserList(devId);
        // The GET branch of onShareResult skips the adapter update while this field is null.
        userAdapter = new SharedUserAdapter(this);
        userList.setLayoutManager(new LinearLayoutManager(this));
        userList.setAdapter(userAdapter);
    }
    
    @Override
    public void onShareResult(ShareResult result) {
        // A null result is ignored and does not dismiss the loading indicator.
        if (result == null){
            return;
        }
        
        if (result.getOperation() == DevShare.Operation.GET_MY_SHARE_DEV_USER_LIST){
            getHelper().dismissLoading();
            // 设置分享用户列表
            if (result.getData() != null){
                // The data is JSON array text, and each element is parsed into a
                // MyShareUserInfoBean.
                shareUsers = JSON.parseArray(result.getData(),MyShareUserInfoBean.class);
            }

            // The empty-list image shows for both a null list and an empty list.
            if (shareUsers == null || shareUsers.isEmpty()){
                setViewVisibility2(R.id.iv_shared_user_list_empty,View.VISIBLE);
            }else{
                setViewVisibility2(R.id.iv_shared_user_list_empty,View.GONE);
            }

            if (userAdapter != null){
                userAdapter.setData(shareUsers);
                userAdapter.notifyDataSetChanged();
            }
        } else if (result.getOperation() == DevShare.Operation.CANCEL_SHARE){
            // 设置取消分享结果的处理
            if (userAdapter != null){
                // On success, the fetch started here dismisses the loading indicator when its GET
                // result comes back.
                if (result.isSuccess()){
                    // 取消分享成功
                    Toast.makeText(SharedUsersActivity.this,FunSDK.TS("TR_Cancel_Share_S"),Toast.LENGTH_LONG).show();
                    // 刷新列表
                    presenter.getShareUserList(devId);
                } else {
                    // 取消分享失败
                    Toast.makeText(SharedUsersActivity.this,FunSDK.TS("TR_Cancel_Share_F"),Toast.LENGTH_LONG).show();
                    getHelper().dismissLoading();
                }
                userAdapter.notifyDataSetChanged();
            }
        } else if (result.getOperation() == DevShare.Operation.SET_DEVICE_SHARE_PERMISSION){
            // 用户列表重新刷新获取
            if (result.isSuccess()){
                // 修改成功
                Toast.makeText(SharedUsersActivity.this,FunSDK.TS("TR_Modify_S"),Toast.LENGTH_LONG).show();
                // The list is fetched again so it shows the new permissions.
                presenter.getShareUserList(devId);
            } else {
                // 修改失败
                getHelper().dismissLoading();
                Toast.makeText(SharedUsersActivity.this,FunSDK.TS("TR_Modify_F"),Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    
        if (presenter != null){
            // Guards against onDestroy running when initData has returned early without creating a
            // presenter.
            presenter.release();
        }
        EventBus.getDefault().unregister(this);
    }
    
    @Subscribe
    public void shareDevSetPermission(ShareDevPermission permission){
        if (permission == null){
            return;
        }
        // Acts only on events for this device, only when a user has been selected, and only with
        // share type 3. That is the value onModifyPermissionClick passes to the permission screen;
        // ShareManagerActivity passes 4 when starting a new share.
        if (devId.equals(permission.getDevId())
            && selectedUser != null
                && permission.getShareType() == 3){
            presenter.setSharePermission(selectedUser.getShareId(),permission.getPermission());
        }
    }
    
    //</editor-fold>
}
