/*
 * Binds each SDBDeviceInfo in deviceList to one recycled row of a MyListView and turns taps on
 * that row into action codes for a listener. getView builds or reuses a row, keeps its views in a
 * ViewHolder, and then runs a fixed series of update methods for logo, IOT buttons, thumbnail,
 * cloud and alarm entries, sharing, online and signal state, red tips, channel pages and size.
 * Each button also gets a tag made of a prefix and the device SN, so later callbacks can find the
 * row that is on screen with listView.findViewWithTag and change it in place without a rebind.
 * Clicks set lastAction to a ListSelectItem code and pass it with the position to
 * listener.onItemAction, some only after a cellular flow check answers. setController,
 * setPresenter, setCallback and setStateProvider must be called before rows are bound, because the
 * bind path uses those objects without null checks. releaseResources undoes the registrations made
 * in the constructor.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ButtonTouch;
import com.xm.device.idr.view.IDRWeakWaitNoTxtView;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceEventManager;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.ListViewPager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.MyListView;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import app.brivezo.AlarmPushController;
import app.brivezo.BriveZoManager;
import app.brivezo.WorkModeManager;

import codec.ByteStringUtils;

import cache.DeviceCacheHelper;

import devicecontrol.ChannelStateProvider;

import ability.AbilityChecker;

import firmware.FirmwareUpdateChecker;

import fisheye.FishEyeType;
import fisheye.LensTypeMapper;

import common.ClickGuard;
import helper.DeviceUtils;
import common.PreferenceStore;

import app.util.DeviceFeatureUtils;
import app.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 设备列表适配器.
 *  是 "主页面设备列表" 的数据适配器(Adapter)
 *
 * 数据源是 deviceList, 它是一个SDBDeviceInfo列表
 * 显示View是 MyListView
 */
public class DeviceListAdapter3 extends BaseDeviceAdapter implements DeviceEventManager.Listener ,
        FirmwareUpdateChecker.Listener, ChannelStateProvider.Listener,ChannelStateProvider.ChannelListener{

    /**
     * Gives the wake state code for a device SN. showWakeState switches on the value it returns,
     * so a provider must be set through setStateProvider before any online low power row is bound.
     */
    public interface StateProvider {
        int getState(String devSn);
    }


    public StateProvider stateProvider;
    // 信号强度图标
    public int[] signalIcons = {R.drawable.ic_main_dev_list_signal_0,
            R.drawable.ic_main_dev_list_signal_1,
            R.drawable.ic_main_dev_list_signal_2,
            R.drawable.ic_main_dev_list_signal_3,
            R.drawable.ic_main_dev_list_signal_4};

    // 最后一次操作的类型, 取值见 ListSelectItem
    public int lastAction = -1;
    /**
     * Firmware checker created in the constructor with this adapter as its listener. Its answers
     * come back through onFirmwareInfo, and its hasNewFirmware feeds the settings red tip in
     * updateRedTips. releaseResources releases it.
     */
    public FirmwareUpdateChecker deviceManager;

    /**
     * Filled once in the constructor. screenWidth is taken from it, and both resizeItemLayout and
     * updateShareState size their views from that value, not from the row's own width.
     */
    public DisplayMetrics metrics;
    public int screenWidth;
    // 多通道分页适配器缓存
    public HashMap<String, MonitorPagerAdapter> pagerCache;

    /**
     * Keeps the activity, the list view and the data list as given; the list is not copied, so
     * items added or removed later show up once notifyDataSetChanged is called. The constructor
     * also tracks scroll state, adds this adapter as a listener on the device event manager, and
     * creates the firmware checker.
     */
    public DeviceListAdapter3(Activity activity, MyListView listView,
                              List<SDBDeviceInfo> params) {
        super();
        this.activity = activity;
        this.deviceList = params;
        this.listView = listView;
        listView.setOnScrollListener(new DragListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch drag sets the flag. A fling leaves it unchanged, so it stays true
                // after a drag until the list comes to rest. loadCloudInfo reads this flag to hold
                // back the alarm prompt while the user is scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrolling = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrolling = false;
                }
            }

            @Override
            public void onViewDragged(View view) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // The listener added here is removed only in releaseResources, so each adapter built must
        // later have that method called.
        deviceHelper = DeviceEventManager.getInstance();
        deviceHelper.addListener(this);
        deviceManager = FirmwareUpdateChecker.create(this);
        // One MonitorPagerAdapter per device SN, kept across row recycling. updateMoreChannels
        // reuses an entry while the channel count stays the same and replaces it when the count
        // changes.
        pagerCache = new HashMap<String, MonitorPagerAdapter>();//缓存
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows and asks for no views.
        return deviceList == null ? 0 : deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only a null list gives null. A position outside a non-null list throws from List.get.
        return deviceList == null ? null : deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an id follows the slot and not the device once the list is
        // reordered.
        return position;
    }

    // 点击 "查看" 按钮, 即点击监视一台设备
    private void onPrimaryClick(View view, int position) {
        // lastAction is set before the checks, so it changes even when the unsupported-SN toast
        // stops the action.
        lastAction = ListSelectItem.ON_LOOK;
        // 检查该设备是否支持此功能
        if (listener != null) {
            SDBDeviceInfo info = deviceList.get(position);
            // A device whose SN fails DeviceUtils.isSnSupported gets a long toast and no action. A
            // null entry skips the check and is still dispatched.
            if (info != null && !DeviceUtils.isSnSupported(info.getSN())) {
                Toast.makeText(this.activity, FunSDK.TS("Is_Not_Sn_Not_Support_Function"), Toast.LENGTH_LONG).show();
                return;
            }

            // The third argument is 0 for every action in this adapter except ON_MORE_CHN, which
            // passes the picked channel index from updateMoreChannels.
            listener.onItemAction(lastAction, position, 0);
        }
    }

    // 点击 "IOT添加" 按钮
    private void onIotAddClick(View view, int position) {
        lastAction = ListSelectItem.ON_IOT_ADD;
        listener.onItemAction(lastAction, position, 0);
    }

    // 点击 "在家"(2) / "离家"(1) / "撤防"(0) 按钮: 当前已是该模式时不动作
    private void onIotModeClick(int position, int mode, int action) {
        // The mode numbers here match the ones used in updateIotState and updateIotButtons. For
        // example, pressing at home (mode 2) while getSwitchState returns 2 does nothing, and
        // lastAction is left as it was. With state 1, the same press sends ON_IOT_AT_HOME.
        SDBDeviceInfo info = deviceList.get(position);
        if (info != null && callback.getSwitchState(info.getSN()) != mode) {
            lastAction = action;
            listener.onItemAction(lastAction, position, 0);
        }
    }

    // 点击 "场景设置" 按钮
    private void onIotSceneSetClick(View view, int position) {
        // ClickGuard keys fast clicks by view id, so a second tap in quick succession on the same
        // button is dropped before lastAction changes.
        if (ClickGuard.getInstance().isFastClick(view.getId())) {
            return;
        }
        lastAction = ListSelectItem.ON_IOT_SCENE_SET;
        listener.onItemAction(lastAction, position, 0);
    }

    private void onPanoramicClick(ViewHolder holder, int position, View view) {
        // Here the guard counts clicks on the panoramic icon; any count above 1 drops the tap
        // before the flow check starts.
        if (ClickGuard.getInstance().getClickCount(activity, holder.panoramicIcon) > 1) {
            return;
        }

        dispatchAfterFlowCheck(ListSelectItem.ON_PANORAMIC_CLICK, position);
    }

    /**
     * Sends the action once the device's flow check has answered. The action is withheld in the
     * first month. This applies even when the check fails, as long as it is not the first month.
     */
    private void dispatchAfterFlowCheck(int action, int position) {
        lastAction = action;
        if (listener != null) {
            SDBDeviceInfo info = deviceList.get(position);
            if (info != null) {
                // The callback looks only at isFirstMonth and ignores isSuccess. For example,
                // (false, false) sends the action and (true, true) withholds it. The callback
                // reads lastAction at the moment it runs.
                BriveZoManager.getInstance().checkFlowAndNotify(info.getSN(), this.activity, new BriveZoManager.FlowCheckCallback() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isFirstMonth) {
                        if (!isFirstMonth) {
                            listener.onItemAction(lastAction, position, 0);
                        }
                    }
                });
            } else {
                // With a null device entry the action is sent at once without a flow check. With a
                // null listener nothing is sent at all.
                listener.onItemAction(lastAction, position, 0);
            }
        }
    }

    //流量开关点击
    private void onFlowClick(View v, int position) {
        // Uses checkCellularFlow instead of checkFlowAndNotify, but applies the same rule: only
        // isFristMonth decides whether the flow action is sent.
        lastAction = ListSelectItem.ON_FLOW_CLICK;
        if (listener != null) {
            SDBDeviceInfo info = deviceList.get(position);
            if (info != null) {
                BriveZoManager.getInstance().checkCellularFlow(info.getSN(), this.activity, true, new BriveZoManager.FlowCheckCallback() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isFristMonth) {
                        if (!isFristMonth) {
                            listener.onItemAction(lastAction, position, 0);
                        }
                    }
                });
            } else {
                listener.onItemAction(lastAction, position, 0);
            }
        }

    }

    // 单窗口开关操作
    private void onWndEnableClick(View v, int position) {
        // The single-window switch takes the same path as share and panoramic: it is sent unless
        // the flow check reports the first month.
        dispatchAfterFlowCheck(ListSelectItem.ON_WND_ENABLE, position);
    }

    /**
     * Also run from updateShareState through a delayed post, to rebind rows that were not yet laid
     * out.
     */
    private void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * 列表项中各按钮的操作类型, 随 position 一起通过 listener 回调传出.
     */
    private class ListSelectItem {
        /**
         * Codes are not contiguous; 6, 9, 10 and 12 to 14 are not used in this class. The receiver
         * of onItemAction compares against these numbers, so changing a value changes what it
         * reports.
         */
        public static final int ON_SHARE = 0; // 分享按钮
        public static final int ON_ALARM_SET = 1; // 告警设置
        public static final int ON_LOOK = 2; // 监视查看按钮
        public static final int ON_SET = 3; // 设置按钮
        public static final int ON_CLOUD_STORATE = 4; // 云存储按钮
        public static final int ON_PANORAMIC_CLICK = 5; // 全景按钮
        public static final int ON_FLOW_CLICK = 7; // 流量管理

        public static final int ON_WND_ENABLE = 8; // 单窗口开关

        public static final int ON_FUN_MORE = 11; // 更多功能
        public static final int ON_HELP = 15; // 视频求助
        public static final int ON_MORE_CHN = 16; // 更多通道list

        public static final int ON_IOT_ADD = 17; // IOT添加
        public static final int ON_IOT_AT_HOME = 18; // 在家模式
        public static final int ON_IOT_LEAVE_HOME = 19; // 离家模式
        public static final int ON_IOT_DISARM = 20; // 撤防模式
        public static final int ON_IOT_SCENE_SET = 21; // 场景设置
    }

    /**
     * Created once per inflated row. It is stored on the row under the tag key Integer.MAX_VALUE,
     * while the row's plain tag holds the current position.
     */
    public class ViewHolder {
        public ImageView thumbnail;                 // 设备缩略图

        // 分享按钮
        public ButtonTouch shareBtn;

        public ImageView playIcon;

        public LinearLayout cloudLayout;            // 消息设防按钮 LL
        public RelativeLayout helpLayout;           // 视频求助
        public ImageView alarmSetLine;

        public LinearLayout shareLayout;            // 设备分享

        public LinearLayout flowLayout;
        public ImageView fishEyeCover;              // 设备鱼眼

        // 设备Logo
        public ButtonCheck logoBtn;
        // 设备昵称
        public TextView nameText;
        // 设备在线状态
        public ButtonCheck cloudStateBtn;
        // 云存储状态图标
        public ImageView cloudStateIcon;

        public ButtonTouch flowBtn;                 // 进入流量管理
        public ButtonTouch settingBtn;              // 设备设置
        public TextView shareStateText;             // 设备分享状态
        public RelativeLayout itemLayout;           // 整个Item View的容器

        public LinearLayout devActionLayout;
        public RelativeLayout devActionRelLayout;
        public ButtonTouch cloudBtn;
        public ButtonTouch msgBtn;
        public ButtonTouch iotActionBtn;
        public ImageView signalIcon;
        public ButtonTouch guardBtn;                // 消息设防Button
        public ImageView panoramicIcon;             // 全景操作按钮
        public ButtonTouch wndEnableBtn;
        public ButtonTouch funMoreBtn;              // 更多功能
        public ListViewPager moreChnPager;          // 多通道缩略图
        public IndicatorView pagerIndicator;
        public BatteryView batteryView;
        public IDRWeakWaitNoTxtView idrView;

        public LinearLayout devLayout;              // 普通设备功能栏
        public View iotLayout;                      // IOT设备

        public View iotViewLine;
        public LinearLayout iotFunLayout;
        public LinearLayout iotFunLayout2;
        public ButtonTouch iotAddBtn;               // IOT添加
        public ButtonTouch iotAtHomeBtn;            // 在家模式
        public ButtonTouch iotLeaveHomeBtn;         // 离家模式
        public ButtonTouch iotDisarmBtn;            // 撤防模式
        public ButtonTouch iotSceneSetBtn;          // 场景设置
        public ButtonTouch iotGuardBtn;             // IOT设防
        public ButtonTouch iotSetBtn;               // IOT设置
        public LinearLayout iotAddLayout;
        public LinearLayout iotActionLayout;
        public LinearLayout iotGuardLayout;
        public ImageView iotAlarmSetLine;
        public ImageView noDisturbIcon;
        public ImageView sosIcon;
    }


    //状态下的缩略图大小
    private final static int THUMB_WIDTH4 = 352;
    /**
     * Target width and height passed to ImageLoader.decodeBitmap for every thumbnail that
     * ThumbnailTask decodes.
     */
    private final static int THUMB_HEIGHT4 = 288;

    /**
     * Set by the scroll listener from the constructor. It is read only in the loadCloudInfo
     * callback.
     */
    public boolean scrolling;

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row looks up its views. A recycled row reuses its holder, so each update
        // method below has to set every view it touches in every branch, or the row keeps state
        // from the device it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_device_list, parent, false);
            holder = new ViewHolder();

            BaseActivity.translateViews((ViewGroup) convertView);

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_view);

            holder.wndEnableBtn = (ButtonTouch) convertView.findViewById(R.id.btn_wnd_enable);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview);

            holder.moreChnPager = (ListViewPager) convertView.findViewById(R.id.vp_more_chn);
            holder.pagerIndicator = (IndicatorView) convertView.findViewById(R.id.idv_dev_list);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.cloudStateBtn = (ButtonCheck) convertView.findViewById(R.id.tv_cloud_state);

            holder.playIcon = (ImageView) convertView.findViewById(R.id.play);
            holder.shareBtn = (ButtonTouch) convertView.findViewById(R.id.dev_share);
            holder.flowLayout = (LinearLayout) convertView.findViewById(R.id.flow_state_ll);
            holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.dev_share_ll);
            holder.flowBtn = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_flow);
            holder.settingBtn = (ButtonTouch) convertView.findViewById(R.id.dev_set);
            holder.batteryView = (BatteryView) convertView.findViewById(R.id.batteryView);
            holder.idrView = (IDRWeakWaitNoTxtView) convertView.findViewById(R.id.idrAnimView);

            holder.fishEyeCover = (ImageView) convertView.findViewById(R.id.fish_eye_cover);

            holder.devActionLayout = (LinearLayout) convertView.findViewById(R.id.dev_action_ll);
            holder.devActionRelLayout = (RelativeLayout) convertView.findViewById(R.id.rlDevAction);
            holder.cloudBtn = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_cloud);
            holder.cloudStateIcon = (ImageView) convertView.findViewById(R.id.iv_cloud_state);

            holder.msgBtn = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_msg);

            holder.panoramicIcon = (ImageView) convertView.findViewById(R.id.panoramic_func_iv);

            holder.signalIcon = (ImageView) convertView.findViewById(R.id.iv_signal);

            holder.guardBtn = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_guard);
            holder.cloudLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_dev_list_guard);
            holder.alarmSetLine = (ImageView) convertView.findViewById(R.id.iv_alarm_set_line);
            holder.logoBtn = (ButtonCheck) convertView.findViewById(R.id.btn_logo);
            holder.shareStateText = (TextView) convertView.findViewById(R.id.tv_main_dev_list_share_state);
            holder.funMoreBtn = (ButtonTouch) convertView.findViewById(R.id.btn_fun_more);

            holder.devLayout = (LinearLayout) convertView.findViewById(R.id.dev_ll);
            holder.helpLayout = (RelativeLayout) convertView.findViewById(R.id.rl_help);

            holder.iotLayout = convertView.findViewById(R.id.dev_iot_ll);
            holder.iotViewLine = convertView.findViewById(R.id.iot_view_line);
            holder.iotFunLayout = (LinearLayout) convertView.findViewById(R.id.iot_fun_ll);
            holder.iotFunLayout2 = (LinearLayout) convertView.findViewById(R.id.iot_fun_ll_2);
            holder.iotAddBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_add);
            holder.iotAtHomeBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_at_home);
            holder.iotLeaveHomeBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_leave_home);
            holder.iotDisarmBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_disarm);
            holder.iotSceneSetBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_scene_set);
            holder.iotActionBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_action);
            holder.iotGuardBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_guard);
            holder.iotSetBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_set);
            holder.iotAddLayout = (LinearLayout) convertView.findViewById(R.id.iot_add_ll);
            holder.iotActionLayout = (LinearLayout) convertView.findViewById(R.id.iot_action_ll);
            holder.iotGuardLayout = (LinearLayout) convertView.findViewById(R.id.iot_guard_ll);
            holder.iotAlarmSetLine = (ImageView) convertView.findViewById(R.id.iv_iot_alarm_set_line);

            holder.noDisturbIcon = (ImageView) convertView.findViewById(R.id.iv_no_disturb);

            holder.sosIcon = (ImageView) convertView.findViewById(R.id.iv_sos);

            // setTag with a key rejects ids whose top byte is below 2. Integer.MAX_VALUE has top
            // byte 0x7F, so it passes the check and cannot clash with the plain tag set just
            // below.
            convertView.setTag(Integer.MAX_VALUE, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(Integer.MAX_VALUE);
        }
        // The plain row tag is overwritten with the position on every bind, so it always matches
        // the item just bound.
        convertView.setTag(position);

        SDBDeviceInfo devInfo = deviceList.get(position);
        // The SN string is built from st_0_Devmac bytes. Every tag, preference key and lookup in
        // this adapter uses that same string, and refreshIdrState builds it the same way when it
        // searches the list.
        String devSn = ByteStringUtils.toSn(devInfo.st_0_Devmac);
        int devType = devInfo.st_7_nType;
        boolean isNewPush = AlarmPushController.hasNewPush(this.activity, devSn);

        boolean onLineState = devInfo.isOnline;
        byte[] bytes = devInfo.st_1_Devname;

        // With name bytes, the name is decoded as UTF-8 and trimmed by ByteStringUtils.trimName.
        // Without them, DeviceUtils gives a default name built from the SN.
        String devName;
        if (bytes != null) {
            devName = ByteStringUtils.decode(bytes, "UTF-8"); //获取设备名
            devName = ByteStringUtils.trimName(devName);
        } else {
            devName = DeviceUtils.getDefaultDevName(devSn);
        }
        // 添加位置标识
        bindPositionsAndTags(holder, position, devSn);

        // 添加点击监听
        bindClickListeners(holder, position);

        // The same new-push flag drives the red tip on both the normal view button and the IOT
        // view button; updateIotButtons later decides which of the two bars is shown.
        holder.msgBtn.setShowRightTopRedTip(isNewPush);
        holder.iotActionBtn.setShowRightTopRedTip(isNewPush);
        holder.iotActionBtn.setImageResource(R.drawable.icon_cloud_action_select);
        //设置设备昵称
        holder.nameText.setText(devName);

        // 设置设备Logo
        updateDeviceLogo(holder, devType, devSn);

        // 设置IOT按钮的背景
        updateIotButtons(holder, devType, onLineState, devSn);

        // 设置缩略图
        updateThumbnail(holder, devSn, position);

        // 云存储信息配置
        updateCloudActionVisibility(holder, devInfo);
        //消息推送安防设置
        updateAlarmSetVisibility(holder, devSn, devInfo, onLineState);

        // Later calls override earlier ones on shared views. updateSharedDevLayout redoes the
        // iotLayout and devLayout choice from updateIotButtons for shared devices, and
        // updateSignalIcon decides cloudStateBtn visibility after updateOnlineState. Reordering
        // these calls changes what a row shows.
        updateModifyConfigVisibility(holder, devInfo);
        // 加载云存储信息
        loadCloudInfo(holder, devSn, position, devInfo);

        //支持全景云台的设备，设为可见
        updatePanoramicVisibility(holder, devSn, position, onLineState);

        //设为分享设备，配置不同显示项
        updateSharedDevLayout(convertView, holder, devInfo);

        //设备状态配置
        updateOnlineState(holder, devSn, position, onLineState);

        //设备信号强度配置
        updateSignalIcon(devSn, holder, onLineState, position);

        //红点显示逻辑
        updateRedTips(devSn, holder, onLineState, devInfo);
        //多通道及SOS显示
        updateIotVisibility(devSn, holder, position);

        // 设备分享的信息配置
        updateShareState(holder, convertView, position);

        // Resizing runs after all visibility changes, so the layout request covers the final set
        // of visible children.
        resizeItemLayout(convertView, holder);

        // A motion detect request is made on every bind of every row, including rows only passed
        // while scrolling.
        alarmManager.requestMotionDetect(devSn);

        // A negative highlightPosition turns highlighting off. Only the row whose position equals
        // it gets highlight.
        if (highlightPosition >= 0 && position == highlightPosition) {
            highlight(convertView);
        }

        // Forced visible at the end of every bind. Whether it actually shows still depends on its
        // parent iotActionLayout, which updateCloudActionVisibility shows or hides.
        holder.iotActionBtn.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Each ButtonTouch stores the row position and passes it back as pos to its click handler, so
     * handlers get the position of the latest bind. Tags join a prefix and the SN, and the same
     * prefixes are used by findViewWithTag in setAlarmSetState, updateIotState, onFirmwareInfo,
     * refreshIdrState, onIotEvents, updateCloudState, setNoDisturbVisible and onSignalChanged. A
     * prefix must therefore change in both places together.
     */
    public final void bindPositionsAndTags(ViewHolder holder, int position, String devSn) {
        holder.shareBtn.setPosition(position);
        holder.settingBtn.setPosition(position);
        holder.msgBtn.setPosition(position);
        holder.iotActionBtn.setPosition(position);
        holder.guardBtn.setPosition(position);
        holder.flowBtn.setPosition(position);
        holder.cloudBtn.setPosition(position);

        holder.wndEnableBtn.setPosition(position);
        holder.funMoreBtn.setPosition(position);

        holder.iotAddBtn.setPosition(position);
        holder.iotAtHomeBtn.setPosition(position);
        holder.iotLeaveHomeBtn.setPosition(position);
        holder.iotDisarmBtn.setPosition(position);
        holder.iotSceneSetBtn.setPosition(position);
        holder.iotGuardBtn.setPosition(position);
        holder.iotSetBtn.setPosition(position);

        holder.shareBtn.setTag("share:" + devSn);
        holder.flowBtn.setTag("flow:" + devSn);
        holder.settingBtn.setTag("setting:" + devSn);
        // This position tag lasts only until updateThumbnail creates a ThumbnailTask. The task's
        // constructor replaces it with the image path, and onPostExecute checks the tag against
        // that path.
        holder.thumbnail.setTag(position);
        holder.cloudStateBtn.setTag("dev_state:" + devSn);
        holder.cloudBtn.setTag("btn_cloud:" + devSn);
        holder.devActionLayout.setTag("ll_action:" + devSn);
        holder.cloudStateIcon.setTag("iv_cloud:" + devSn);
        holder.panoramicIcon.setTag("panormic:" + devSn);

        holder.msgBtn.setTag("msg:" + devSn);
        holder.iotActionBtn.setTag("iot_btn_action:" + devSn);
        holder.devActionRelLayout.setTag("rl_dev_action:" + devSn);
        holder.signalIcon.setTag("signal:" + devSn);
        holder.guardBtn.setTag("alarm_set:" + devSn);
        holder.flowLayout.setTag("ll_flow:" + devSn);

        holder.funMoreBtn.setTag("fun_more:" + devSn);
        holder.moreChnPager.setTag("more_chns:" + devSn);

        holder.moreChnPager.setPosition(position);
        // The help listener in bindClickListeners reads this tag and casts it to int, so it must
        // stay an Integer.
        holder.helpLayout.setTag(position);

        holder.iotAddBtn.setTag("iot_add:" + devSn);
        holder.iotAtHomeBtn.setTag("iot_at_home:" + devSn);
        holder.iotLeaveHomeBtn.setTag("iot_leave_home:" + devSn);
        holder.iotDisarmBtn.setTag("iot_disarm:" + devSn);
        holder.iotSceneSetBtn.setTag("iot_scene_set:" + devSn);
        holder.iotGuardBtn.setTag("iot_alarm_set:" + devSn);
        holder.iotSetBtn.setTag("iot_setting:" + devSn);

        holder.idrView.setTag("idr_weak_no_text:" + devSn);
        holder.playIcon.setTag("iv_play:" + devSn);

        holder.noDisturbIcon.setTag("iv_no_disturb:" + devSn);

        holder.sosIcon.setTag("iv_sos:" + devSn);
    }

    /**
     * Listeners are set again on every bind, which replaces those left on a recycled row. Most
     * handlers take pos from ButtonTouch. The panoramic listener captures this bind's position,
     * and the help listener reads the position from its tag.
     */
    public final void bindClickListeners(ViewHolder holder, int position) {
        // 点击 分享按钮
        holder.shareBtn.setOnClick(this::onShareClick);
        // 点击 查看按钮, IOT 查看按钮
        holder.msgBtn.setOnClick(this::onPrimaryClick);
        holder.iotActionBtn.setOnClick(this::onPrimaryClick);
        // 点击 设置按钮, IOT设置 按钮
        holder.settingBtn.setOnClick((view, pos) -> dispatchSettingsClick(pos));
        holder.iotSetBtn.setOnClick((view, pos) -> dispatchSettingsClick(pos));
        // 点击 云存储 按钮
        holder.cloudBtn.setOnClick((view, pos) -> dispatchCloudClick(pos));
        // The lambda captures the holder and position of this bind. The next bind of the row
        // replaces it, so a tap always uses the latest position.
        holder.panoramicIcon.setOnClickListener(view -> onPanoramicClick(holder, position, view));
        // 点击 消息设防按钮, IOT 设防按钮
        holder.guardBtn.setOnClick((view, pos) -> dispatchGuardClick(pos));
        holder.iotGuardBtn.setOnClick((view, pos) -> dispatchGuardClick(pos));
        //点击流量管理
        holder.flowBtn.setOnClick(this::onFlowClick);
        // 单窗口开关
        holder.wndEnableBtn.setOnClick(this::onWndEnableClick);

        // 点击 fun more按钮
        holder.funMoreBtn.setOnClick(new ButtonTouch.OnTouchClickListener() {
            @Override
            public void onTouchClick(View view, int position) {
                lastAction = ListSelectItem.ON_FUN_MORE;

                listener.onItemAction(lastAction, position, 0);
            }
        });

        // 点击 视频求助按钮
        holder.helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAction = ListSelectItem.ON_HELP;
                // Reads the position at click time from the tag set in bindPositionsAndTags, not
                // from the variable captured when the listener was made.
                listener.onItemAction(lastAction, (int) holder.helpLayout.getTag(), 0);
            }
        });

        // 点击 IOT 添加按钮
        holder.iotAddBtn.setOnClick(this::onIotAddClick);
        // 点击 IOT 在家 / 离家 / 撤防按钮
        holder.iotAtHomeBtn.setOnClick((view, pos) -> onIotModeClick(pos, 2, ListSelectItem.ON_IOT_AT_HOME));
        holder.iotLeaveHomeBtn.setOnClick((view, pos) -> onIotModeClick(pos, 1, ListSelectItem.ON_IOT_LEAVE_HOME));
        holder.iotDisarmBtn.setOnClick((view, pos) -> onIotModeClick(pos, 0, ListSelectItem.ON_IOT_DISARM));
        // 点击 IOT 场景设置按钮
        holder.iotSceneSetBtn.setOnClick(this::onIotSceneSetClick);
    }

    /**
     * Child 1 of itemLayout is set to screen width and a 16:9 height. For example, a width of 1080
     * gives 1080 * 9 / 16 = 607, since integer division drops the .5. The index depends on the
     * child order in the row layout.
     */
    public final void resizeItemLayout(View convertView, ViewHolder holder) {
        ViewGroup.LayoutParams param = holder.itemLayout.getChildAt(1).getLayoutParams();
        if (param != null && screenWidth > 0) {
            param.width = screenWidth;
            param.height = param.width * 9 / 16;
        }
        holder.itemLayout.requestLayout();
        convertView.requestLayout();
    }

    /**
     * 某个 "分享" 按钮的单击事件.
     * @param view 被点击的按钮
     * @param position 该按钮对应Item在数据列表deviceList中的索引值.
     */
    public final void onShareClick(View view, int position) {
        // After the fast-click guard, a share tap follows the same first-month rule as
        // dispatchAfterFlowCheck.
        if (ClickGuard.getInstance().isFastClick(view.getId())) {
            return;
        }
        dispatchAfterFlowCheck(ListSelectItem.ON_SHARE, position);
    }

    /**
     * 结束所有相关资源
     */
    public void releaseResources() {
        // Each step is skipped when its object is null, so it is harmless to call before the
        // setters or twice.
        if (alarmManager != null) {
            alarmManager.release();
        }
        if (deviceManager != null) {
            deviceManager.release();
        }
        if (deviceHelper != null) {
            deviceHelper.removeListener(this);
        }
    }

    /**
     * alarmManager is used without null checks in getView, updateAlarmSetVisibility,
     * updateGuardButton and the loadCloudInfo callback, so it must be set before the first bind.
     */
    public void setController(com.sydevia.fragment.device.DeviceAlarmManager param) {
        alarmManager = param;
    }

    /**
     * presenter gives IOT events to updateIotVisibility and is handed to every pager adapter in
     * updateMoreChannels; it must be set before binding.
     */
    public void setPresenter(ChannelStateProvider param) {
        presenter = param;
    }

    /**
     * callback answers getSwitchState in updateIotButtons and onIotModeClick and receives
     * requestIotMode; it must be set before binding.
     */
    public void setCallback(com.sydevia.fragment.device.DeviceTypeMapper param) {
        callback = param;
    }

    public void setStateProvider(StateProvider provider) {
        stateProvider = provider;
    }

    /**
     * Only the normal guard button, tagged "alarm_set:", is found here. The IOT guard button uses
     * the "iot_alarm_set:" prefix and keeps its picture until the next bind. A null SN or a row
     * that is off screen changes nothing.
     */
    public void setAlarmSetState(String param, boolean hasSetDefence){
        if (param == null){
            return;
        }
        ButtonTouch setAlarm = (ButtonTouch)listView.findViewWithTag("alarm_set:" + param);
        if(setAlarm == null){
            return;
        }
        if (hasSetDefence){
            setAlarm.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        } else {
            setAlarm.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        setAlarm.setValue(0);
    }

    /**
     * Finds the three mode buttons of the visible row by SN. If the row is off screen or any
     * button is missing, nothing changes, and the next getView draws the mode from
     * callback.getSwitchState.
     */
    public void updateIotState(String devId, int state){
       ButtonTouch atHome = (ButtonTouch)listView.findViewWithTag("iot_at_home:" + devId);
       ButtonTouch leaveHome = (ButtonTouch)listView.findViewWithTag("iot_leave_home:" + devId);
       ButtonTouch disarm = (ButtonTouch)listView.findViewWithTag("iot_disarm:" + devId);
       if ( atHome == null || leaveHome == null || disarm == null){
          return;
       }

        // Modes: 0 disarmed (撤防), 1 away from home (离家), 2 at home (在家). Any other value
        // shows all three buttons unselected.
        disarm.setNormalResource(state == 0 ? R.drawable.ic_dev_iot_disarm_sel : R.drawable.ic_dev_iot_disarm_nor);
        leaveHome.setNormalResource(state == 1 ? R.drawable.ic_dev_iot_leave_home_sel : R.drawable.ic_dev_iot_leave_home_nor);
        atHome.setNormalResource(state == 2 ? R.drawable.ic_dev_iot_at_home_sel : R.drawable.ic_dev_iot_at_home_nor);

        disarm.setValue(0);
        leaveHome.setValue(0);
        atHome.setValue(0);
    }

    /**
     * The flow bar is hidden unless cellular is supported. For example, 850 used of 1000 gives
     * ratio 0.85 and the orange warning icon, 500 of 1000 gives the normal icon, and 1000 of 1000
     * gives the run-out icon.
     */
    public final void updateFlowButton(ViewHolder holder, boolean isOpenFlow, boolean isFlowEnable, float magFlow, float sumFlow, boolean expiredFlow) {
        holder.flowLayout.setVisibility(isOpenFlow ? View.VISIBLE : View.GONE);
        if (isOpenFlow) {
            if (!isFlowEnable) {
                showFlowIcon(holder, R.drawable.ic_main_dev_list_flow_not_open_nor, R.color.menu_text_color);
            } else {
                // Expired data, usage at or above the total, or a total of 0 or less all show the
                // run-out icon. The sumFlow check also keeps the division below from dividing by
                // zero.
                if (expiredFlow || magFlow >= sumFlow || sumFlow <= 0) {
                    showFlowIcon(holder, R.drawable.ic_main_dev_list_flow_run_out_nor, R.color.record_alarm_color);
                } else {
                    float ratio = (magFlow / sumFlow);
                    // Above 0.8, less than 20 percent of the data is left. Exactly 0.8 still shows
                    // the normal icon.
                    if (ratio > 0.8) {
                        showFlowIcon(holder, R.drawable.ic_main_dev_list_flow_low_20_percent_nor, R.color.warning_orange);
                    } else {
                        showFlowIcon(holder, R.drawable.ic_main_dev_list_flow_nor, R.color.theme_color);
                    }
                }
            }
            holder.flowBtn.setValue(0);
        }
    }

    // 流量按钮: 图标及文字颜色(按下时文字为菜单色)
    private void showFlowIcon(ViewHolder holder, int icon, int textColor) {
        holder.flowBtn.setNormalResource(icon);
        holder.flowBtn.setSelectResource(icon);
        holder.flowBtn.setNormalTextColor(activity.getResources().getColor(textColor));
        holder.flowBtn.setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
    }


    /**
     * Shows the normal and IOT action rows only with a valid login type and alarm push permission.
     * The view icon is reset on every bind.
     */
    public final void updateCloudActionVisibility(ViewHolder holder, SDBDeviceInfo devInfo) {
        boolean show = false;
        if (DataCenter.getInstance().hasValidLoginType(activity)
                && devInfo.hasPermissionAlarmPush()) {
            show = true;
        }
        holder.msgBtn.setImageResource(R.drawable.icon_cloud_action_select);
        holder.devActionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        holder.iotActionLayout.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    /**
     * The guard entry needs a valid login type, alarm push permission and modify-config
     * permission, and it stays hidden for low power devices.
     */
    public final void updateModifyConfigVisibility(ViewHolder holder, SDBDeviceInfo devInfo) {
        boolean isViewVisible = false;

        if (DataCenter.getInstance().hasValidLoginType(activity)
                && devInfo.hasPermissionAlarmPush()
                && devInfo.hasPermissionModifyConfig()) {

            if (!AbilityChecker.isLowPowerDevice(devInfo.st_7_nType)) { // 非低功耗设备
                isViewVisible = true;
            }
        }

        holder.cloudLayout.setVisibility(isViewVisible ? View.VISIBLE : View.GONE);
        holder.iotGuardLayout.setVisibility(isViewVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The guard buttons are redrawn only when the alarm entry applies. The no-disturb icon shows
     * only for an online device whose motion alarm is enabled; in every other case it is hidden.
     */
    public final void updateAlarmSetVisibility(ViewHolder holder, String devSn, SDBDeviceInfo devInfo, boolean onLineState) {
        boolean showAlarmSet = false;
        if(DataCenter.getInstance().hasValidLoginType(activity)
                && devInfo.hasPermissionAlarmPush()
                && !AbilityChecker.isLowPowerDevice(devInfo.st_7_nType)) {
            showAlarmSet = true;
        }
        if( showAlarmSet ) {
            updateGuardButton(devSn, holder.guardBtn,onLineState);
            updateGuardButton(devSn, holder.iotGuardBtn,onLineState);

            boolean isMotionDetect = alarmManager.isMotionAlarmEnabled(devSn);
            if(onLineState&& isMotionDetect){
                holder.noDisturbIcon.setVisibility(View.VISIBLE);
            }else {
                holder.noDisturbIcon.setVisibility(View.GONE);
            }
        } else {
            holder.noDisturbIcon.setVisibility(View.GONE);
        }
    }

    public final void updateShareState(ViewHolder holder, View convertView, int position) {

        // A row that has not been laid out has width 0. The method then stops and posts
        // notifyDataSetChanged on the main thread after 500 ms, so the whole list rebinds and this
        // row is handled once it has a width.
        if (convertView.getWidth() == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> refreshList(), 500);
            return;
        }

        if (holder != null && deviceList != null && !deviceList.isEmpty()) {
            if (position < deviceList.size()) {
                SDBDeviceInfo item = deviceList.get(position);
                if (item != null && item.getOtherShareDevUserBean() != null) {
                    OtherShareDevUserBean devShareInfoBean = item.getOtherShareDevUserBean();
                    StringBuffer stringBuffer = new StringBuffer();
                    // Share states 0 (pending) and 2 (rejected) show the window button, and 1
                    // (accepted) hides it. Any other value leaves the text empty and keeps the
                    // button's visibility from the previous bind.
                    switch (devShareInfoBean.getShareState()) {
                            case 0://等待接受分享
                                stringBuffer.append(FunSDK.TS("TR_Shared_Click_Accpet_Share"));
                                holder.wndEnableBtn.setVisibility(View.VISIBLE);
                                break;
                            case 1://接受分享
                                stringBuffer.append(FunSDK.TS("TR_Other_Share"));
                                holder.wndEnableBtn.setVisibility(View.GONE);
                                break;
                            case 2://拒绝分享
                                stringBuffer.append(FunSDK.TS("TR_Shared_Reject"));
                                holder.wndEnableBtn.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                    }
                    // 设定显示时的大小
                    if (holder.wndEnableBtn.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams param = holder.wndEnableBtn.getLayoutParams();
                        if (param != null) {
                            param.width = screenWidth;
                            param.height = param.width * 9 / 16;
                        }
                    }
                    //设置文本
                    holder.shareStateText.setText(stringBuffer.toString());
                } else {
                    // A device with no share info, such as the user's own device, hides the window
                    // button and clears the share text.
                    holder.wndEnableBtn.setVisibility(View.GONE);
                    holder.shareStateText.setText("");
                }
            }
        }
    }

    /**
     * Devices with a base code, multiple channels or an NVR kit show neither the signal icon nor
     * the state button. Low power or offline devices show the state button.
     */
    public final void updateSignalIcon(String devSn, ViewHolder holder, boolean onLineState, int position) {
        SDBDeviceInfo devInfo = deviceList.get(position);
        int nDevType = devInfo.st_7_nType;
        if (DeviceFeatureUtils.isBaseCode(nDevType) ||
                DeviceFeatureUtils.hasMultipleChannels(activity, devSn) ||
                DeviceAbilityManager.getInstance().isNvrKit(activity, devSn)) {

            holder.signalIcon.setImageResource(R.drawable.icon_offline);
            holder.cloudStateBtn.setVisibility(View.GONE);
            holder.signalIcon.setVisibility(View.GONE);
            return;
        }

        if (!AbilityChecker.isLowPowerDevice(nDevType) && onLineState) { // 非低功耗设备
            // The signal is requested on every bind. onSignalChanged redraws the icon when a new
            // level is reported.
            deviceHelper.requestSignal(devSn, true);
            int level = deviceHelper.getSignalLevel(devSn);
            // The level indexes signalIcons. For example, 3 shows signal_3, 7 is out of range and
            // falls back to signal_0, and -1 hides the icon and shows the state button instead.
            if (level >= signalIcons.length) {
                level = 0;
            } else if (level < 0) {
                holder.signalIcon.setVisibility(View.GONE);
                holder.cloudStateBtn.setVisibility(View.VISIBLE);
                return;
            }
            holder.cloudStateBtn.setVisibility(View.GONE);
            holder.signalIcon.setVisibility(View.VISIBLE);
            holder.signalIcon.setImageResource(signalIcons[level]);
        } else {
            holder.signalIcon.setImageResource(R.drawable.icon_offline);
            holder.cloudStateBtn.setVisibility(View.VISIBLE);
            holder.signalIcon.setVisibility(View.GONE);
        }
    }

    public final void updateOnlineState(ViewHolder holder, String devSn, int position, boolean onLineState) {
        SDBDeviceInfo devInfo = deviceList.get(position);
        // Low power devices are skipped here. updatePlayVisibility hands them to updateIdrStatus,
        // which sets their logo and state through updateBatteryView.
        if (!AbilityChecker.isLowPowerDevice(devInfo.st_7_nType)) { // 非低功耗设备
            if (onLineState) {
                holder.cloudStateBtn.setSelectedBg(R.drawable.icon_online);
                holder.cloudStateBtn.setBtnValue(1);
                holder.logoBtn.setBtnValue(1);
            } else {
                holder.cloudStateBtn.setBtnValue(0);
                holder.logoBtn.setBtnValue(0);
            }
        }

        updatePlayVisibility(holder, devSn, position, onLineState);
    }

    public final void updatePanoramicVisibility(ViewHolder holder, String devSn, int position, boolean onLineState) {
        // Four conditions must all hold: the stored "is_support_panoramicPTZ" flag for the SN, PTZ
        // permission, online state, and a device that is not low power.
        boolean show = PreferenceStore.getInstance(activity).getBoolean("is_support_panoramicPTZ" + devSn, false)
                && DataCenter.getInstance().hasPTZPermission(devSn) && onLineState
                && !AbilityChecker.isLowPowerDevice(deviceList.get(position).st_7_nType);
        holder.panoramicIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void updatePlayVisibility(ViewHolder holder, String devSn, int position, boolean onLineState) {
        SDBDeviceInfo devInfo = deviceList.get(position);
        int nDevType = devInfo.st_7_nType;
        // Low power rows return early, because updateBatteryView has already set their play icon
        // from the wake state.
        if (updateIdrStatus(holder, devSn, position, nDevType)) {
            return;
        }
        // Otherwise the play icon shows only for an online device that has no base code, is single
        // channel and is not an NVR kit.
        holder.playIcon.setVisibility((onLineState && !DeviceFeatureUtils.isBaseCode(nDevType)
                && !DeviceFeatureUtils.hasMultipleChannels(activity, devSn)
                && !DeviceAbilityManager.getInstance().isNvrKit(activity, devSn))
                ? View.VISIBLE : View.GONE);
    }

    // 低功耗设备显示电量和唤醒状态
    public final boolean updateIdrStatus(ViewHolder holder, String devSn, int position, int nDevType) {
        // For devices that are not low power, the battery is hidden and any wake animation left
        // from a recycled row is stopped. False tells updatePlayVisibility to go on.
        if (!AbilityChecker.isLowPowerDevice(nDevType)) {
            holder.batteryView.setVisibility(View.GONE);

            if (holder.idrView != null) {
                holder.idrView.stopAnimation();
            }
            return false;
        }

        updateBatteryView(holder, position, devSn);
        return true;
    }

    public final void updateSharedDevLayout(View convertView, ViewHolder holder, SDBDeviceInfo devInfo) {
        if (holder == null) {
            return;
        }

        // A shared device never shows share info. It shows a function bar if it has any of the
        // modify-config, cloud-web or alarm-push permissions, and hides both bars if it has none.
        if (devInfo.isSharedDev()) {
            holder.shareLayout.setVisibility(View.GONE);          //不显示分享信息
            if(devInfo.hasPermissionModifyConfig()
                    || devInfo.hasPermissionViewCloudWeb()
                    || devInfo.hasPermissionAlarmPush()){
                if (DeviceFeatureUtils.isExtendedCode(devInfo.st_7_nType)){  //IOT设备
                    holder.iotLayout.setVisibility(View.VISIBLE);
                    holder.iotFunLayout2.setVisibility(View.VISIBLE);
                } else{
                    holder.devLayout.setVisibility(View.VISIBLE);
                }
                // 没有修改配置权限时隐藏设置入口及IOT控制组件
                boolean canModify = devInfo.hasPermissionModifyConfig();
                // Without modify-config permission, the settings button, its divider and the IOT
                // add and control row are hidden. The other entries on the bar stay visible.
                holder.settingBtn.setVisibility(canModify ? View.VISIBLE : View.GONE);
                holder.alarmSetLine.setVisibility(canModify ? View.VISIBLE : View.GONE);
                showIotControls(holder, canModify);

            }else{
                //如果一点权限都没有，直接把功能栏隐藏
                holder.devLayout.setVisibility(View.GONE);
                holder.iotLayout.setVisibility(View.GONE);
            }
        } else{
            // For the user's own IOT device, iotLayout keeps the visibility updateIotButtons gave
            // it; only the function row and controls are turned on here.
            if (DeviceFeatureUtils.isExtendedCode(devInfo.st_7_nType)){  //IOT设备
                holder.iotFunLayout2.setVisibility(View.VISIBLE);
                showIotControls(holder, true);
            } else{
                holder.devLayout.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.VISIBLE);      //显示分享信息
                //完整功能
                holder.settingBtn.setVisibility(View.VISIBLE);
                holder.alarmSetLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The IOT control row and the add entry, shown or hidden together. The weight sum follows the
     * number of IOT buttons shown: 4 with the add entry and controls, 1 without them.
     */
    private void showIotControls(ViewHolder holder, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        holder.iotFunLayout.setVisibility(visibility);
        holder.iotViewLine.setVisibility(visibility);
        holder.iotAddLayout.setVisibility(visibility);
        holder.iotAddBtn.setVisibility(visibility);
        holder.iotAlarmSetLine.setVisibility(visibility);
        holder.iotFunLayout2.setWeightSum(show ? 4 : 1);
    }

    @Override
    public void onFirmwareInfo(String devSn, DevFirmwareInfoBean bean) {
        ButtonTouch setting_btn = (ButtonTouch)listView.findViewWithTag("setting:" + devSn);
        if(setting_btn == null) {
            return;
        }

        // Any non-null bean counts as new firmware. Only settingBtn is changed here. The IOT
        // settings button, and rows that are off screen, get their tip from updateRedTips on the
        // next bind.
        boolean isHaveRedTip = (bean != null)? true : false;
        setting_btn.setShowRightRecondRedTip(isHaveRedTip);

    }

    // 在后台线程加载设备缩略图, 以避免阻塞ListView
    public class ThumbnailTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Loads a cached thumbnail off the main thread. The thumbnail's tag names the path of the
         * newest task for that view, and results from older tasks are dropped.
         */
        public Bitmap bitmap = null;
        public ImageView imageView;
        public String path;
        public String defaultPath;
        public Context context;
        public TextView textView;

        public ThumbnailTask(Context context, ImageView imageView,
                             TextView text, String path) {
            super();
            this.context = context;
            this.imageView = imageView;  // 设备缩略图
            this.textView = text;
            this.path = path;
            // Setting the tag at creation makes this the newest task for the view. A task started
            // earlier for the same recycled view then fails the path check in onPostExecute.
            imageView.setTag(path);
            defaultPath = MyApplication.sdkTempPath;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Runs on the executor thread. The result code is always 0, and a failed decode is
            // seen only as a null bitmap.
            bitmap = ImageLoader.decodeBitmap(path, THUMB_WIDTH4,
                    THUMB_HEIGHT4);

            return 0;
        }

        @Override
        public void onPostExecute(Integer errorCode) {
            // The tag still equals this path only if the view was not rebound to another path in
            // the meantime. A stale result clears its own bitmap reference and leaves the view as
            // it is.
            String mPath = (String) this.imageView.getTag();

            // 如果两次传递过来的路径一致，说明还是同一设备
            if (mPath != null && this.path.equals(mPath)) {
                Bitmap oldBitmap = (Bitmap) imageView.getTag(R.id.state_tv);
                if (this.bitmap != null && !this.bitmap.isRecycled()) {

                    imageView.setImageBitmap(bitmap);
                    Long file = new File(path).lastModified();
                    // The file's modification time and the bitmap are kept on the view under
                    // resource-id keys next to the path tag.
                    this.imageView.setTag(R.id.imageview, file);
                    this.imageView.setTag(R.id.state_tv, bitmap);
                } else {

                    // A null or recycled bitmap clears the stored bitmap and shows the monitor_bg
                    // placeholder.
                    this.imageView.setTag(R.id.state_tv, null);
                    imageView.setImageResource(R.drawable.monitor_bg);
                }
            } else {
                if (this.bitmap != null) {
                    this.bitmap = null;
                }
            }

        }
    }

    @Override
    public void onIotEvents(String devSn, List<IOTEvents> data) {
        // Only a row that is on screen is updated. Off-screen rows get their SOS state from
        // presenter.getIotEvents in updateIotVisibility on the next bind.
        ImageView imageView = (ImageView) listView.findViewWithTag("iv_sos:" + devSn);
        if (imageView == null) {
            return;
        }

        showSos(imageView, data);
    }

    private static void showSos(ImageView imageView, List<IOTEvents> data) {
        // The icon's drawable must be an AnimationDrawable or null, or this cast throws. A
        // non-empty event list shows the icon and starts the animation; a null or empty list hides
        // it and stops it.
        AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
        if (data != null && data.size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            if (anim != null && !anim.isRunning()) {
                anim.start();
            }
        } else {
            imageView.setVisibility(View.GONE);
            if (anim != null) {
                anim.stop();
            }
        }
    }

    public final void updateThumbnail(ViewHolder holder, String devSn, int position) {
        if(!StringUtils.isStringNULL(devSn)) {
            SDBDeviceInfo devInfo = deviceList.get(position);

            int nDevType = devInfo.st_7_nType;
            // These three device types are cropped to fill the thumbnail. Other types get the
            // layout's fitXY back, which an earlier bind of a recycled row may have changed.
            if(nDevType == 10
                    || nDevType == 9
                    || nDevType == 17) {

                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // The path depends only on the SN. For example, SN "abc" gives cachePath +
            // "/abc_0.jpg" on a system whose separator is "/".
            String path = MyApplication.cachePath+ File.separator +devSn
                    + "_0"+".jpg";
            //鱼眼需要处理
            SDK_FishEyeFrame frame =  FunSDK.JPGHead_Read_Exif(path);
            // The fish-eye cover shows only when the JPEG header holds a SDK_FishEyeFrameSW whose
            // lens type maps to GENERAL_360VR. Any other frame, or no frame, hides it.
            if(frame != null) {
                if (frame instanceof SDK_FishEyeFrameSW) {
                    int lenType = ((SDK_FishEyeFrameSW) frame).st_1_lensType;
                    if( LensTypeMapper.toFishEyeType(lenType) == FishEyeType.GENERAL_360VR ) {
                        holder.fishEyeCover.setVisibility(View.VISIBLE);
                    } else {
                        holder.fishEyeCover.setVisibility(View.GONE);
                    }
                } else {
                    holder.fishEyeCover.setVisibility(View.GONE);
                }
            } else {
                holder.fishEyeCover.setVisibility(View.GONE);
            }

            // A task is started on every bind with an SN, even when the thumbnail is hidden just
            // below.
            new ThumbnailTask(activity, holder.thumbnail, holder.nameText,
                            path)
                    .executeOnExecutor(Executors.newCachedThreadPool());

            int pagerCount = PreferenceStore.getInstance(this.activity).getInt(
                    "device_chn_count" + devSn, 0);

            // A stored channel count of 0 or 1 on a device without a base code keeps the single
            // thumbnail. Otherwise updateIotVisibility shows the channel pager in its place, and
            // the fish-eye cover is hidden too.
            if(!DeviceFeatureUtils.isBaseCode(nDevType)
                    && pagerCount <= 1) {

                holder.thumbnail.setVisibility(View.VISIBLE);

            } else {
                holder.thumbnail.setVisibility(View.GONE);
                holder.fishEyeCover.setVisibility(View.GONE);
            }
        } else{
            // When the SN fails isStringNULL, only the thumbnail is hidden; the fish-eye cover
            // keeps its visibility from the previous bind.
            holder.thumbnail.setVisibility(View.GONE);
        }
    }

    public final void updateMoreChannels(String devSn, ViewHolder holder, int pagerCount) {
        // 多通道信息
        boolean needNewAdapter = false;

        MonitorPagerAdapter pagerAdapter = null;
        List<MultiWinLayout> mPageList = null;

        // A cached adapter is kept only when its channel count still equals pagerCount. A null
        // entry or a changed count builds a new one.
        if (pagerCache.containsKey(devSn)) {
            pagerAdapter = pagerCache.get(devSn);

            if (pagerAdapter == null
                    || pagerCount != pagerAdapter.getChannelCount()) {
                needNewAdapter = true;
            } else {
                mPageList = pagerAdapter.getWindows();
            }
        } else {
            needNewAdapter = true;
        }

        if (needNewAdapter) {
            mPageList = new ArrayList<MultiWinLayout>();

            // One page holds four channels, rounded up. For example, 9 channels give (9 + 3) / 4 =
            // 3 pages and 4 channels give 1 page.
            int pageNum = (pagerCount + 4 - 1) / 4;
            for (int i = 0; i < pageNum; i++) {
                MultiWinLayout multiWinLayout = (MultiWinLayout) LayoutInflater
                        .from(activity).inflate(
                                R.layout.view_more_chn, null);

                mPageList.add(multiWinLayout);
            }

            pagerAdapter = new MonitorPagerAdapter(devSn, mPageList,
                    pagerCount);
            pagerCache.put(devSn, pagerAdapter);
        }
        // The state provider and the select listener are set again on every call, because a cached
        // adapter may have been bound by another row before.
        pagerAdapter.setStateProvider(presenter);

        holder.moreChnPager.setVisibility(View.VISIBLE);
        holder.moreChnPager.setAdapter(pagerAdapter);

        final int fParagerCount = pagerCount;

        final List<MultiWinLayout> fFpageLise = mPageList;
        pagerAdapter.setChannelSelectListener(new MonitorPagerAdapter.OnChannelSelectListener() {
            @Override
            public boolean onChannelSelected(int page, int index) {
                boolean contains = true;

                // The index counts across pages, four per page, and is capped at the last channel.
                // For example, page 2, index 3 with 9 channels gives 11, which becomes 8.
                int pos = page * 4 + index;
                lastAction = ListSelectItem.ON_MORE_CHN;
                if( pos >= fParagerCount ) { // 最后一页时
                    pos = fParagerCount - 1;
                }

                // The row position is read from the pager when the tap happens, so it reports the
                // row the pager is bound to at that moment.
                listener.onItemAction(lastAction, holder.moreChnPager.getPosition(), pos);

                return contains;
            }
        });

        pagerAdapter.notifyDataSetChanged();

        // The indicator shows only with more than one page. A single-page pager hides it.
        if (fFpageLise != null
                && fFpageLise.size() > 1) {
            holder.pagerIndicator.setVisibility(View.VISIBLE);
            holder.pagerIndicator.setupWithViewPager(holder.moreChnPager);

        } else {
            holder.pagerIndicator.setVisibility(View.GONE);
        }
    }

    public final void updateIotVisibility(String devSn, ViewHolder holder, int position) {
        if (!StringUtils.isStringNULL(devSn)) {
            if (position < deviceList.size()) {
                SDBDeviceInfo device = deviceList.get(position);
                int devType = device.st_7_nType;

                int chnCount = PreferenceStore.getInstance(this.activity).getInt(
                        "device_chn_count" + devSn, 0);
                // A stored count above 1 uses that count. Otherwise, devices with a base code and
                // NVR kits get a fixed 4 channels, and all other devices hide the pager and its
                // indicator.
                if (chnCount > 1) {
                    updateMoreChannels(devSn, holder, chnCount);
                } else {
                    int nChnCount = 0;
                    if (DeviceFeatureUtils.isBaseCode(devType)
                            || DeviceAbilityManager.getInstance().isNvrKit(
                            activity, devSn)) {
                        nChnCount = 4;
                        updateMoreChannels(devSn, holder, nChnCount);
                    } else {
                        holder.moreChnPager
                                .setVisibility(View.GONE);
                        holder.pagerIndicator.setVisibility(View.GONE);
                    }
                }

                // The SOS state is redrawn on every bind for a non-empty SN at a valid position,
                // whatever the channel branch.
                showSos(holder.sosIcon, presenter.getIotEvents(devSn));
            }
        }
    }


    public final void loadCloudInfo(ViewHolder holder, String devSn, int position, SDBDeviceInfo devInfo) {

        // Both the flow layout and the cloud layout are hidden first and stay hidden until the
        // ability answer comes back, or for good if it never comes.
        holder.flowLayout.setVisibility(View.GONE);
        holder.devActionRelLayout.setVisibility(View.GONE);
        DeviceAbilityManager.getInstance().requestAbility(activity,devSn, false, new ConfigCallback<Map<String, Object>>() {

            @Override
            public void onResult(Map<String, Object> result) {
                if( result != null ) {

                    String deviceId = null;
                    if(result.containsKey("devId")){
                        deviceId = (String) result.get("devId");
                    }

                    boolean hasVidEnable = false;
                    if(result.containsKey("xmc.css.vid.enable")){
                        hasVidEnable = (boolean)result.get("xmc.css.vid.enable");
                    }

                    // The cloud state is applied only when the device allows viewing cloud web.
                    // updateCloudState then finds the row by tag, because the holder captured here
                    // may by then belong to another device.
                    int state = DeviceAbilityManager.getInstance().getCloudState(result);
                    if (devInfo.hasPermissionViewCloudWeb()) {
                        refreshCloudState(DeviceListAdapter3.this, holder, devInfo, state);
                    }

                    // The alarm prompt needs the video flag, a list at rest, a pending tip, push
                    // permission, and either the user's own device or an accepted share (state 1).
                    // Once shown, dismissAlarmNotOpenTips is called for the SN.
                    if (hasVidEnable) {
                        boolean isTipOpenAlarm = alarmManager.shouldShowAlarmNotOpenTips(activity, devSn);
                        //获取开启告警设置,弹框
                        if (!scrolling && isTipOpenAlarm
                            && devInfo.hasPermissionAlarmPush() && (
                            !devInfo.isSharedDev() ||
                                devInfo.getOtherShareDevUserBean().getShareState() == 1)) {
                        String strTip = String.format(FunSDK.TS("TR_Please_Open_Alarm"), devSn);
                            CommonDialogs.showOptionalTextDialog(activity, strTip, FunSDK.TS("TR_Confirm_pl"), FunSDK.TS("cancel"),
                            new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        lastAction = ListSelectItem.ON_ALARM_SET;
                                        if (listener != null) {
                                            listener.onItemAction(lastAction, position, 0);
                                        }
                                    }
                                }, null);
                            alarmManager.dismissAlarmNotOpenTips(activity, devSn);
                        }
                    }

                    // Flow info is parsed only when the result has the cellular key and the device
                    // allows viewing cloud web. The devId from the result is passed on as the SN
                    // argument.
                    if (result.containsKey("net.cellular.support") && devInfo.hasPermissionViewCloudWeb()){
                        refreshFlowInfo(DeviceListAdapter3.this, holder, deviceId, result);
                    }
                }
            }
        }, "xmc.service");
    }

    public final void updateGuardButton(String devSn, ButtonTouch btn_main_dev_list_guard, boolean onLineState) {
        // The selected guard picture needs both online state and push enabled. An offline device
        // always shows the normal picture.
        boolean isGuard = alarmManager.isPushEnabled(devSn);
        if (onLineState && isGuard) {
            btn_main_dev_list_guard.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        }else {
            btn_main_dev_list_guard.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        btn_main_dev_list_guard.setValue(0);
    }

    public final void dispatchGuardClick(int position) {
        // The flow answer decides differently here: only isSuccess matters. For example, (true,
        // true) sends the action and (false, false) withholds it.
        lastAction = ListSelectItem.ON_ALARM_SET;
        if (listener != null) {
            SDBDeviceInfo info = deviceList.get(position);
            if (info != null) {
                BriveZoManager.getInstance().checkFlowAndNotify(info.getSN(), this.activity, new BriveZoManager.FlowCheckCallback() {

                    @Override
                    public void onResult(boolean isSuccess, boolean isFirstMonth) {
                        if (isSuccess) {
                            listener.onItemAction(lastAction, position, 0);
                        }

                    }
                });
            } else {
                listener.onItemAction(lastAction, position, 0);
            }
        }
    }

    public final void dispatchCloudClick(int position) {
        // There is no flow check. A null device entry sends nothing, and neither does a null
        // listener.
        lastAction = ListSelectItem.ON_CLOUD_STORATE;
        if (listener != null) {
            SDBDeviceInfo devList = deviceList.get(position);
            if (devList == null) {
                return;
            }
            listener.onItemAction(lastAction, position, 0);
        }
    }

    public final void dispatchSettingsClick(int position) {
        lastAction = ListSelectItem.ON_SET;
        if (listener != null) {
            List<SDBDeviceInfo> devList= deviceList;
            if(devList != null){
                SDBDeviceInfo info = devList.get(position);
                if (info != null) {
                    // The action is sent on success, or on failure outside the first month. Only
                    // (false, true) withholds it. A null list sends nothing, while a null entry
                    // sends at once.
                    BriveZoManager.getInstance().checkFlowAndNotify(info.getSN(), this.activity, new BriveZoManager.FlowCheckCallback() {
                        @Override
                        public void onResult(boolean isSuccess, boolean isFirstMonth) {
                            if (isSuccess) {
                                listener.onItemAction(lastAction, position, 0);
                            } else if (!isFirstMonth) {
                                listener.onItemAction(lastAction, position, 0);
                            }
                        }
                    });
                } else {
                    listener.onItemAction(lastAction, position, 0);
                }
            }
        }
    }

    public final void updateBatteryView(ViewHolder holder, int position, String devSn) {
        // Only the low 8 bits are used as the percentage. For example, 356 & 0xFF = 100. A
        // negative value hides the battery.
        int voltage = AbilityChecker.getBatteryLevel(holder.batteryView.getContext(), devSn);//电量取低8位
        if (voltage < 0) {
            holder.batteryView.setVisibility(View.GONE);
        } else {
            if (deviceList.get(position).isOnline) {
                holder.batteryView.setPercent(voltage & 0xFF);
                holder.batteryView.setShowPercent(true);
                holder.batteryView.setCharging(false);
                holder.batteryView.setVisibility(View.VISIBLE);
            } else {
                holder.batteryView.setVisibility(View.GONE);
            }
        }

        // An online device selects its logo and state and then takes its picture from the wake
        // state. An offline device gets the offline background, a hidden play icon and the offline
        // wake view.
        if (deviceList.get(position).isOnline) {
            holder.logoBtn.setBtnValue(1);
            holder.cloudStateBtn.setBtnValue(1);
            showWakeState(holder.cloudStateBtn, holder.idrView, holder.playIcon, devSn);
            return;
        } else{
            holder.cloudStateBtn.setSelectedBg(R.drawable.icon_offline);
            holder.playIcon.setVisibility(View.GONE);
            holder.idrView.setState(IDRWeakWaitNoTxtView.IdrState.IDR_OFF_LINE);
            holder.logoBtn.setBtnValue(0);
        }
    }

    // 按SN刷新低功耗设备的在线及唤醒状态
    public void refreshIdrState(String devSn) {
        if (!TextUtils.isEmpty(devSn)) {
            ListView list = listView;
            if (list != null) {
                ButtonCheck stateBtn = (ButtonCheck) list.findViewWithTag("dev_state:" + devSn);
                IDRWeakWaitNoTxtView idrView = (IDRWeakWaitNoTxtView) listView.findViewWithTag("idr_weak_no_text:" + devSn);
                ImageView playIcon = (ImageView) listView.findViewWithTag("iv_play:" + devSn);
                int index = -1;
                // The position is found by rebuilding each entry's SN the same way getView does.
                // An SN not in the list changes nothing.
                for (int i = 0; i < deviceList.size(); i++) {
                    if (ByteStringUtils.toSn(deviceList.get(i).st_0_Devmac).equals(devSn)) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    return;
                }
                // All three views must be on screen. If any is missing, the next bind redraws them
                // through updateBatteryView.
                if (stateBtn != null && idrView != null && playIcon != null) {
                    // An offline device stops the wake animation and hides the play icon, as in
                    // updateBatteryView.
                    if (!deviceList.get(index).isOnline) {
                        stateBtn.setBtnValue(0);
                        idrView.stopAnimation();
                        playIcon.setVisibility(View.GONE);
                        return;
                    }
                    stateBtn.setBtnValue(1);
                    showWakeState(stateBtn, idrView, playIcon, devSn);
                }
            }
        }
    }

    /**
     * Shows an online low power device's wake state: the state button's picture, the wake
     * animation and the play icon.
     */
    private void showWakeState(ButtonCheck stateBtn, IDRWeakWaitNoTxtView idrView, ImageView playIcon, String devSn) {
        // The provider's code picks the state picture, the wake view and the play icon. When code
        // 10004 comes with work mode enabled, the row is drawn as for 10001.
        int idrStatus = stateProvider.getState(devSn);
        if (idrStatus == 10004 && WorkModeManager.getInstance().isWorkModeEnabled(devSn)) {
            idrStatus = 10001;
        }
        switch (idrStatus) {
            case 10001:
                stateBtn.setSelectedBg(R.drawable.icon_online);
                idrView.setState(IDRWeakWaitNoTxtView.IdrState.IDR_WEAK_SUCCESS);
                playIcon.setVisibility(View.VISIBLE);
                break;
            case 10000:
                stateBtn.setSelectedBg(R.drawable.ic_sleep);
                idrView.setState(IDRWeakWaitNoTxtView.IdrState.IDR_AWAKEN);
                playIcon.setVisibility(View.GONE);
                break;
            case 10002:
                stateBtn.setSelectedBg(R.drawable.ic_sleep);
                idrView.setState(IDRWeakWaitNoTxtView.IdrState.IDR_WEAK_FAILURE);
                playIcon.setVisibility(View.GONE);
                break;
            case 10004:
                stateBtn.setSelectedBg(R.drawable.prepare_sleep);
                idrView.setState(IDRWeakWaitNoTxtView.IdrState.IDR_NO_WEAK);
                playIcon.setVisibility(View.GONE);
                break;
            case 10003:
                // Code 10003 has three outcomes. A kept-alive device is drawn like 10001, a device
                // that cannot be woken gets its own picture, and any other device is shown asleep.
                if (DeviceCacheHelper.isKeepAlive(devSn)) {
                    stateBtn.setSelectedBg(R.drawable.icon_online);
                    playIcon.setVisibility(View.VISIBLE);
                    idrView.setState(IDRWeakWaitNoTxtView.IdrState.IDR_WEAK_SUCCESS);
                } else if (DeviceCacheHelper.isUnableWakeUp(devSn)) {
                    stateBtn.setSelectedBg(R.drawable.ico_un_wake_up);
                    playIcon.setVisibility(View.GONE);
                    idrView.setState(IDRWeakWaitNoTxtView.IdrState.IDR_UN_WEAK_UP);
                } else {
                    stateBtn.setSelectedBg(R.drawable.ic_sleep);
                    idrView.setState(IDRWeakWaitNoTxtView.IdrState.IDR_SLEEP);
                    playIcon.setVisibility(View.GONE);
                }
                break;
            // Unlisted codes change nothing, so the views keep their state from the previous bind.
            default:
                break;
        }
    }

    public final void updateRedTips(String devSn, ViewHolder holder, boolean onLineState, SDBDeviceInfo devInfo) {
        // The settings red tip needs online state, modify-config permission and new firmware. It
        // is applied to both the normal and the IOT settings button.
        boolean redTip = onLineState && devInfo.hasPermissionModifyConfig() && deviceManager.hasNewFirmware(devSn);
        holder.settingBtn.setShowRightRecondRedTip(redTip);
        holder.iotSetBtn.setShowRightRecondRedTip(redTip);
    }

    public final void updateCloudState(ViewHolder holder, SDBDeviceInfo item, int state) {
        ButtonTouch cloud_btn = (ButtonTouch)listView.findViewWithTag("btn_cloud:" + item.getSN());
        ImageView cloud_icon = (ImageView) listView.findViewWithTag(
                "iv_cloud:" + item.getSN());
        RelativeLayout devLayout = (RelativeLayout) listView.findViewWithTag(
                "rl_dev_action:" + item.getSN());

        // Each view found by tag falls back to the holder's own view when that row is not on
        // screen.
        if(cloud_btn == null) {
            cloud_btn = holder.cloudBtn;
        }
        if(cloud_icon == null) {
            cloud_icon = holder.cloudStateIcon;
        }
        if(devLayout == null) {
            devLayout = holder.devActionRelLayout;
        }
        // States -1 and 0 hide the cloud entry, and states 1 to 3 show it. State 1 sets the button
        // only and leaves the icon picture from an earlier bind; other values change nothing.
        switch (state) {
            case -1:
            case 0:
                devLayout.setVisibility(View.GONE);
                break;
            case 1:  // 使用中
                devLayout.setVisibility(View.VISIBLE);
                cloud_btn.setTextColor(activity.getResources()
                        .getColor(R.color.theme_color));
                cloud_btn.setImageResource(R.drawable.cloud_using);
                break;
            case 2:  // 已过期
                devLayout.setVisibility(View.VISIBLE);
                cloud_btn.setTextColor(activity.getResources()
                        .getColor(R.color.invalid_red));
                cloud_btn.setImageResource(R.drawable.cloud_invalid);
                cloud_icon.setImageResource(R.drawable.cloud_state_expire);
                break;
            case 3:  // 未订阅
                devLayout.setVisibility(View.VISIBLE);
                cloud_btn.setTextColor(activity.getResources().getColor(R.color.menu_text_color));
                cloud_btn.setImageResource(R.drawable.cloud_unsupport);
                cloud_icon.setImageResource(R.drawable.cloud_state_subscribe);
                break;
            default:
                break;
        }
        // For states above 0, the red tip shows while the "is_first_show_cloud" preference is true
        // (its default) and the cloud icon is not visible. Otherwise the tip is cleared.
        if( state > 0 ) {
            PreferenceStore pf = PreferenceStore.getInstance(activity);
            boolean fvFirst = pf.getBoolean("is_first_show_cloud", true);

            if(fvFirst && cloud_icon.getVisibility() != View.VISIBLE) {
                cloud_btn.setShowRightRecondRedTip(true);
            } else{
                cloud_btn.setShowRightRecondRedTip(false);
            }
        } else {
            cloud_btn.setShowRightRecondRedTip(false);
        }
    }
    /**
     * A static forwarder, so the anonymous callback in loadCloudInfo can call it with the adapter
     * passed in explicitly.
     */
    public static void refreshCloudState(DeviceListAdapter3 adapter, ViewHolder holder,
                                         SDBDeviceInfo item, int state) {
        adapter.updateCloudState(holder, item, state);
    }
    public static void refreshFlowInfo(DeviceListAdapter3 adapter, ViewHolder holder,
           String devSn, Map<String, Object> deviceInfoResult) {
        adapter.parseCellularInfo(holder, devSn, deviceInfoResult);
    }

    /**
     * A null SN or an off-screen row changes nothing. updateAlarmSetVisibility sets the icon again
     * on the next bind.
     */
    public void setNoDisturbVisible( String sn, boolean isShow){
        if( sn == null ) {
            return;
        }
        ImageView noDisturbIcon = (ImageView) listView.findViewWithTag(
                "iv_no_disturb:" + sn);

        if( noDisturbIcon == null){
            return;
        }

        noDisturbIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSignalChanged(String devSn, boolean ableSignal, int level) {
        // A null SN, a false ableSignal or a negative level is ignored, and so is a row whose icon
        // or state view is off screen.
        if(devSn == null || !ableSignal) {
            return;
        }

        final ImageView signalIcon = (ImageView) listView.findViewWithTag("signal:" + devSn);
        final ButtonCheck offlineIcon = (ButtonCheck) listView
                .findViewWithTag("dev_state:" + devSn);

        if(signalIcon == null || offlineIcon == null || level < 0){
            return;
        }

        // The level is clamped the same way as in updateSignalIcon. For example, level 3 shows
        // signal_3 and level 9 shows signal_0.
        if(level >= signalIcons.length){
            level = 0;
        }
        signalIcon.setImageResource(signalIcons[level]);
        signalIcon.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.GONE);
    }

    public final void parseCellularInfo(ViewHolder holder, String devSn,Map<String, Object> info){
        // Defaults describe data that is unsupported, disabled and expired. Usage and total are
        // read only when they are non-empty strings, and any other type keeps 0.
        boolean isOpenFlow = false;
        boolean isFlowEnable = false;
        float sumFlow = 0;
        float magFlow = 0;
        boolean expiredFlow = true;
        try {
            if (info.containsKey("net.cellular.support")) {
                isOpenFlow = (boolean) info.get("net.cellular.support");
                // An unsupported device hides the flow bar. A disabled one shows the not-open icon
                // and stops before reading usage.
                if (!isOpenFlow) {
                    updateFlowButton(holder, isOpenFlow, isFlowEnable, magFlow, sumFlow, expiredFlow);
                    return;
                }
            }

            if (info.containsKey("net.cellular.enable")) {
                isFlowEnable = (boolean) info.get("net.cellular.enable");
                if (!isFlowEnable) {
                    updateFlowButton(holder, true, isFlowEnable, magFlow, sumFlow, expiredFlow);
                    return;
                }
            }

            if (info.containsKey("net.cellular.used")) {
                Object usedObj = info.get("net.cellular.used");//已使用流量
                if (usedObj instanceof String && !StringUtils.isStringNULL((String) usedObj)) {
                    magFlow = Float.parseFloat((String) usedObj);
                }
            }
            // The expiry is compared in seconds against the current time divided by 1000. A
            // missing, zero or past value leaves the data expired, which shows the run-out icon.
            if (info.containsKey("net.cellular.expirationtime")) {//转化为时间戳
                long time = Long.parseLong(info.get("net.cellular.expirationtime").toString());
                if (time > 0) {
                    long remain = time - System.currentTimeMillis() / 1000L;
                    if (remain > 0) {
                        expiredFlow = false;
                    }
                }
            }
            if (info.containsKey("net.cellular.storagespace")) {
                Object storageObj = info.get("net.cellular.storagespace");
                if (storageObj instanceof String && !StringUtils.isStringNULL((String) storageObj)) {
                    sumFlow = Float.parseFloat((String) storageObj);
                }
            }

            updateFlowButton(holder, isOpenFlow, isFlowEnable, magFlow, sumFlow, expiredFlow);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据设备型号,更新相应的设备logo
     * @param holder item的显示View
     * @param nDevType 设备类型
     * @param devSn 某一台设备对应的SN号
     */
    public final void updateDeviceLogo(ViewHolder holder, int nDevType, String devSn) {
        // The battery device and door lock checks run before the type switch, so they win over any
        // numeric type code.
        if (AbilityChecker.isIdrDevice(nDevType)) { // 电池设备
            showLogo(holder, R.drawable.ic_dev_logo_idr_offline, R.drawable.ic_dev_logo_idr);
        } else if (AbilityChecker.isDoorLock(nDevType)) {  //doorlock
            showLogo(holder, R.drawable.ic_dev_logo_doorlock_offline, R.drawable.ic_dev_logo_doorlock);
        } else {
            switch (nDevType){
                case 0: {
                    // Type 0 gets the NVR logo when the device has multiple channels or is an NVR
                    // kit, and the IPC logo otherwise.
                    if (DeviceFeatureUtils.hasMultipleChannels(activity, devSn)
                            || DeviceAbilityManager.getInstance().isNvrKit(activity, devSn)) {
                        showLogo(holder, R.drawable.ic_dev_logo_nvr_offline, R.drawable.ic_dev_logo_nvr);
                    } else {
                        showLogo(holder, R.drawable.ic_dev_logo_ipc_offline, R.drawable.ic_dev_logo_ipc);
                    }
                    break;
                }
                case 20:
                    showLogo(holder, R.drawable.ic_dev_logo_ufo_offline, R.drawable.ic_dev_logo_ufo);
                    break;
                case 22:
                case 286326838:
                case 288423976:
                case 288423977:
                case 288423984:
                    showLogo(holder, R.drawable.ic_dev_logo_bullet_offline, R.drawable.ic_dev_logo_bullet);
                    break;
                case 305201153:
                    showLogo(holder, R.drawable.ic_dev_logo_wbs_offline, R.drawable.ic_dev_logo_wbs);
                    break;
                case 305201154:
                    showLogo(holder, R.drawable.ic_dev_logo_wifi_nvr_offline, R.drawable.ic_dev_logo_wifi_nvr);
                    break;
                case 305201155:
                    showLogo(holder, R.drawable.ic_dev_logo_wbs_iot_offline, R.drawable.ic_dev_logo_wbs_iot);
                    break;
                default:
                   {
                    // Types with an extended code get the IOT logo before the NVR-kit check. All
                    // other unlisted types choose between the NVR and IPC logos.
                    if( DeviceFeatureUtils.isExtendedCode(nDevType) ) {
                        showLogo(holder, R.drawable.ic_dev_logo_wbs_iot_offline, R.drawable.ic_dev_logo_wbs_iot);
                       	break;
                    }

                    boolean isNVRKit = DeviceAbilityManager.getInstance().isNvrKit(activity, devSn);
                    if (isNVRKit) {
                        showLogo(holder, R.drawable.ic_dev_logo_nvr_offline, R.drawable.ic_dev_logo_nvr);
                    } else {
                        showLogo(holder, R.drawable.ic_dev_logo_ipc_offline, R.drawable.ic_dev_logo_ipc);
                    }
                    break;
                }
            }
        }
    }

    // 设备Logo: 离线及在线图标
    private static void showLogo(ViewHolder holder, int offline, int online) {
        holder.logoBtn.setNormalBg(offline);
        holder.logoBtn.setSelectedBg(online);
    }

    /**
     * 根据设备型号和在线状态, 更新IOT按钮及功能栏
     * @param holder item的显示View
     * @param deviceType 设备类型
     * @param isOnLine 是否在线
     * @param sn 某一台设备对应的SN号
     */
    public final void updateIotButtons(ViewHolder holder, int deviceType, boolean isOnLine, String sn) {
        // 操作帮助图标
        holder.helpLayout.setVisibility((!isOnLine && DeviceFeatureUtils.isSupportedCode(deviceType)) ?
                View.VISIBLE : View.GONE);

        // 设置按钮: AV口设备及IOT口设备
        int setIcon = isOnLine ? R.drawable.ic_main_dev_list_set_sel : R.drawable.ic_main_dev_list_set_offline;
        // Both settings buttons take the same icon, chosen from online state only.
        for (ButtonTouch setBtn : new ButtonTouch[]{holder.settingBtn, holder.iotSetBtn}) {
            setBtn.setNormalResource(setIcon);
            setBtn.setSelectResource(setIcon);
            setBtn.setValue(0);
        }
        // 设备在线显示
        if (isOnLine) {
            // AV口设备
            holder.nameText.setBackgroundResource(R.drawable.ic_main_dev_list_dev_name_bg);
            // IOT口设备
            int state = callback.getSwitchState(sn);
            holder.iotAddBtn.setImageResource(R.drawable.ic_dev_iot_add);
            // Only online devices show their current mode: 1 selects away, 2 selects at home and 0
            // selects disarmed. Offline devices get the offline pictures no matter what mode is
            // stored.
            holder.iotLeaveHomeBtn.setImageResource(
                state ==1? R.drawable.ic_dev_iot_leave_home_sel: R.drawable.ic_dev_iot_leave_home_nor);
            holder.iotAtHomeBtn.setImageResource(
                state ==2? R.drawable.ic_dev_iot_at_home_sel: R.drawable.ic_dev_iot_at_home_nor);
            holder.iotDisarmBtn.setImageResource(
                state ==0? R.drawable.ic_dev_iot_disarm_sel: R.drawable.ic_dev_iot_disarm_nor);
            holder.iotSceneSetBtn.setImageResource(R.drawable.ic_dev_iot_scene_set_sel);
        } else {
            // AV口设备
            holder.nameText.setBackgroundResource(R.drawable.ic_main_dev_list_dev_name_bg_offline);
            // IOT口设备
            holder.iotAddBtn.setImageResource(R.drawable.ic_dev_iot_add_offline);
            holder.iotLeaveHomeBtn.setImageResource(R.drawable.ic_dev_iot_leave_home_nor_offline);
            holder.iotAtHomeBtn.setImageResource(R.drawable.ic_dev_iot_at_home_nor_offline);
            holder.iotDisarmBtn.setImageResource(R.drawable.ic_dev_iot_disarm_nor_offline);
            holder.iotSceneSetBtn.setImageResource(R.drawable.ic_dev_iot_scene_set_nor);
        }

        // Types with an extended code show the IOT bar in place of the normal one. Online IOT
        // devices ask callback.requestIotMode on every bind.
        if (DeviceFeatureUtils.isExtendedCode(deviceType)) {
            // IOT设备
            holder.iotLayout.setVisibility(View.VISIBLE);
            holder.devLayout.setVisibility(View.GONE);

            if(isOnLine){
                callback.requestIotMode(sn);
            }
        } else {
            holder.iotLayout.setVisibility(View.GONE);
            holder.devLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Channel state changes are accepted but do nothing, so rows change only on the next bind.
     */
    @Override
    public void onChannelStateChanged(String sn, int chn, int state, boolean changed) {}
}
