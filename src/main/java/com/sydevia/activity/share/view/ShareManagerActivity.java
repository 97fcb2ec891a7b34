/*
 * Shows two lists of shared devices in one container and switches between them with two tab
 * buttons. A device chooser, opened from the title bar's right icon, starts a new share by handing
 * the chosen device to the permission screen. onSetup first takes back any fragments the
 * FragmentManager already holds under their class-name tags, then builds the views, the listeners
 * and the chooser in that order, because bindListeners uses the views that initViews finds. Each
 * show or hide method creates its fragment on first use and adds it under its tag; after that it
 * only toggles visibility. Each method also disables the tab button of the visible list and
 * enables the other one.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jftech.jficsee.R;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;

import java.util.List;

/**
 * 分享管理界面
 */
public class ShareManagerActivity extends BaseActivity {

    public XTitleBar titleBar;
    public TextView myShareButton ;
    public TextView otherShareButton ;
    /**
     * Both fragment fields are either restored by tag in onSetup or created on demand by the show
     * and hide methods.
     */
    public MyShareDevListFragment myShareFragment ;
    public OtherShareDevListFragment otherShareFragment ;
    /**
     * Created once in initShareDevChooser.
     */
    public ShareDevChooser shareDevChooser ;

    //<editor-fold defaultstate="collapsed" desc="内部方法">

    private void refreshShareDevChooser(){
        // A chooser that was never created makes the icon tap do nothing.
        if (shareDevChooser != null){
            shareDevChooser.show();
        }
    }

    /**
     * 分享设备选择了对应的设备
     * @param devId 设备ID
     */
    private void onShareDevSelected(final String devId){
        // 设置分享权限,分享弹窗界面
        ShareDevSetPermissionActivity.launch(this,devId,
                "DP_PTZ,DP_Intercom,DP_LocalStorage",
                4,
                false);
        // The chooser closes after the launch, so coming back to this screen shows the lists.
        shareDevChooser.dismiss();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onChannelChanged(int id) {
        // Each tab id shows its own list and hides the other one; any other id changes nothing.
        switch (id){
            case R.id.tv_share_manager_my_share:
                showMyShareList();
                hideOtherShareList();
                break;
            case R.id.tv_share_manager_other_share:
                showOtherShareList();
                hideMyShareList();
                break;
        }
    }

    /**
     * A fragment that has never been added is added rather than hidden, so it appears in the
     * container. Otherwise it is hidden only when visible, and when nothing needs to change no
     * transaction is committed.
     */
    public final void hideMyShareList(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (myShareFragment == null){
            myShareFragment = new MyShareDevListFragment();
        }
        // This uses the same class-name tag as add and onSetup to tell whether this fragment is
        // already in the container.
        if (fm.findFragmentByTag(MyShareDevListFragment.class.getName()) == null){
            ft.add(R.id.fl_share_manager_dev_list, myShareFragment, MyShareDevListFragment.class.getName())
                    .commit();
        } else if ( !myShareFragment.isHidden()){
            ft.hide(myShareFragment)
                    .commit();
        }
        // Enabled again so the user can switch back to this list.
        myShareButton.setEnabled(true);
    }

    public final void hideOtherShareList(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (otherShareFragment == null){
            otherShareFragment = new OtherShareDevListFragment();
        }
        if (fm.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null){
            ft.add(R.id.fl_share_manager_dev_list, otherShareFragment, OtherShareDevListFragment.class.getName())
                    .commit();
        } else if ( !otherShareFragment.isHidden()){
            ft.hide(otherShareFragment)
                    .commit();
        }
        otherShareButton.setEnabled(true);
    }

    /**
     * Adds the fragment on first use, or shows it only if it is hidden, then disables its own tab
     * button.
     */
    public final void showMyShareList(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (myShareFragment == null){
            myShareFragment = new MyShareDevListFragment();
        }
        if (fm.findFragmentByTag(MyShareDevListFragment.class.getName()) == null){
            ft.add(R.id.fl_share_manager_dev_list, myShareFragment, MyShareDevListFragment.class.getName())
                    .commit();
        } else if (myShareFragment.isHidden()){
            ft.show(myShareFragment)
                    .commit();
        }
        myShareButton.setEnabled(false);
    }

    public final void showOtherShareList(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (otherShareFragment == null){
            otherShareFragment = new OtherShareDevListFragment();
        }
        if (fm.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null){
            ft.add(R.id.fl_share_manager_dev_list, otherShareFragment, OtherShareDevListFragment.class.getName())
                    .commit();
        } else if (otherShareFragment.isHidden()){
            ft.show(otherShareFragment)
                    .commit();
        }
        otherShareButton.setEnabled(false);
    }


    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_mananger);
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the manager still holds the fragments added earlier.
        // Reusing them here keeps the fields pointing at the attached instances rather than at
        // new, unattached ones.
        myShareFragment = (MyShareDevListFragment) fm.findFragmentByTag(MyShareDevListFragment.class.getName());
        otherShareFragment = (OtherShareDevListFragment) fm.findFragmentByTag(OtherShareDevListFragment.class.getName());
        initViews();
        bindListeners();
        initShareDevChooser();
    }

    public final void initViews(){
        titleBar = findViewById(R.id.xb_share_manager);
        myShareButton = findViewById(R.id.tv_share_manager_my_share);
        otherShareButton = findViewById(R.id.tv_share_manager_other_share);

        // Starting on the My Share tab means myShareFragment is set before onRestart calls
        // loadShareList.
        showMyShareList();

        // 设备列表没有非分享设备时隐藏添加分享图标
        boolean bHideShareImg = false;
        Intent intent = getIntent();
        if (intent != null){
            bHideShareImg = intent.getBooleanExtra("hideShareImg",false);
        }

        // Becomes true as soon as one device in DataCenter is not a shared device. With an empty
        // list, or a list of only shared devices, it stays false.
        boolean bHaveSelfDev = false;
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        for (SDBDeviceInfo info : devices
        ) {
            if (!info.isSharedDev()){
                bHaveSelfDev = true;
                break;
            }
        }
        // The add-share icon shows only when the intent does not ask to hide it and the user owns
        // at least one device. For example, hideShareImg false with only shared devices gives
        // GONE.
        titleBar.setRightVisible(bHideShareImg || !bHaveSelfDev ? View.GONE : View.VISIBLE);
    }

    public final void bindListeners(){
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(() -> refreshShareDevChooser());

        myShareButton.setOnClickListener(this);
        otherShareButton.setOnClickListener(this);
    }

    /**
     * 刷新分享列表数据
     */
    @Override
    public void onRestart() {
        super.onRestart();

        // Reloads the user's shares when coming back from another activity, such as the permission
        // screen opened from the chooser.
        myShareFragment.loadShareList();
    }

    public final void initShareDevChooser(){
        shareDevChooser = new ShareDevChooser(this);
        // A device picked in the chooser goes to onShareDevSelected, which launches the permission
        // screen and closes the chooser.
        shareDevChooser.setOnDevSelectedListener((devId) -> onShareDevSelected(devId));
    }

    //</editor-fold>

}
