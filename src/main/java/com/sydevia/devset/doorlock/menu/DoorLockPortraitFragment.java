/*
 * Portrait variant of the door-lock control strip, built the same way but with only the door-lock
 * page in the pager and the page dots hidden. The text labels under the unlock and
 * temporary-password icons are hidden. The talk button label can be blank for portrait-video
 * devices. Talk touch handling comes from MonitorActivity or DoorLockMonitorPortraitActivity.
 * Device identity is set through setDoorlockInfo, kept in the saved-state bundle, and read by
 * initViews. Unlock and temporary-password actions are limited to the master account.
 */
package com.sydevia.devset.doorlock.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.widget.DotView;

import java.util.ArrayList;
import java.util.List;

import ability.AbilityChecker;

import app.util.DeviceFeatureUtils;

import devicecontacts.DeviceUserManager;

public class DoorLockPortraitFragment extends BaseFragment implements View.OnClickListener{

    public ViewPager viewPager;
    public DotView dotView;

    public View monitorBottomView;
    public View doorlockBottomView;

    public ButtonCheck monitorViewButton;
    public RippleButton talkButton;
    public ButtonCheck snapshotButton;

    public ImageView unlockButton;
    public ImageView tempPwdButton;

    public View rootView6;
    public String devId;
    public String doorlockId;
    public int devType;

	public boolean initialFlag = false;

	/** 设备解锁的对话框 */
	public DoorlockUnlockDialog unlockDialog;

    public DoorLockPortraitFragment() {

    }
    
    /**
     * The factory records only initialFlag, so setDoorlockInfo must follow before the view is
     * built.
     */
    public static DoorLockPortraitFragment newInstance(boolean initialFlag) {
    	DoorLockPortraitFragment fragment = new DoorLockPortraitFragment();
    	fragment.initialFlag = initialFlag;
        return fragment;
    }

    /**
     * These values must be in place before createContentView runs, since initViews branches on
     * devType and devId.
     */
    public void setDoorlockInfo(String devId, String doorlockId, int devType) {
        this.devId = devId;
        this.doorlockId = doorlockId;
        this.devType = devType;
    }

    @Override
    public void onClick(View view) {

        // Both actions are blocked with a toast for any non-master account before the clicked id
        // is examined.
        if (!DeviceUserManager.isMasterAccount(getContext(), devId)) {
            Toast.makeText(activity, FunSDK.TS("Is_Not_Master_Account_Can_Not_Execute"), Toast.LENGTH_LONG).show();
            return;
        }
        // Ids other than the two registered in initViews do nothing.
        switch (view.getId()) {
            case R.id.dl_unlock:
                showUnlockDialog();
                break;
            case R.id.dl_temp_psd:
                startActivity(new Intent(activity, TempPwdActivity.class));
                break;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as read back in createContentView, so a recreated fragment keeps its device
        // identity.
        outState.putString("devId", devId);
        outState.putString("doorlockId",doorlockId);
        outState.putInt("devType", devType);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A non-null bundle means recreation, and the saved values overwrite whatever
        // setDoorlockInfo stored.
        if(savedInstanceState != null){
            devId = savedInstanceState.getString("devId");
            doorlockId = savedInstanceState.getString("doorlockId");
            devType = savedInstanceState.getInt("devType");
        }

        rootView6 = inflater.inflate(R.layout.doorlock_menu_fra, container, false);
        initViews(rootView6);
        return rootView6;
    }

    public final void initViews(View rootView) {
        viewPager = rootView.findViewById(R.id.vp);
        dotView = rootView.findViewById(R.id.dot);
        // The dots are hidden because the pager below holds a single page, although
        // setupWithViewPager is still called on them.
        dotView.setVisibility(View.GONE);

        // Both pages are inflated without attaching; only the door-lock page is later added to the
        // pager, so the monitor page's buttons are wired but not placed by this pager.
        monitorBottomView= LayoutInflater.from(activity).inflate(R.layout.item_doorlock_monitor_bottom_view,(ViewGroup)rootView, false);
        doorlockBottomView=LayoutInflater.from(activity).inflate(R.layout.item_monitor_bottom_doorlock,(ViewGroup)rootView, false);
        BaseActivity.translateViews((ViewGroup) monitorBottomView);
        BaseActivity.translateViews((ViewGroup) doorlockBottomView);

        monitorViewButton = monitorBottomView.findViewById(R.id.monitor_view);
        snapshotButton = monitorBottomView.findViewById(R.id.monitor_snapshot);

        talkButton = doorlockBottomView.findViewById(R.id.monitor_talk);



        unlockButton = doorlockBottomView.findViewById(R.id.dl_unlock);
        tempPwdButton = doorlockBottomView.findViewById(R.id.dl_temp_psd);


        // The monitor-view and snapshot buttons get the activity as click listener only when it
        // implements the interface.
        if (activity instanceof ButtonCheck.OnButtonCheckListener) {
            monitorViewButton.setOnButtonClick((ButtonCheck.OnButtonCheckListener) activity);
            snapshotButton.setOnButtonClick((ButtonCheck.OnButtonCheckListener) activity);
        }

        // Hosts of any other type leave the talk button with no touch listener.
        if (activity instanceof MonitorActivity) {
            talkButton.setOnTouchListener(((MonitorActivity) activity).talkTouchListener);
        } else if (activity instanceof DoorLockMonitorPortraitActivity) {
            talkButton.setOnTouchListener(((DoorLockMonitorPortraitActivity) activity).talkTouchListener);
        }

        unlockButton.setOnClickListener(this);
        tempPwdButton.setOnClickListener(this);

        // A one-page list holding only the door-lock controls, so there is nothing to swipe to.
        List<View>viewList=new ArrayList<>();
        viewList.add(doorlockBottomView);
        viewPager.setAdapter(new ViewListAdapter(viewList));
        dotView.setupWithViewPager(viewPager);


        talkButton.setVisibility(View.VISIBLE);
        // this device type also shows the monitor view button
        if(devType == 286326835){
            monitorViewButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)snapshotButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        }


        // Three-way label choice in order: the two-way label if the checker allows it, otherwise
        // an empty label for portrait-video devices, otherwise the intercom label. For example, a
        // portrait-video device that lacks two-way support gets blank text.
        if(AbilityChecker.isTwoWayTalkEnabled(getContext(),devId,
                    AbilityChecker.isTwoWayTalkType(devType)||FunSDK.GetDevAbility(devId,"OtherFunction/SupportTwoWayVoiceTalk")>0)){
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        }else if(DeviceFeatureUtils.isPortraitVideo(getContext(), devId)){
            talkButton.setTabText("");
        }else{
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
        }

        // Only the icons remain: the text views under the unlock and temporary-password buttons
        // are hidden.
        doorlockBottomView.findViewById(R.id.tv_unlock).setVisibility(View.GONE);
        doorlockBottomView.findViewById(R.id.tv_temp_psd).setVisibility(View.GONE);
    }

    /**
     * The list's own view objects act as page keys, which is why isViewFromObject compares by
     * identity.
     */
    public class ViewListAdapter extends PagerAdapter {

        public List<View>views;
        public ViewListAdapter(List<View>views){
            this.views=views;
        }
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }

        @Override
        public Object instantiateItem(ViewGroup vp, int position)
        {//这个方法用来实例化页卡
            vp.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    /**
     * Returns early when devId is null or empty. A single dialog instance is reused, and its
     * device info is refreshed after each show request.
     */
    public final void showUnlockDialog()
    {
        if (TextUtils.isEmpty(devId))
        {
            return;
        }
        if (null == unlockDialog)
        {
            unlockDialog = new DoorlockUnlockDialog();
        }
        unlockDialog.show(getFragmentManager(), "unlock");
        unlockDialog.setDeviceInfo(devId, doorlockId);
    }
}
