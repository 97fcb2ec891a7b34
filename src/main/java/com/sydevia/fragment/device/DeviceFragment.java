/*
 * Runs the home device list screen. It keeps the signed-in account's devices in two list views, a
 * large-preview list and a drag-sortable small list, and orders them by a persisted sort mode. It
 * routes taps, menu actions and EventBus messages to the preview, settings, push, cloud and
 * sharing screens. deviceManager is created in onAttach, views are bound in createContentView, and
 * onActivityCreated then wires adapters, listeners, animators and the BLE presenter before loading
 * and sorting the devices. Most device actions pass checkDevicePermission, refuse offline devices
 * and often log in through DeviceLoginChecker before starting an activity. DataCenter is the
 * shared store for the device list and the current device, channel and type that the next screen
 * reads.
 */
package com.sydevia.fragment.device;

import app.dialog.DeviceQrDialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortController;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.DevicePresenter;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SearchDeviceByBleActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.EventDeskDeviceId;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.data.eventbusbean.ScanQrCodeInfo;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.dialog.HomePopManager;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.AddDeviceGuide;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;
import com.sydevia.widget.XMBannerView;

import app.brivezo.AlarmPushController;
import app.brivezo.BriveZoManager;
import app.brivezo.ConfigManager;
import app.brivezo.NewMessageChecker;

import ui.adapter.DeviceListAdapter;
import ui.adapter.DeviceListAdapter3;

import idr.IdrManager;

import devicecontacts.DeviceUserManager;

import devicecontrol.ChannelStateProvider;
import device.DeviceListManager;
import device.DeviceLoginChecker;
import device.PreviewPreloader;

import app.account.AccountManager;
import app.event.EventLogBuilder;
import app.event.EventType;
import analytics.Analytics;

import ability.AbilityChecker;
import cache.DeviceCacheHelper;
import ability.ConfigCallback;
import ability.DeviceAbilityManager;
import banner.BannerConfig;
import ble.BleScanCallback;
import ble.BleScanManager;
import convert.ByteConverter;
import loading.LoadingDialog;
import app.activity2.ActivityHolder;
import common.AppUtils;
import common.ClickGuard;
import common.PreferenceStore;
import help.HelpDialog;
import event.DeviceEvent;
import permission.PermissionResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import network.ApiCall;
import network.ApiResponse;

import util.ChangeCallbackHelper;
import util.CrashTracker;
import util.DeviceChangeNotifier;
import app.util.DeviceFeatureUtils;
import util.DeviceListStore;
import app.util.FeatureFlags;
import app.util.LogUtils;
import app.util.LogUtils2;
import app.util.LoginTracker;
import app.util.NetworkUtils2;
import app.util.PrivacyPrefs;
import app.util.PushManager;
import app.util.PushRouter;
import util.ShareHelper;
import app.util.StatusBarHelper;
import app.util.TaskRunner;
import app.util.ToastUtils;

import callback.ConfigResultListener;
import callback.DeviceItemListener;
import app.loading.LoadingView;
import callback.PermissionCallback;

import api.ApiFactory;
import api.CapsApi;

import logger.AppLogger;

/**
 * The fragment implements the list, item, alarm, IoT and BLE-presenter callbacks itself. The
 * managers wired in initListViews and initBleSearch therefore call straight back into this
 * instance, and replies such as onSwitchStateChanged or onEventResult land here.
 */
public class DeviceFragment extends BasePermissionFragment implements DeviceListManager.Callback, DeviceItemListener, AdapterView.OnItemClickListener, LoadingView,
        ListFunctionDialog.FunctionCallback, DeviceAlarmManager.AlarmCallback, View.OnClickListener, DeviceTypeMapper.Callback, DevicePresenter.DeviceActionListener {
    /**
     * Created in onAttach before the superclass call. It must already exist when createContentView
     * runs createDoorbellManager from its device list, and when initListViews builds both adapters
     * on its devices.
     */
    public DeviceListManager deviceManager;
    /**
     * Large-preview list. initListeners shows it when isSmallPreview is false, and
     * switchPreviewMode(false) animates back to it.
     */
    public MyListView listView;
    /**
     * Small-preview list. It also hosts drag reordering while the custom order is being edited;
     * setDragMode turns its drag support and edit mode on and off.
     */
    public DragListView dragListView;
    public DeviceListAdapter3 listAdapter;
    public DeviceListAdapter dragAdapter;
    public View rootView11;
    public String accountKey;
    /**
     * Saved custom order for the current account, held as serial strings built from st_0_Devmac.
     * getSortIndex ranks devices by their index here, and saveDeviceOrder rewrites it in place
     * from the current list order.
     */
    public List<String> deviceMacs;
    public ChannelStateProvider channelStateManager;
    public TextView deleteTipView;
    public XTitleBar sortTitleBar;
    public LinearLayout sortModeLayout;
    public TextView deviceCountView;
    public CheckedTextView sortRecommendView;
    public CheckedTextView sortSnView;
    public CheckedTextView sortUserView;
    public CheckedTextView sortUseTimesView;
    public CheckedTextView sortOnlineView;
    public CheckedTextView sortAddTimeView;
    public CheckedTextView previewBigView;
    public CheckedTextView previewSmallView;
    public View closeSortView;
    public XTitleBar titleBar;
    public ButtonCheck addDeviceButton;
    public XMBannerView topBanner;
    public XMBannerView bottomBanner;
    public List<XMBannerInfoBean> bannerList;
    public IdrManager doorbellManager;
    public ListFunctionDialog functionDialog;
    public DragSortController dragFloatManager;
    public DeviceAlarmManager pushSwitchController;
    public DeviceTypeMapper iotManager;
    /**
     * True when the small list (dragListView) is the chosen preview. It is loaded from
     * PreferenceStore in onActivityCreated and changed only by the two preview buttons in onClick.
     */
    public boolean isSmallPreview = false;
    /**
     * True while drag editing is on. Only setDragMode sets it. While it holds, onItemAction codes
     * 13 and 14 show a toast instead of acting, and the showDeviceMenu flow callback returns
     * without showing the dialog.
     */
    public boolean isSortMode = false;
    public String userId = "";
    public ConfigManager configManager;
    public int loadTimeoutSeconds = 30;
    /**
     * Device index waiting to be scrolled to, or -1 for none. locateDevice sets it, and
     * scrollToPendingLocate consumes it and resets it to -1.
     */
    public int pendingLocatePosition = -1;
    public int pendingOffsetX = 0;
    public int pendingOffsetY = 0;
    public boolean isFirstLoad = true;
    public AnimatorSet rightOutSet;
    public AnimatorSet rightInSet;
    public AnimatorSet leftOutSet;
    public AnimatorSet leftInSet;
    /**
     * Set in onPause and cleared in onResume. locateDevice stores its target but does not scroll
     * while this is true, so the scroll happens in the next onResume.
     */
    public boolean isPaused;
    /**
     * QR data received by ShowGuideSaveQrcode and held until the next onResume, which passes it to
     * handleQrCodeData and clears it.
     */
    public ScanQrCodeInfo pendingQrInfo;
    public DevicePresenter bleSearchManager;
    /**
     * Active sort rule, read by DeviceSortComparator on every compare. onClick maps the panel
     * buttons to 0 recommended, 1 serial, 2 online, 4 use count and 5 add time, and
     * applyCustomOrder sets 3 for the saved user order. The value is persisted under Sort_mode.
     */
    public int sortMode = 0;
    /**
     * Every BLE MAC seen by the current scan. searchBleDevices uses it to decide whether a result
     * is new or replaces an existing entry in bleDevices.
     */
    public List<String> bleScannedMacs = new ArrayList<>();
    /**
     * Devices built from BLE scan results, one DevicePojo per MAC. A known MAC with network type 1
     * is swapped for a fresh entry with type 2.
     */
    public List<DevicePojo> bleDevices = new ArrayList<>();
    /**
     * Cleared while the fragment is hidden (onHiddenChanged). BLE devices found in that time are
     * still recorded, but the search popup is not shown for them.
     */
    public boolean isVisibleToUser = true;
    public static String alexaSyncTag = "link-alexa-sync";
    /**
     * Static, so it is shared by every instance of the fragment. searchBleDevices sets it to false
     * on its first run, and every later call returns early while it stays false.
     */
    public static boolean searchAllowed = true;
    /**
     * Bound to the main looper, so its toasts and dialogs run on the UI thread whatever thread
     * sends the message. Every handled code casts msg.obj to RetrievePasswordActivity.CodeResult,
     * so senders must attach one.
     */
    public Handler verifyCodeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RetrievePasswordActivity.CodeResult pojo = (RetrievePasswordActivity.CodeResult) msg.obj;
            // Codes 0 and 1 show the same "sent to" toast with the target, 2 shows the target in
            // an OK dialog, and 3 reports that fetching the code failed. Any other code is
            // ignored.
            switch (msg.what) {
                case 0:
                case 1:
                    Toast.makeText(activity, FunSDK.TS("RegCode_Send_To") + " " + pojo.getTarget(), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    CommonDialogs.showOkDialog(getContext(), FunSDK.TS("TR_Verification_Code") + "\n" + pojo.getTarget(), null);
                    break;
                case 3:
                    Toast.makeText(activity, FunSDK.TS("TR_Get_Code_Failed"), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * The selected-page callback is set only on topBanner (see showBanners), and it forwards to
     * onBannerSelected.
     */
    public BaseBannerView.OnSelectCallback bannerSelectCallback = selectedAdPosition -> onBannerSelected(selectedAdPosition);
    /**
     * Both banner views share this click listener, so a click on either opens the bannerList entry
     * at the clicked index.
     */
    public XMBannerView.OnItemClickListener bannerClickListener = position -> onBannerItemClick(position);
    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The adapter position counts header views such as the banner, so the header count is
            // subtracted to get the device index. Returning true consumes the long press so no
            // normal click follows.
            showDeviceMenu(position - listView.getHeaderViewsCount());
            return true;
        }
    };
    public MyListView.XListViewListener refreshListener = new MyListView.XListViewListener() {
        @Override
        public void onRefresh() {
            // Banners are fetched again with silentRefresh true, so a failed or empty response
            // leaves the current banner visible instead of calling hideBanner.
            if (DataCenter.getInstance().hasValidLoginType(MyApplication.getInstance()) && !FeatureFlags.isEnabled(MyApplication.getInstance(), "SUPPORT_GOOGLE_AD")) {
                loadBanners(true);
            }
            // The loading dialog covers the state refresh. Both pull indicators are stopped right
            // away below, so only the dialog marks that a refresh is running.
            LoadingDialog.getInstance(getActivity()).showWithText(FunSDK.TS("Get_Device_Status"));
            // Clears the alarm manager's pending motion requests before every device's state is
            // queried again.
            pushSwitchController.clearMotionRequests();
            deviceManager.refreshDeviceStates();
            listView.stopRefresh();
            dragListView.stopRefresh();
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * Stops the shared presenter before the rejection is sent. onEventResult event 5 releases it
     * when the accept or reject result comes back.
     */
    private void onRejectShare(int position, View view) {
        ActivityHolder.stopPresenter();
        deviceManager.rejectShare(position);
    }

    /**
     * Same pairing as onRejectShare: stopPresenter here, releasePresenter in onEventResult event
     * 5.
     */
    private void onAcceptShare(int position, View view) {
        ActivityHolder.stopPresenter();
        deviceManager.acceptShare(position);
    }

    /**
     * Lets both adapters read a doorbell's state by serial. It returns 0 until
     * createDoorbellManager has set doorbellManager.
     */
    public DeviceListAdapter3.StateProvider stateProvider = new DeviceListAdapter3.StateProvider() {
        @Override
        public int getState(String sn) {
            if (doorbellManager == null) {
                return 0;
            }
            return doorbellManager.getState(sn);
        }
    };

    /**
     * Orders SDBDeviceInfo entries by the fragment's current sortMode, read on every compare, so
     * changing sortMode and re-sorting gives a new order. Serial ties compare the strings built
     * from st_0_Devmac. An unknown mode returns 0, and because Collections.sort is stable the
     * existing order is then kept.
     */
    public class DeviceSortComparator implements Comparator<Object> {
        public DeviceSortComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            SDBDeviceInfo device1 = (SDBDeviceInfo) o1;
            SDBDeviceInfo device2 = (SDBDeviceInfo) o2;
            // Mode 1: plain serial string order, for example "a2" before "b1".
            if (sortMode == 1) {
                String sn1 = ByteConverter.bytesToString(device1.st_0_Devmac);
                String sn2 = ByteConverter.bytesToString(device2.st_0_Devmac);
                return sn1.compareTo(sn2);
            } else if (sortMode == 2) {
                if (device1.isOnline && !device2.isOnline) {
                    return -1;
                } else if (!device1.isOnline && device2.isOnline) {
                    return 1;
                } else {
                    String sn1 = ByteConverter.bytesToString(device1.st_0_Devmac);
                    String sn2 = ByteConverter.bytesToString(device2.st_0_Devmac);
                    return sn1.compareTo(sn2);
                }
            } else if (sortMode == 3) {
                int sortIndex1 = getSortIndex(device1);
                int sortIndex2 = getSortIndex(device2);
                if (sortIndex1 < 0 && sortIndex2 < 0) {
                    if (device1.isOnline && !device2.isOnline) {
                        return -1;
                    } else if (!device1.isOnline && device2.isOnline) {
                        return 1;
                    } else {
                        String sn1 = ByteConverter.bytesToString(device1.st_0_Devmac);
                        String sn2 = ByteConverter.bytesToString(device2.st_0_Devmac);
                        return sn1.compareTo(sn2);
                    }
                } else if (sortIndex1 >= 0 && sortIndex2 < 0) {
                    return -1;
                } else if (sortIndex1 < 0 && sortIndex2 >= 0) {
                    return 1;
                } else if (sortIndex1 < sortIndex2) {
                    return -1;
                } else if (sortIndex1 > sortIndex2) {
                    return 1;
                }
                return 0;
            } else if (sortMode == 4) {
                int index1 = getUseFrequencyOf(device1);
                int index2 = getUseFrequencyOf(device2);
                if (index1 > 0 || index2 > 0) {
                    if (index1 >= 0 && index2 < 0) {
                        return -1;
                    } else if (index1 < 0 && index2 >= 0) {
                        return 1;
                    } else if (index1 > index2) {
                        return -1;
                    } else if (index1 < index2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    if (device1.isOnline && !device2.isOnline) {
                        return -1;
                    } else if (!device1.isOnline && device2.isOnline) {
                        return 1;
                    } else {
                        String sn1 = ByteConverter.bytesToString(device1.st_0_Devmac);
                        String sn2 = ByteConverter.bytesToString(device2.st_0_Devmac);
                        return sn1.compareTo(sn2);
                    }
                }
            } else if (sortMode == 5) {
                String time1 = deviceManager.getAddTime(device1.getSN());
                String time2 = deviceManager.getAddTime(device2.getSN());
                if (!device1.isSharedDev() && !device2.isSharedDev()) {
                    return time2.compareTo(time1);
                } else if (device1.isSharedDev() && !device2.isSharedDev()) {
                    return 1;
                } else if (!device1.isSharedDev() && device2.isSharedDev()) {
                    return -1;
                } else if (device1.isOnline && !device2.isOnline) {
                    return -1;
                } else if (!device1.isOnline && device2.isOnline) {
                    return 1;
                } else {
                    String sn1 = ByteConverter.bytesToString(device1.st_0_Devmac);
                    String sn2 = ByteConverter.bytesToString(device2.st_0_Devmac);
                    return sn1.compareTo(sn2);
                }
            } else if (sortMode == 0) {
                if (device1.isOnline && !device2.isOnline) {
                    return -1;
                } else if (!device1.isOnline && device2.isOnline) {
                    return 1;
                }
                String time1 = deviceManager.getAddTime(device1.getSN());
                String time2 = deviceManager.getAddTime(device2.getSN());
                if (!device1.isSharedDev() && !device2.isSharedDev()) {
                    return time2.compareTo(time1);
                } else if (device1.isSharedDev() && !device2.isSharedDev()) {
                    return 1;
                } else if (!device1.isSharedDev() && device2.isSharedDev()) {
                    return -1;
                } else {
                    String sn1 = ByteConverter.bytesToString(device1.st_0_Devmac);
                    String sn2 = ByteConverter.bytesToString(device2.st_0_Devmac);
                    return sn1.compareTo(sn2);
                }
            }
            return 0;
        }
    }

    /**
     * Always applies the saved custom order, whatever sortMode holds, using the same rules as mode
     * 3. onClick uses it to lay out the list before drag editing starts, so the user edits from
     * the saved order.
     */
    public class UserSortComparator implements Comparator<Object> {
        public UserSortComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            SDBDeviceInfo device1 = (SDBDeviceInfo) o1;
            SDBDeviceInfo device2 = (SDBDeviceInfo) o2;
            int sortIndex1 = getSortIndex(device1);
            int sortIndex2 = getSortIndex(device2);
            if (sortIndex1 < 0 && sortIndex2 < 0) {
                if (device1.isOnline && !device2.isOnline) {
                    return -1;
                } else if (!device1.isOnline && device2.isOnline) {
                    return 1;
                } else {
                    String sn1 = ByteConverter.bytesToString(device1.st_0_Devmac);
                    String sn2 = ByteConverter.bytesToString(device2.st_0_Devmac);
                    return sn1.compareTo(sn2);
                }
            } else if (sortIndex1 >= 0 && sortIndex2 < 0) {
                return -1;
            } else if (sortIndex1 < 0 && sortIndex2 >= 0) {
                return 1;
            } else if (sortIndex1 < sortIndex2) {
                return -1;
            } else if (sortIndex1 > sortIndex2) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Drop handler for dragListView. It moves the dragged device from srcPosition to dstPosition
     * in dragAdapter and does nothing when both are equal. The large list's adapter is notified so
     * it redraws. The new order is saved only when applyCustomOrder runs.
     */
    private void swapDeviceOrder(int srcPosition, int dstPosition) {
        if (srcPosition != dstPosition) {
            SDBDeviceInfo origin = (SDBDeviceInfo) dragAdapter.getItem(srcPosition);
            dragAdapter.removeDevice(srcPosition);
            dragAdapter.addDevice(dstPosition, origin);
            listAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Left button of sortTitleBar: leaves drag editing without saving. The shared DataCenter list
     * is re-sorted with the unchanged sortMode, which discards the dragged order, and the title
     * bar is hidden.
     */
    private void applySortChanges() {
        Collections.sort(DataCenter.getInstance().getDevices(), new DeviceSortComparator());
        setDragMode(false);
        listAdapter.notifyDataSetChanged();
        // When the large preview is the chosen mode, switchPreviewMode(false) animates from
        // dragListView back to listView, undoing the switch made when editing began.
        if (!isSmallPreview) {
            switchPreviewMode(false);
        }
        sortTitleBar.setVisibility(View.GONE);
    }

    /**
     * Right button of sortTitleBar: commits the dragged order. It sets and persists mode 3, and
     * saveDeviceOrder records the current list order, so later mode-3 sorts through getSortIndex
     * reproduce it.
     */
    private void applyCustomOrder() {
        // Ignores rapid repeat taps, so a double tap cannot save and switch views twice.
        if (AppUtils.isFastClick()) {
            return;
        }
        sortMode = 3;
        PreferenceStore.getInstance(getContext()).putInt("Sort_mode", sortMode);
        sortTitleBar.setVisibility(View.GONE);
        setDragMode(false);
        saveDeviceOrder();
        if (!isSmallPreview) {
            switchPreviewMode(false);
        }
        listAdapter.notifyDataSetChanged();
        dragAdapter.notifyDataSetChanged();
    }

    /**
     * position indexes bannerList, the same list whose picture URLs were given to both banner
     * views. A user without a valid login gets a toast and nothing opens.
     */
    private void onBannerItemClick(int position) {
        if (!DataCenter.getInstance().hasValidLoginType(MyApplication.getInstance())) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_Banner_Please_Login"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (null != bannerList && bannerList.size() > position) {
            XMBannerInfoBean bannerInfoBean = bannerList.get(position);
            PushRouter.openBanner(getActivity(), bannerInfoBean);
        }
        // Click analytics. Any exception here, such as bannerList being null or too short, is
        // caught and printed so it cannot break the click.
        try {
            new EventLogBuilder(EventType.CLICK_HOME_BANNER).addParam("banner_id", bannerList.get(position).getId()).addParam("businessType",
                    bannerList.get(position).getBusinessType()).send();

            Analytics.logEventValue("banner_click", bannerList.get(position).getId() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only from the confirm button of the delete dialog built for onItemAction code 12.
     */
    private void onConfirmDelete(int position, View view) {
        deviceManager.deleteDevice(position);
    }

    /**
     * Result callback for the AlarmPushController in openPushSettings. A negative arg1 shows the
     * node error. Otherwise what 6000 and 6001 call onResume to reload the list and then show
     * "Already_Open" or "Already_Close". The return value is 0 on every path.
     */
    private int handlePushOpenResult(Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        new EventLogBuilder(EventType.CLICK_HOME_ITEM_PUSH).addParam("isOpen", msg.what == 6000).addParam("error_code_str", msg.arg1 + "").send();

        if (msg.arg1 < 0) {
            ToastUtils.showMessage(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        } else {
            if (msg.what == 6000 || msg.what == 6001) {
                onResume();
            }
            if (msg.what == 6000) {
                ToastUtils.showMessage("Already_Open");
            } else if (msg.what == 6001) {
                ToastUtils.showMessage("Already_Close");
            }
            return 0;
        }
    }

    /**
     * Called from the PushManager listener in openPushSetActivity to reload the list through the
     * normal resume steps.
     */
    private void refreshOnResume() {
        onResume();
    }

    /**
     * Callback for openWbsPushSettings. It follows the same flow as handlePushOpenResult and also
     * stores the outcome per device: 6000 saves device_push_<sn> as true and
     * device_subscribe_status_<sn> as 2, and 6001 saves false and 1. For serial "abc", 6000 writes
     * device_push_abc=true.
     */
    private int handleSubscribeResult(String sn, Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        new EventLogBuilder(EventType.CLICK_HOME_ITEM_PUSH).addParam("isOpen", msg.what == 6000).addParam("error_code_str", msg.arg1 + "").send();

        if (msg.arg1 < 0) {
            ToastUtils.showMessage(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        } else {
            if (msg.what == 6000) {
                ToastUtils.showMessage("Already_Open");
                PreferenceStore.getInstance(getActivity()).putBoolean("device_push_" + sn, true);
                PreferenceStore.getInstance(getActivity()).putInt("device_subscribe_status_" + sn, 2);
                onResume();
            } else if (msg.what == 6001) {
                ToastUtils.showMessage("Already_Close");
                PreferenceStore.getInstance(getActivity()).putBoolean("device_push_" + sn, false);
                PreferenceStore.getInstance(getActivity()).putInt("device_subscribe_status_" + sn, 1);
                onResume();
            }
            return 0;
        }
    }

    /**
     * Shows banner pictures as list headers. The first successful call builds two XMBannerView
     * headers, one per list, and logs show events. Later calls only replace the URLs and the
     * interval. It returns early when the lifecycle is destroyed, the root view is gone, or the
     * data is null or empty.
     */
    public final void showBanners(List<XMBannerInfoBean> data, boolean silentRefresh) {
        if (isLifecycleDestroyed()) {
            return;
        }
        if (rootView11 == null) {
            return;
        }
        bannerList = data;
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        List<String> urlList = new ArrayList<>();
        for (XMBannerInfoBean bannerInfoBean : bannerList) {
            urlList.add(bannerInfoBean.getPicUrl());
        }
        if (topBanner != null && bottomBanner != null) {
            topBanner.setImageUrls(urlList);
            bottomBanner.setImageUrls(urlList);
            // The rotation interval comes from the first banner only and is given in seconds: 5
            // becomes 5000 ms. A value of zero or less keeps each view's default interval.
            int interval = bannerList.get(0).getRotationDuration();
            if (interval > 0) {
                topBanner.setInterval(interval * 1000);
                bottomBanner.setInterval(interval * 1000);
            }
        } else {
            WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            // Banner width is the screen width minus the left margin on both sides. Height is
            // width × 0.31578946, so a width of 1000 px gives 315 px. Both headers use this
            // height.
            int width = wm.getDefaultDisplay().getWidth() - ((int) getActivity().getResources().getDimension(R.dimen.banner_margin_left)) * 2;
            topBanner = new XMBannerView(getActivity());
            bottomBanner = new XMBannerView(getActivity());
            int interval = bannerList.get(0).getRotationDuration();
            if (interval > 0) {
                topBanner.setInterval(interval * 1000);
                bottomBanner.setInterval(interval * 1000);
            }
            topBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.31578946F)));
            bottomBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.31578946F)));
            topBanner.setOnItemClickListener(bannerClickListener);
            bottomBanner.setOnItemClickListener(bannerClickListener);
            topBanner.setSelectCallBack(bannerSelectCallback);
            topBanner.setImageUrls(urlList);
            bottomBanner.setImageUrls(urlList);
            // Headers are added once. clearBanners removes them and nulls both fields, so the next
            // non-empty response goes through this branch again and rebuilds them.
            listView.addHeaderView(topBanner);
            dragListView.addHeaderView(bottomBanner);
            Analytics.logEvent("event_banner_end", "APP");
            for (XMBannerInfoBean bannerInfoBean : bannerList) {
                new EventLogBuilder(EventType.SHOW_HOME_BANNER).addParam("banner_id", bannerInfoBean.getId()).send();
            }
        }
    }

    /**
     * Central dispatcher for list item actions. The click callbacks below map to these codes: 0
     * share, 2 cloud events, 3 settings, 4 cloud storage, 6 alarm subscribe, 9 cloud server, 12
     * delete. Before the switch, every action makes the device current in DataCenter (type, id and
     * info), which the screens opened next read. A missing device at position ends the call
     * silently.
     */
    @Override
    public void onItemAction(int action, int position, int subAction) {
        SDBDeviceInfo info = deviceManager.getDevice(position);
        if (info == null) {
            return;
        }
        String sn = info.getSN();
        String devName = info.getDevName();
        DataCenter.getInstance().setCurrentDevType(info.st_7_nType);
        DataCenter.getInstance().setCurrentDevId(sn);
        DataCenter.getInstance().setCurrentDevice(info);
        switch (action) {
            // Users with a valid login share through the permission screen. Everyone else gets a
            // share link built by shareDeviceByLink.
            case 0:
                if (DataCenter.getInstance().hasValidLoginType(getActivity())) {
                    shareDevice(sn);
                    break;
                }
                shareDeviceByLink(sn);
                break;
            // Channel 0 is made current before the push settings flow, which logs in and picks a
            // settings screen.
            case 1:
                if (checkDevicePermission(position)) {
                    DataCenter.getInstance().setCurrentChannel(0);
                    openPushSettingsFor(position);
                }
                break;
            // Cloud events go through openDeviceShare, which leads to the alarm or monitor view.
            // The click is logged even when the permission check fails.
            case 2:
                if (checkDevicePermission(position)) {
                    openDeviceShare(position, sn);
                }
                new EventLogBuilder(EventType.CLICK_ITEM_HOME_CLOUD_EVENT).send();
                return;
            case 3:
                if (checkDevicePermission(position)) {
                    DataCenter.getInstance().setCurrentChannel(0);
                    openDeviceSettings(position, sn);
                }
                break;
            // Cloud storage uses goods type "xmc.css"; openCloudService checks the cloud ability
            // before choosing a screen.
            case 4:
                if (checkDevicePermission(position)) {
                    openCloudService(position, sn, "xmc.css");
                }
                new EventLogBuilder(EventType.CLICK_ITEM_HOME_CLOUD).send();
                break;
            case 5:
                if (checkDevicePermission(position)) {
                    openPanoramicPtz(sn, info.st_7_nType);
                }
                break;
            case 6:
                toggleSubscribe(sn, position);
                break;
            // Cellular service opens without the permission check used by cloud storage, and
            // openCloudService sends it straight to the web screen.
            case 7:
                openCloudService(position, sn, "net.cellular");
                new EventLogBuilder(EventType.CLICK_ITEM_HOME_CLOUD_FLOW).send();
                break;
            // Only the permission check runs. Its side effect is the dialog for a pending or
            // rejected share.
            case 8:
                checkDevicePermission(position);
                break;
            case 9:
                openCloudServer(sn);
                break;
            case 11:
                if (checkDevicePermission(position)) {
                    showDeviceMenu(position);
                }
                break;
            // Shared devices name their owner in the prompt, with "000" when no owner is known.
            // The delete runs only after confirmation, through onConfirmDelete.
            case 12: {
                String message;
                if (info.isSharedDev()) {
                    String owner = DataCenter.getInstance().getShareOwner(sn);
                    message = String.format("\u3010%s@%s\u3011%s", devName, TextUtils.isEmpty(owner) ? "000" : owner,
                            FunSDK.TS("Delete_dev_tip"));
                } else {
                    message = String.format("\u3010%s\u3011%s", devName, FunSDK.TS("Delete_dev_tip"));
                }
                CommonDialogs.showConfirmCancelDialog(activity, message, view -> onConfirmDelete(position, view), null, false);
                break;
            }
            // Opens the device preview. It is blocked in sort mode, needs permission and online
            // state, and then a flow check whose success opens the device through
            // openDeviceByPosition. deviceIntoMonitor also uses this code.
            case 13:
                if (isSortMode) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                if (checkDevicePermission(position)) {
                    if (!info.isOnline) {
                        Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BriveZoManager.getInstance().checkFlowAndNotify(sn, activity, new BriveZoManager.FlowCheckCallback() {
                        @Override
                        public void onResult(boolean success, boolean isChecked) {
                            if (success) {
                                openDeviceByPosition(position);
                            }
                        }
                    });
                }
                break;
            case 14:
                if (isSortMode) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                showDeviceMenu(position);
                break;
            case 15:
                HelpDialog.of(getContext()).show(FunSDK.TS("TR_Offline_Help_Title"), 0, 0);
                break;
            // Opens channel subAction of a device. When that channel's state is 1, the user may
            // modify config and the device reports SupportAPPCtrlWifiNVRPairIPC, it logs in and
            // opens the wireless pairing guide instead.
            case 16: {
                if (!checkDevicePermission(position)) {
                    return;
                }
                if (!info.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (channelStateManager.getChannelState(sn, subAction) == 1 && info.hasPermissionModifyConfig()
                        && FunSDK.GetDevAbility(sn, "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                    new DeviceLoginChecker(new DeviceLoginChecker.Callback() {
                        @Override
                        public void showLoading(boolean show) {
                            if (show) {
                                LoadingDialog.getInstance(activity).show();
                            } else {
                                LoadingDialog.getInstance(activity).dismiss();
                            }
                        }

                        @Override
                        public Context getContext() {
                            return activity;
                        }

                        @Override
                        public void onLoginResult(String devId, boolean success, int flag) {
                            if (success) {
                                Intent intent = new Intent(getContext(), WirelessPairingGuideActivity.class);
                                intent.putExtra("devId", devId);
                                startActivity(intent);
                            }
                        }
                    }).login(sn, true);
                    break;
                }
                DataCenter.getInstance().setCurrentDevType(info.st_7_nType);
                // The arrays have four slots but only the first is filled. openChannels grows them
                // to the device's channel count when it has more than one channel.
                String[] devIds = new String[4];
                int[] devTypes = new int[4];
                devIds[0] = ByteConverter.bytesToString(info.st_0_Devmac);
                devTypes[0] = info.st_7_nType;
                openChannels(devIds, devTypes, info, null, subAction);
                break;
            }
            case 17:
                if (!checkDevicePermission(position)) {
                    return;
                }
                if (!info.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onItemScanQr(position);
                break;
            // Codes 18, 19 and 20 send switch states 2, 1 and 0 to onSwitchControl.
            case 18:
                onSwitchControl(position, 2);
                break;
            case 19:
                onSwitchControl(position, 1);
                break;
            case 20:
                onSwitchControl(position, 0);
                break;
            case 21:
                if (!checkDevicePermission(position)) {
                    return;
                }
                if (!info.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onIotSceneClick(position);
                break;
            default:
                break;
        }
    }

    /**
     * Each click callback below forwards to onItemAction with a fixed code, so the per-action
     * checks live in one switch.
     */
    @Override
    public void onShareClick(int position) {
        onItemAction(0, position, 0);
    }

    @Override
    public void onAlarmSubscribeClick(int position) {
        onItemAction(6, position, 0);
    }

    @Override
    public void onDeleteClick(int position) {
        onItemAction(12, position, 0);
    }

    @Override
    public void onCloudEventClick(int position) {
        onItemAction(2, position, 0);
    }

    @Override
    public void onCloudServerClick(int position) {
        onItemAction(9, position, 0);
    }

    @Override
    public void onCloudStorageClick(int position) {
        onItemAction(4, position, 0);
    }

    @Override
    public void onSettingsClick(int position) {
        onItemAction(3, position, 0);
    }

    /**
     * The parameter is a list position; it is looked up with getDevice().
     */
    @Override
    public void onItemScanQr(int position) {
        SDBDeviceInfo target = deviceManager.getDevice(position);
        if (target == null) {
            return;
        }
        if (!target.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        } else {
            DataCenter.getInstance().setCurrentDevType(target.st_7_nType);
            DataCenter.getInstance().setCurrentDevId(target.getSN());
            DataCenter.getInstance().setCurrentDevice(target);
            // After a successful login it starts the QR scanner with Add_Dev_Type 9 for request
            // code 1. A failed login does nothing, though the device was already made current in
            // DataCenter.
            new DeviceLoginChecker(new DeviceLoginChecker.Callback() {
                @Override
                public void showLoading(boolean show) {
                    if (show) {
                        LoadingDialog.getInstance(getActivity()).show();
                    } else {
                        LoadingDialog.getInstance(getActivity()).dismiss();
                    }
                }

                @Override
                public Context getContext() {
                    return activity;
                }

                @Override
                public void onLoginResult(String source, boolean isConnect, int flag) {
                    if (isConnect) {
                        Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                        intent.putExtra("Add_Dev_Type", 9);
                        startActivityForResult(intent, 1);
                    }
                }
            }).login(target.getSN(), true);
        }
    }

    /**
     * Login must succeed before IOTSceneSetActivity opens. That screen receives no extras, so it
     * depends on the current device just stored in DataCenter.
     */
    @Override
    public void onIotSceneClick(int position) {
        SDBDeviceInfo info = deviceManager.getDevice(position);
        if (info == null) {
            return;
        }
        if (!info.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        DataCenter.getInstance().setCurrentDevType(info.st_7_nType);
        DataCenter.getInstance().setCurrentDevId(info.getSN());
        DataCenter.getInstance().setCurrentDevice(info);
        new DeviceLoginChecker(new DeviceLoginChecker.Callback() {
            @Override
            public void showLoading(boolean show) {
                if (show) {
                    LoadingDialog.getInstance(getActivity()).show();
                } else {
                    LoadingDialog.getInstance(getActivity()).dismiss();
                }
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void onLoginResult(String devId, boolean success, int flag) {
                if (success) {
                    Intent intent = new Intent(activity, IOTSceneSetActivity.class);
                    startActivity(intent);
                }
            }
        }).login(info.getSN(), true);
    }

    /**
     * Shows the loading dialog and asks iotManager to switch the device. onSwitchStateChanged
     * hides the dialog when the reply arrives.
     */
    @Override
    public void onSwitchControl(int position, int state) {
        if (!checkDevicePermission(position)) {
            return;
        }
        SDBDeviceInfo info = deviceManager.getDevice(position);
        if (info == null) {
            return;
        }
        if (!info.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        iotManager.switchControl(info.getSN(), state);
    }

    /**
     * Users with a valid login go to the permission screen with share type 1. Others see a device
     * QR dialog built with an empty password.
     */
    @Override
    public void onShareQrClick(int position) {
        SDBDeviceInfo info = deviceManager.getDevice(position);
        if (info == null) {
            return;
        }
        if (DataCenter.getInstance().hasValidLoginType(getContext())) {
            ShareDevSetPermissionActivity.launch(getContext(), info.getSN(), "DP_PTZ,DP_Intercom,DP_LocalStorage", 1, true);
        } else {
            DevQrCodeDlg dlg = new DevQrCodeDlg();
            dlg.setDevId(info.getSN());
            dlg.setPassword("");
            dlg.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
        }
    }

    /**
     * Reply to onSwitchControl. It clears the loading dialog and updates the list item and, when
     * one exists, the function dialog so its switch matches the list.
     */
    @Override
    public void onSwitchStateChanged(String devId, int state) {
        setLoading(false);
        listAdapter.updateIotState(devId, state);
        ListFunctionDialog dialog = functionDialog;
        if (dialog != null) {
            dialog.updateSwitchState(devId, state);
        }
    }

    @Override
    public void onLocalTipChanged(String devId, boolean flag) {
        listAdapter.setNoDisturbVisible(devId, flag);
    }

    /**
     * Stores the new doorbell state and redraws that device in both adapters, so stateProvider
     * returns the new value.
     */
    public void onIdrStateChanged(String devId, int state) {
        doorbellManager.updateState(devId, state);
        listAdapter.refreshIdrState(devId);
        dragAdapter.refreshDeviceState(devId);
    }

    /**
     * Pushes the motion alarm switch state into both adapters so both previews show the same
     * switch.
     */
    @Override
    public void onMotionStateChanged(String devId, boolean check) {
        listAdapter.setAlarmSetState(devId, check);
        dragAdapter.setAlarmSetState(devId, check);
    }

    /**
     * Called when a device is removed (onEventResult event 3), so a device that is added again
     * starts its use count at zero.
     */
    public final void resetUseFrequency(String deviceId) {
        PreferenceStore.getInstance(getContext()).putInt("UseFrequency" + deviceId, 0);
    }

    /**
     * Adds one to the stored count under "UseFrequency" plus the id, so 2 becomes 3. Callers do
     * this only while sortMode is 4.
     */
    public final void increaseUseFrequency(String deviceId) {
        int frequency = PreferenceStore.getInstance(getContext()).getInt("UseFrequency" + deviceId, 0);
        PreferenceStore.getInstance(getContext()).putInt("UseFrequency" + deviceId, ++frequency);
    }

    /**
     * Position of the device's serial in the saved order, or -1 when the list is null or does not
     * hold the device. In the comparators -1 sorts after any saved device.
     */
    public final int getSortIndex(SDBDeviceInfo info) {
        List<String> macs = deviceMacs;
        if (macs != null) {
            return macs.indexOf(ByteConverter.bytesToString(info.st_0_Devmac));
        }
        return -1;
    }

    /**
     * Reads the stored count, defaulting to 0 for a device never opened in use-count mode.
     */
    public final int getUseFrequencyOf(SDBDeviceInfo info) {
        return PreferenceStore.getInstance(getContext()).getInt("UseFrequency" + info.getSN(), 0);
    }

    /**
     * Fetches banner campaigns for this app and skips the call when the APP_KEY flag is empty. The
     * request carries appkey, campaignType 1, the app version and, when an account name exists,
     * the username. The callback is tied to the fragment lifecycle. silentRefresh true
     * (pull-to-refresh) keeps the current banner on failure; false (first load) calls hideBanner.
     */
    public final void loadBanners(boolean silentRefresh) {
        CapsApi capsApi = ApiFactory.create(CapsApi.class);
        String appKey = FeatureFlags.getValue(MyApplication.getInstance(), "APP_KEY");
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("appkey", appKey);
        map.put("campaignType", 1);
        map.put("versionName", com.blankj.utilcode.util.AppUtils.getAppVersionName());
        String username = DataCenter.getInstance().getAccountName();
        if (!TextUtils.isEmpty(username)) {
            map.put("username", username + "");
        }

        ApiCall<BaseResponse<List<XMBannerInfoBean>>> call = capsApi.getBanners(map);
        Analytics.logEvent("event_bannerad_start", "APP");

        call.enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(getLifecycle()) {

            @Override
            public void onFailure(String msg) {
                if (!silentRefresh) {
                    hideBanner();
                }
                AppLogger.log("tag1", Thread.currentThread().getName() + "--" + msg);
            }

            @Override
            public void onSuccess(ApiResponse<BaseResponse<List<XMBannerInfoBean>>> response) {
                try {
                    // Any exception while reading the body, such as a null body, is caught below,
                    // and neither show nor clear runs then.
                    List<XMBannerInfoBean> list = response.body().getData();

                    if (null != list && list.size() > 0) {
                        showBanners(list, silentRefresh);
                    } else {
                        if (!silentRefresh) {
                            hideBanner();
                        }
                        // An empty or null list removes the existing headers in both modes unless
                        // BannerConfig keeps them.
                        clearBanners();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unless BannerConfig keeps banners, it releases each banner view, removes it from its list's
     * headers and nulls the field. bannerList is nulled so clicks after this find nothing to open.
     */
    public final void clearBanners() {
        if (BannerConfig.getInstance().shouldKeepBanner(getContext())) {
            return;
        }
        if (null != topBanner) {
            topBanner.release();
            listView.removeHeaderView(topBanner);
            topBanner = null;
        }
        if (null != bottomBanner) {
            bottomBanner.release();
            dragListView.removeHeaderView(bottomBanner);
            bottomBanner = null;
        }
        bannerList = null;
    }

    public final void hideBanner() {

    }

    public static void onBannerSelected(int position) {
    }

    /**
     * Rebuilds deviceMacs in place from deviceManager's current order and stores it under the
     * account key. Mode-3 sorting then reproduces this order. The account key is read again in
     * case the account changed since onActivityCreated.
     */
    public void saveDeviceOrder() {
        accountKey = LoginTracker.getAccountKey(getContext());
        if (deviceMacs == null) {
            deviceMacs = new ArrayList<>();
        } else {
            deviceMacs.clear();
        }
        for (SDBDeviceInfo info : deviceManager.getDevices()) {
            deviceMacs.add(ByteConverter.bytesToString(info.st_0_Devmac));
        }
        DeviceListStore.save(getContext(), (Serializable) deviceMacs, accountKey);
    }

    /**
     * Scrolls whichever list is visible to the pending device and marks it in that adapter. The
     * list row is the device index plus one, so index 4 scrolls to row 5, 200 px from the top. It
     * resets the pending index so each request runs once; with -1 it does nothing.
     */
    public final void scrollToPendingLocate() {
        if (pendingLocatePosition < 0) {
            return;
        }
        if (isSmallPreview) {
            dragAdapter.setLocatePosition(pendingLocatePosition);
            dragListView.smoothScrollToPositionFromTop((pendingLocatePosition + 1), 200);
            dragListView.setSelection((pendingLocatePosition + 1));
        } else {
            listAdapter.setLocatePosition(pendingLocatePosition);
            listView.smoothScrollToPositionFromTop((pendingLocatePosition + 1), 200);
            listView.setSelection((pendingLocatePosition + 1));
        }
        pendingLocatePosition = -1;
    }

    /**
     * Setup runs in this order: preview mode, saved order for the account, sort mode, component
     * wiring, then a first sort. The device list is already available from deviceManager (created
     * in onAttach).
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accountKey = LoginTracker.getAccountKey(getContext());
        isSmallPreview = PreferenceStore.getInstance(getContext()).isSmallPreview();
        deviceMacs = (List) DeviceListStore.load(getContext().getApplicationContext(), accountKey);
        sortMode = PreferenceStore.getInstance(getContext()).getInt("Sort_mode", 0);
        // Add-time sorting needs a valid login; without one the recommended order (0) is used,
        // matching setSortPanelVisible hiding that option.
        if (sortMode == 5 && !DataCenter.getInstance().hasValidLoginType(getContext())) {
            sortMode = 0;
        }
        initComponents();
        // Sorts the loaded list once the adapters exist, then shows a one-time error if a device
        // requested from outside is not in the list.
        onDevicesLoaded();
        checkDeviceInList(DataCenter.getInstance().getDeskDevId());
    }

    /**
     * initListViews must run first because initAddButton and initListeners use the adapters and
     * lists it sets up. The loading text appears only when there are devices whose state will be
     * queried.
     */
    public final void initComponents() {
        initListViews();
        initAddButton();
        initListeners();
        if (!deviceManager.hasNoDevice() && getActivity() != null && !getActivity().isFinishing()) {
            LoadingDialog.getInstance(getActivity()).showWithText(FunSDK.TS("Get_Device_Status"));
        }
        deviceManager.loadDevices();
    }

    /**
     * Both adapters are built on deviceManager's device list and share stateProvider, the alarm
     * manager, the channel state provider and the IoT mapper, so replies from those managers reach
     * both lists.
     */
    public final void initListViews() {
        deviceManager.setCallback(this);
        listAdapter = new DeviceListAdapter3(getActivity(), listView, deviceManager.getDevices());
        listAdapter.setStateProvider(stateProvider);
        listView.setAdapter(listAdapter);
        listView.setDivider(null);
        listView.setXListViewListener(refreshListener);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(itemLongClickListener);
        deviceManager.setDeviceListener(this);
        listAdapter.setItemListener(this);
        dragFloatManager = createDragFloatManager(dragListView);
        dragListView.setFloatViewManager(dragFloatManager);
        dragListView.setOnTouchListener(dragFloatManager);
        dragListView.setDragEnabled(true);
        dragAdapter = new DeviceListAdapter(getActivity(), dragListView, deviceManager.getDevices());
        dragAdapter.setStateProvider(stateProvider);
        dragAdapter.setItemListener(this);
        dragListView.setAdapter(dragAdapter);
        dragListView.setDivider(new ColorDrawable(-5197648));
        dragListView.setXListViewListener(refreshListener);
        functionDialog = new ListFunctionDialog();
        functionDialog.setmListFunctionCallBack(this);
        // Dropping a dragged row moves the device through swapDeviceOrder.
        dragListView.setDropListener((from, to) -> swapDeviceOrder(from, to));
        pushSwitchController = new DeviceAlarmManager(this);
        listAdapter.setController(pushSwitchController);
        dragAdapter.setPresenter(pushSwitchController);
        channelStateManager = ChannelStateProvider.getInstance();
        channelStateManager.register(listAdapter);
        channelStateManager.addStateListener(listAdapter);
        listAdapter.setPresenter(channelStateManager);
        dragAdapter.setSelectionListener(channelStateManager);
        iotManager = DeviceTypeMapper.getInstance();
        iotManager.setCallback(this);
        listAdapter.setCallback(iotManager);
        dragAdapter.setCallback(iotManager);
        loadUserId();
        // A pending Alexa link is resumed from preferences. A stored request flag or author code
        // counts only within 300000 ms of the stored timestamp: a stamp at 1,000,000 ms stays
        // valid until just before 1,300,000 ms. A missing timestamp is read by getLong, whose
        // default the code does not set.
        String authorCode = PreferenceStore.getInstance(getContext()).getString("alexa_temp_author_code", "");
        long cacheTimestamp = PreferenceStore.getInstance(getContext()).getLong("alexa_temp_timestamp");
        long currentTimeMillis = System.currentTimeMillis();
        boolean reqValid = System.currentTimeMillis() - cacheTimestamp < 300000L;
        boolean fromBaseWeb = PreferenceStore.getInstance(getContext()).getBoolean("alexa_flag_alexa_req", false);
        AppLogger.log("link-alexa", " cuTime  " + System.currentTimeMillis() + " cacheTimestamp: " + cacheTimestamp);
        AppLogger.log("link-alexa", " fromBasewebAct::  " + fromBaseWeb + " reqvalid: " + reqValid);
        if (fromBaseWeb && reqValid) {
            startActivity(new Intent(getActivity(), ThirdServiceActivity.class));
        }
        AppLogger.log("link-alexa", " cutime::  " + currentTimeMillis + " cachetime: " + cacheTimestamp);
        boolean codeValid = System.currentTimeMillis() - cacheTimestamp < 300000L;
        // A stored author code is handed to ThirdServiceActivity as an extra under the same key it
        // was saved with.
        if (!TextUtils.isEmpty(authorCode) && codeValid) {
            Intent intent = new Intent(getActivity(), ThirdServiceActivity.class);
            intent.putExtra("alexa_temp_author_code", authorCode);
            startActivity(intent);
        }
        updateAddButtonVisibility();
        // API 31 and later need BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older versions need fine
        // location to scan. A scan starts here only when the permission, the Bluetooth privacy
        // setting and a valid login are all present.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 31) {
            if (PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT") && PrivacyPrefs.isBluetoothEnabled() && DataCenter.getInstance().hasValidLoginType(getContext())) {
                searchBleDevices();
            }
        } else if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION") && PrivacyPrefs.isBluetoothEnabled()
                && DataCenter.getInstance().hasValidLoginType(getContext())) {
            searchBleDevices();
        }
        // The permission prompt runs at most once from here: the pop_permission_window flag is
        // cleared before asking, so a refusal is not asked again. It also needs SUPPORT_GOOGLE_AD
        // and a valid login.
        boolean popPermissionWindow = PreferenceStore.getInstance(getContext()).getBoolean("pop_permission_window", true);
        if (FeatureFlags.isEnabled(getContext(), "SUPPORT_GOOGLE_AD") && popPermissionWindow && DataCenter.getInstance().hasValidLoginType(getContext())) {
            PreferenceStore.getInstance(getContext()).putBoolean("pop_permission_window", false);
            if (sdkInt < 31) {
                if (!PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                    // After a grant, it scans when the Bluetooth setting is on and otherwise asks
                    // the user to turn Bluetooth on.
                    checkPermissions(FunSDK.TS("TR_Location_Permission_Denied_Tip"), new PermissionCallback() {
                        @Override
                        public void onResult(PermissionResult result) {
                            if (PermissionUtils.isGranted(result.permissions)) {
                                if (PrivacyPrefs.isBluetoothEnabled()) {
                                    searchBleDevices();
                                } else {
                                    showOpenBluetoothDialog();
                                }
                            }
                        }
                    }, "android.permission.ACCESS_FINE_LOCATION");
                }
            } else if (!PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT")) {
                // The request also lists fine location, but only the two Bluetooth permissions are
                // checked in the result.
                checkPermissions(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        if (PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN",
                                "android.permission.BLUETOOTH_CONNECT")) {
                            if (PrivacyPrefs.isBluetoothEnabled()) {
                                searchBleDevices();
                            } else {
                                showOpenBluetoothDialog();
                            }
                        }
                    }
                }, "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN",
                        "android.permission.BLUETOOTH_CONNECT");
            }
        }
    }

    /**
     * The presenter shows found BLE devices and reports choices back through onBleDeviceSelected,
     * onBleDevicesFound and onCancel.
     */
    public final void initBleSearch() {
        bleSearchManager = new DevicePresenter(getActivity());
        bleSearchManager.setListener(this);
    }

    /**
     * When DeviceFeatureUtils.enabled, the list matching isSmallPreview is shown at start, and the
     * title's left button opens serial-number adding (type 7) for a result. The title text and
     * close view both toggle the sort panel.
     */
    public final void initListeners() {
        if (DeviceFeatureUtils.enabled) {
            if (isSmallPreview) {
                listView.setVisibility(View.GONE);
                dragListView.setVisibility(View.VISIBLE);
                titleBar.setLeftBtnValue(1);
            } else {
                listView.setVisibility(View.VISIBLE);
                dragListView.setVisibility(View.GONE);
                titleBar.setLeftBtnValue(0);
            }
            titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
                @Override
                public void onLeftClick() {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(DeviceFragment.this.getContext(), SnAddDevActivity.class);
                    intent.putExtra("Add_Dev_Type", 7);
                    startActivityForResult(intent, 1);
                }
            });
        }
        // The right title button opens serial-number adding when ONLY_SUPPORT_SN_ADD is on, and
        // otherwise the Wi-Fi/base station flow with an analytics event.
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (FeatureFlags.isEnabled(DeviceFragment.this.getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                    titleBar.setRightBtnValue(0);
                } else {
                    startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    titleBar.setRightBtnValue(0);
                    new EventLogBuilder(EventType.START_ADD_DEV).send();
                }
            }
        });
        // The title's arrow state records whether the panel is open, so each tap passes its
        // inverse to open or close it.
        titleBar.setOnTitleTextClick(new XTitleBar.OnTitleTextClickListener() {
            @Override
            public void onTitleTextClick() {
                setSortPanelVisible(!titleBar.isTitleRightArrowChecked());
            }
        });
        // Left button cancels the edited order (applySortChanges); right button saves it
        // (applyCustomOrder).
        sortTitleBar.setLeftTvClick(() -> applySortChanges());
        sortTitleBar.setRightTvClick(() -> applyCustomOrder());
        sortRecommendView.setOnClickListener(this);
        sortSnView.setOnClickListener(this);
        sortOnlineView.setOnClickListener(this);
        sortUserView.setOnClickListener(this);
        sortUseTimesView.setOnClickListener(this);
        sortAddTimeView.setOnClickListener(this);
        previewBigView.setOnClickListener(this);
        previewSmallView.setOnClickListener(this);
        closeSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSortPanelVisible(!titleBar.isTitleRightArrowChecked());
            }
        });
    }

    /**
     * Loads the four flip animators and sets the camera distance to density × 16000 (48000 at
     * density 3). Each out animation, on ending, swaps which list is visible and starts the
     * matching in animation. switchPreviewMode sets all targets before starting.
     */
    public final void initAnimators() {
        rightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.right_out_animation);
        rightInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.right_in_animation);
        leftOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_out_animation);
        leftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_in_animation);
        float distance = getResources().getDisplayMetrics().density * 16000;
        listView.setCameraDistance(distance);
        dragListView.setCameraDistance(distance);
        rightOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                listView.setVisibility(View.INVISIBLE);
                dragListView.setVisibility(View.VISIBLE);
                rightInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        leftOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                listView.setVisibility(View.VISIBLE);
                dragListView.setVisibility(View.INVISIBLE);
                leftInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * The add button runs the same choice as the right title button. After that, pull-to-load is
     * turned off and pull-to-refresh on for both lists, and the animators and BLE presenter are
     * created, which later code expects to exist.
     */
    public final void initAddButton() {
        addDeviceButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck check, boolean checked) {
                if (FeatureFlags.isEnabled(DeviceFragment.this.getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                    titleBar.setRightBtnValue(0);
                } else {
                    startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    titleBar.setRightBtnValue(0);
                    new EventLogBuilder(EventType.START_ADD_DEV).send();
                }
                return false;
            }
        });
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        dragListView.setPullLoadEnable(false);
        dragListView.setPullRefreshEnable(true);
        initAnimators();
        initBleSearch();
    }

    /**
     * Shows a one-time error when devId, such as a desk shortcut id, is not among the loaded
     * devices. An empty id is ignored.
     */
    public void checkDeviceInList(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        boolean devInList = false;
        for (SDBDeviceInfo info : deviceManager.getDevices()) {
            if (info.getSN().equals(devId)) {
                devInList = true;
                break;
            }
        }
        if (!devInList) {
            ToastUtils.showErrorOnce("TR_Not_Login_Or_Dev_Not_In_List");
        }
    }

    /**
     * Ignored while either list is refreshing. Shared devices go straight to the delete prompt
     * (code 12). Own devices pass the permission and flow checks, and the flow callback fills and
     * shows functionDialog. The callback returns if sort mode started or the dialog is already
     * added, which stops a second copy opening.
     */
    public final void showDeviceMenu(int position) {
        if (listView.isRefreshing() || dragListView.isRefreshing()) {
            return;
        }
        SDBDeviceInfo deviceInfo = deviceManager.getDevice(position);
        if (null == deviceInfo) {
            return;
        }

        if (deviceInfo.isSharedDev()) {
            onItemAction(12, position, 0);
        } else {
            String sn = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);

            if (!checkDevicePermission(position)) {
                return;
            }
            BriveZoManager.getInstance().checkFlowAndNotify(sn, getContext(), new BriveZoManager.FlowCheckCallback() {
                @Override
                public void onResult(boolean success, boolean isChecked) {
                    if (isSortMode || functionDialog.isAdded()) {
                        return;
                    }
                    int devceType = deviceInfo.st_7_nType;
                    functionDialog.setDevId(sn);
                    functionDialog.setEditMode(false);
                    functionDialog.setAlarmOpen(pushSwitchController.isPushEnabled(sn));
                    functionDialog.setSwitchState(iotManager.getSwitchState(sn));
                    functionDialog.show(getActivity().getSupportFragmentManager(), "mListFunctionDialog");
                    // Doorbell types (AbilityChecker.isIdr) get preview turned off in the dialog.
                    functionDialog.setPreviewEnable(!AbilityChecker.isIdr(devceType));
                    functionDialog.initData(getActivity(), sn);
                    functionDialog.setPosition(position);
                    // setOwnDevice is true only when deviceManager reports share state -1 for this
                    // position.
                    functionDialog.setOwnDevice(deviceManager.getShareState(position) == -1);
                    functionDialog.setFlowState(success, isChecked);
                }
            });
        }
    }

    /**
     * Inflates and binds views. createDoorbellManager runs here and reads deviceManager's list, so
     * onAttach must have run. Banners are requested only with a valid login and SUPPORT_GOOGLE_AD
     * off.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView11 = inflater.inflate(R.layout.fragment_device, container, false);
        dragListView = (DragListView) rootView11.findViewById(R.id.main_lv_simple);
        listView = rootView11.findViewById(R.id.main_lv);
        titleBar = rootView11.findViewById(R.id.device_title);
        deleteTipView = rootView11.findViewById(R.id.delete_device_tip);
        addDeviceButton = rootView11.findViewById(R.id.btn_add_device_tip);
        sortTitleBar = rootView11.findViewById(R.id.sort_title);
        sortModeLayout = rootView11.findViewById(R.id.ll_sort_mode);
        deviceCountView = rootView11.findViewById(R.id.tv_dev_size);
        sortRecommendView = rootView11.findViewById(R.id.ctv_sort_by_recommend);
        sortSnView = rootView11.findViewById(R.id.ctv_sort_by_sn);
        sortOnlineView = rootView11.findViewById(R.id.ctv_sort_by_online);
        sortUserView = rootView11.findViewById(R.id.ctv_sort_by_user);
        sortUseTimesView = rootView11.findViewById(R.id.ctv_sort_by_use_times);
        sortAddTimeView = rootView11.findViewById(R.id.ctv_sort_by_add_time);
        previewBigView = rootView11.findViewById(R.id.ctv_preview_big);
        previewSmallView = rootView11.findViewById(R.id.ctv_preview_small);
        closeSortView = rootView11.findViewById(R.id.close_sort_view);
        StatusBarHelper.addTitleBarPadding(getContext(), sortTitleBar);
        sortTitleBar.setRightTextTypeface(null);
        sortTitleBar.resetRightText();
        sortTitleBar.setOnClickListener(view -> onTitleClick(view));
        createDoorbellManager();
        if (DataCenter.getInstance().hasValidLoginType(MyApplication.getInstance()) && !FeatureFlags.isEnabled(MyApplication.getInstance

                (), "SUPPORT_GOOGLE_AD")) {
            loadBanners(false);
        } else {
            hideBanner();
        }

        new EventLogBuilder(EventType.PAGE_HOME).send();
        return rootView11;
    }

    /**
     * Configures a DragSortController for the given list with the show_drag_view id and fixed
     * settings. initListViews installs the result as both the float view manager and the touch
     * listener.
     */
    public final DragSortController createDragFloatManager(DragSortListView dsListView) {
        DragSortController dragManager = new DragSortController(dsListView) {
            @Override
            public View b(int position) {
                return super.b(position);
            }
        };
        dragManager.m(R.id.show_drag_view);
        dragManager.n(0);
        dragManager.q(true);
        dragManager.d(-1);
        return dragManager;
    }

    /**
     * Opens or closes the sort panel, and does nothing while there are no devices. The device
     * count line is hidden when exactly one device exists. Check marks follow the stored
     * Sort_mode, while the preview marks follow isSmallPreview.
     */
    public final void setSortPanelVisible(boolean show) {
        if (deviceManager.getDevices().size() < 1) {
            return;
        }
        titleBar.setBCTitleRightArrowChecked(show);
        if (show) {
            sortModeLayout.setVisibility(View.VISIBLE);
        } else {
            sortModeLayout.setVisibility(View.GONE);
        }
        if (deviceManager.getDevices().size() <= 1) {
            deviceCountView.setVisibility(View.GONE);
        } else {
            deviceCountView.setVisibility(View.VISIBLE);
        }
        deviceCountView.setText(String.format(FunSDK.TS("TR_There_Are_Currently_X_Devices"), deviceManager.getDevices().size()));
        // This local copy shadows the field, so the checks below follow the persisted mode even
        // while drag editing leaves the field unchanged.
        int sortMode = PreferenceStore.getInstance(getContext()).getInt("Sort_mode", 0);
        if (sortMode == 0) {
            sortRecommendView.setChecked(true);
            sortSnView.setChecked(false);
            sortOnlineView.setChecked(false);
            sortUserView.setChecked(false);
            sortUseTimesView.setChecked(false);
            sortAddTimeView.setChecked(false);
        } else if (sortMode == 1) {
            sortRecommendView.setChecked(false);
            sortSnView.setChecked(true);
            sortOnlineView.setChecked(false);
            sortUserView.setChecked(false);
            sortUseTimesView.setChecked(false);
            sortAddTimeView.setChecked(false);
        } else if (sortMode == 2) {
            sortRecommendView.setChecked(false);
            sortSnView.setChecked(false);
            sortOnlineView.setChecked(true);
            sortUserView.setChecked(false);
            sortUseTimesView.setChecked(false);
            sortAddTimeView.setChecked(false);
        } else if (sortMode == 3) {
            sortRecommendView.setChecked(false);
            sortSnView.setChecked(false);
            sortOnlineView.setChecked(false);
            sortUserView.setChecked(true);
            sortUseTimesView.setChecked(false);
            sortAddTimeView.setChecked(false);
        } else if (sortMode == 4) {
            sortRecommendView.setChecked(false);
            sortSnView.setChecked(false);
            sortOnlineView.setChecked(false);
            sortUserView.setChecked(false);
            sortUseTimesView.setChecked(true);
            sortAddTimeView.setChecked(false);
        } else if (sortMode == 5) {
            sortRecommendView.setChecked(false);
            sortSnView.setChecked(false);
            sortOnlineView.setChecked(false);
            sortUserView.setChecked(false);
            sortUseTimesView.setChecked(false);
            sortAddTimeView.setChecked(true);
        }
        if (isSmallPreview) {
            previewSmallView.setChecked(true);
            previewBigView.setChecked(false);
        } else {
            previewSmallView.setChecked(false);
            previewBigView.setChecked(true);
        }
        // Without a valid login the add-time option is hidden. A stored mode 5 then resets the
        // field to 0 and checks "recommended"; the stored preference is left as it was.
        if (!DataCenter.getInstance().hasValidLoginType(getContext())) {
            sortAddTimeView.setVisibility(View.GONE);
            if (sortMode == 5) {
                this.sortMode = 0;
                sortRecommendView.setChecked(true);
            }
        }
        // Login type 3 hides both title buttons.
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
            titleBar.setLeftVisible(View.GONE);
            titleBar.setRightVisible(View.GONE);

        }
    }

    /**
     * Results posted by deviceManager. Event 0 checks messages and reloads. Event 1 (states
     * updated) reloads, shows the home popup and starts the push service unless the logout flag is
     * set. Event 2 reloads and hides loading. Event 3 (device removed) stops its channel query and
     * resets its use count. Event 4 attaches a doorbell. Event 5 reports a share reply. Event 6
     * refreshes after a short delay.
     */
    @Override
    public void onEventResult(int eventId, int code, Object param) {
        switch (eventId) {
            case 0:
                NewMessageChecker.getInstance().checkNewMessages(getActivity());
                reloadDeviceList();
                updateAddButtonVisibility();
                break;
            case 1:
                LogUtils.debug(getActivity(), "Update DevList State Ok");
                reloadDeviceList();
                showHomePopup();
                try {
                    boolean isLoginOUt = PreferenceStore.getInstance(getContext()).getBoolean("LOGIN_OUT_FLAG", false);
                    if (getActivity() != null && !isLoginOUt) {
                        Intent intentReceiver = new Intent();
                        intentReceiver.putExtra("refreshBindDev", true);
                        AlarmPushController.startPushService(getActivity(), intentReceiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                reloadDeviceList();
                setLoading(false);
                break;
            case 3:
                // The removed device's serial arrives as param. Its channel query and use count
                // are cleared only when param is a String and the adapter exists.
                if (param instanceof String && listAdapter != null) {
                    if (channelStateManager != null) {
                        channelStateManager.stopQuery((String) param);
                    }
                    resetUseFrequency((String) param);
                }
                reloadDeviceList();
                updateAddButtonVisibility();
                break;
            case 4:
                doorbellManager.attachSn((String) param);
                break;
            case 5:
                // Releases the presenter stopped in onAcceptShare or onRejectShare. Code 1 is an
                // accept and code 2 a reject, each with a Boolean success param.
                ActivityHolder.releasePresenter();
                if (code == 1) {
                    if (param instanceof Boolean && (boolean) param) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();
                        // A successful accept tells other EventBus subscribers that a share was
                        // accepted.
                        EventBus.getDefault().post(new DeviceEvent("", DeviceEvent.TypeEvent.SHARE_ACCEPT, null));
                    } else {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
                    }
                } else if (code == 2) {
                    if (param instanceof Boolean && (boolean) param) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
                    }
                }
                reloadDeviceList();
                updateAddButtonVisibility();
                break;
            case 6:
                updateAddButtonVisibility();
                // With an empty device list the home popup runs, which shows the add-device guide
                // on first use or requests a banner otherwise.
                List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDevices();
                if (deviceList == null || deviceList.isEmpty()) {
                    showHomePopup();
                }

                Handler handler = new Handler(Looper.getMainLooper());
                // The reload waits 500 ms on the main looper.
                handler.postDelayed(() -> reloadDeviceList(), 500L);
                break;
            default:
                break;
        }
    }

    /**
     * No devices: the add button shows and the delete tip and sort arrow hide. Otherwise the add
     * button hides and the arrow shows; the delete tip is left as it is.
     */
    public final void updateAddButtonVisibility() {
        if (deviceManager.hasNoDevice()) {
            addDeviceButton.setVisibility(View.VISIBLE);
            deleteTipView.setVisibility(View.GONE);
            titleBar.setViewVisibility(XTitleBar.ViewType.mTitleRightArrow, View.GONE);
        } else {
            addDeviceButton.setVisibility(View.GONE);
            titleBar.setViewVisibility(XTitleBar.ViewType.mTitleRightArrow, View.VISIBLE);
        }
    }

    /**
     * Opens the tapped device after the same permission, online and flow checks as code 13.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ClickGuard counts clicks per view and position, and any count above 1 is dropped so a
        // double tap opens one screen.
        if (ClickGuard.getInstance().getClickCount(getActivity(), view.hashCode() + "_" + position) > 1) {
            return;
        }
        // The header count (banner and others) is subtracted so the index matches deviceManager's
        // list.
        final int index = position - listView.getHeaderViewsCount();
        if (!checkDevicePermission(index)) {
            return;
        }

        SDBDeviceInfo deviceInfo = deviceManager.getDevice(index);
        if (null == deviceInfo) {
            return;
        }
        String sn = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
        if (!deviceInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        } else {
            BriveZoManager.getInstance().checkFlowAndNotify(sn, activity, new BriveZoManager.FlowCheckCallback() {
                @Override
                public void onResult(boolean success, boolean isChecked) {
                    if (success) {
                        openDeviceByPosition(index);
                    }
                }
            });
        }
    }

    public static void onTitleClick(View v) {
    }

    /**
     * Offered when a sleeping doorbell cannot be woken. It needs a stored device_software entry
     * and a master account. The device must then report xmc.css.vid.support, in which case cloud
     * video opens; every other case shows "Can_Not_Wake_Up".
     */
    public final void switchToCloudVideo(String devId) {
        if (PreferenceStore.getInstance(getActivity()).getString("device_software" + devId, null) != null
                && DeviceUserManager.isMasterAccount(getActivity(), devId)) {
            DeviceAbilityManager.getInstance().getAbility(getContext(), devId, "xmc.css.vid.support", false,
                    new ConfigCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                            if (null != aBoolean && aBoolean) {
                                Toast.makeText(getContext(), FunSDK.TS("Turn_To_Cloud_Video_Tip"), Toast.LENGTH_LONG).show();
                                DataCenter.getInstance().setCurrentDevId(devId);
                                deviceManager.openCloudVideo(devId);
                            } else {
                                Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches by target class. DevPushSetActivity toggles the subscription directly.
     * DevAlarmPushSetActivity runs a PushManager that reloads the list when done.
     * WbsSmartAlertSetActivity uses openWbsPushSettings. Any other class does nothing.
     */
    public final void openPushSetActivity(boolean supportAlarmSet, Class<?> cls, SDBDeviceInfo deviceInfo, boolean needCreate) {
        if (DevPushSetActivity.class == cls) {
            openPushSettings(deviceInfo, needCreate);
        } else if (DevAlarmPushSetActivity.class == cls) {
            PushManager pushManager = new PushManager(getActivity(), deviceInfo, needCreate);
            pushManager.start();
            pushManager.setListener(() -> {
                refreshOnResume();
            });
        } else if (WbsSmartAlertSetActivity.class == cls) {
            openWbsPushSettings(supportAlarmSet, deviceInfo, needCreate);
        }
    }

    /**
     * Shared loading switch, used by the IoT and doorbell callbacks. It uses the fragment's
     * activity field, not getActivity().
     */
    @Override
    public void setLoading(boolean showLoading) {
        if (showLoading) {
            LoadingDialog.getInstance(activity).show();
        } else {
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

    /**
     * Hiding or showing the fragment closes the sort panel and leaves drag editing without saving,
     * as Back does. While hidden, BLE scanning stops and isVisibleToUser blocks the search popup.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (sortModeLayout.getVisibility() == View.VISIBLE) {
            setSortPanelVisible(false);
        }
        if (sortTitleBar.getVisibility() == View.VISIBLE) {
            setDragMode(false);
            if (!isSmallPreview) {
                switchPreviewMode(false);
            }
            sortTitleBar.setVisibility(View.GONE);
        }
        if (hidden) {
            isVisibleToUser = false;
            BleScanManager.getInstance().stopScan();
        } else {
            isVisibleToUser = true;
        }
    }

    /**
     * Device change messages on the main thread. Ids 2, 5, 6/12 notify an external change service
     * with "update", "add" or "delete". That call passes userId, which stays empty until
     * loadUserId's callback fills it. Other ids only refresh state or attach doorbells.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getMessageId()) {
            case 2:
                // Id 2 is a device information change.
                Log.e(alexaSyncTag, "change infomation--------------");
                DeviceChangeNotifier.notifyChange(event.getDevId(), "update", getContext(), userId,
                        new DeviceChangeNotifier.DeviceChangeCallback() {
                            @Override
                            public void onNotifyStart() {
                            }

                            @Override
                            public void onNotifySuccess() {
                                ChangeCallbackHelper.onNotifySuccess(this);
                            }

                            @Override
                            public void onNotifyFailed() {
                                ChangeCallbackHelper.onNotifyFailed(this);
                            }

                            @Override
                            public void onNotifyEnd() {
                            }

                            @Override
                            public void onNetworkError() {
                                ChangeCallbackHelper.onNetworkError(this);
                            }

                            @Override
                            public void onTimeout() {
                                ChangeCallbackHelper.onTimeout(this);
                            }
                        });
                break;
            // A newly added doorbell is attached first so its state can be queried. The device is
            // added to deviceManager only with a valid login, and subscribers get an ADD_DEV
            // event.
            case 5:
                if (AbilityChecker.isIdr(event.getDevType())) {
                    doorbellManager.attachSn(event.getDevId());
                    deviceManager.updateDeviceState(event.getDevId());
                }
                if (DataCenter.getInstance().hasValidLoginType(getContext())) {
                    deviceManager.onDeviceAdded(event.getDevId());
                }
                EventBus.getDefault().post(new DeviceEvent(event.getDevId(), DeviceEvent.TypeEvent.ADD_DEV, null));
                DeviceChangeNotifier.notifyChange(event.getDevId(), "add", getContext(), userId,
                        new DeviceChangeNotifier.DeviceChangeCallback() {
                            @Override
                            public void onNotifyStart() {
                            }

                            @Override
                            public void onNotifySuccess() {
                                ChangeCallbackHelper.onNotifySuccess(this);
                            }

                            @Override
                            public void onNotifyFailed() {
                                ChangeCallbackHelper.onNotifyFailed(this);
                            }

                            @Override
                            public void onNotifyEnd() {
                            }

                            @Override
                            public void onNetworkError() {
                                ChangeCallbackHelper.onNetworkError(this);
                            }

                            @Override
                            public void onTimeout() {
                                ChangeCallbackHelper.onTimeout(this);
                            }
                        });
                break;
            // Ids 6 and 12 both remove a device: doorbells are detached, subscribers get
            // REMOVE_DEV, and the change service is told "delete".
            case 6:
            case 12:
                if (AbilityChecker.isIdr(event.getDevType())) {
                    doorbellManager.detachSn(event.getDevId());
                }
                EventBus.getDefault().post(new DeviceEvent(event.getDevId(), DeviceEvent.TypeEvent.REMOVE_DEV, null));
                DeviceChangeNotifier.notifyChange(event.getDevId(), "delete", getContext(), userId,
                        new DeviceChangeNotifier.DeviceChangeCallback() {
                            @Override
                            public void onNotifyStart() {
                            }

                            @Override
                            public void onNotifySuccess() {
                                ChangeCallbackHelper.onNotifySuccess(this);
                            }

                            @Override
                            public void onNotifyFailed() {
                                ChangeCallbackHelper.onNotifyFailed(this);
                            }

                            @Override
                            public void onNotifyEnd() {
                            }

                            @Override
                            public void onNetworkError() {
                                ChangeCallbackHelper.onNetworkError(this);
                            }

                            @Override
                            public void onTimeout() {
                                ChangeCallbackHelper.onTimeout(this);
                            }
                        });
                break;
            // Id 7 refreshes one device's state. Id 8 does this only for doorbells, after
            // attaching them.
            case 7:
                deviceManager.updateDeviceState(event.getDevId());
                break;
            case 8:
                if (AbilityChecker.isIdr(event.getDevType())) {
                    doorbellManager.attachSn(event.getDevId());
                    deviceManager.updateDeviceState(event.getDevId());
                }
                break;
            // Id 10 refreshes every device and announces the device as added; id 11 attaches
            // doorbells and announces it without refreshing.
            case 10:
                deviceManager.refreshDeviceStates();
                EventBus.getDefault().post(new DeviceEvent(event.getDevId(), DeviceEvent.TypeEvent.ADD_DEV, null));
                break;
            case 11:
                if (AbilityChecker.isIdr(event.getDevType())) {
                    doorbellManager.attachSn(event.getDevId());
                }
                EventBus.getDefault().post(new DeviceEvent(event.getDevId(), DeviceEvent.TypeEvent.ADD_DEV, null));
                break;
            default:
                break;
        }
    }

    /**
     * deviceManager must exist before super.onAttach runs, because the later lifecycle steps read
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        deviceManager = new DeviceListManager(getActivity());
        super.onAttach(activity);
    }

    /**
     * Each sort button stores the mode, re-sorts DataCenter's list, closes the panel and notifies
     * both adapters. The user-order button does not change sortMode. It starts drag editing, which
     * applyCustomOrder or applySortChanges later ends.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_sort_by_recommend:
                sortMode = 0;
                PreferenceStore.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevices(), new DeviceSortComparator());
                setSortPanelVisible(false);
                listAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                return;
            case R.id.ctv_sort_by_sn:
                sortMode = 1;
                PreferenceStore.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevices(), new DeviceSortComparator());
                setSortPanelVisible(false);
                listAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                return;
            case R.id.ctv_sort_by_online:
                sortMode = 2;
                PreferenceStore.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevices(), new DeviceSortComparator());
                setSortPanelVisible(false);
                listAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                return;
            case R.id.ctv_sort_by_user:
                // Drag editing happens in dragListView. From the large preview it first animates
                // to the small list; switchPreviewMode(true) ends with dragListView visible.
                if (!isSmallPreview) {
                    switchPreviewMode(true);
                }
                Collections.sort(DataCenter.getInstance().getDevices(), new UserSortComparator());
                sortTitleBar.setVisibility(View.VISIBLE);
                setDragMode(true);
                setSortPanelVisible(false);
                return;
            case R.id.ctv_sort_by_use_times:
                sortMode = 4;
                PreferenceStore.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevices(), new DeviceSortComparator());
                setSortPanelVisible(false);
                listAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                return;
            case R.id.ctv_sort_by_add_time:
                sortMode = 5;
                PreferenceStore.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevices(), new DeviceSortComparator());
                setSortPanelVisible(false);
                listAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                return;
            // Each preview button stores the choice and flips lists: true animates to dragListView
            // and false back to listView.
            case R.id.ctv_preview_big:
                isSmallPreview = false;
                PreferenceStore.getInstance(getContext()).setSmallPreview(isSmallPreview);
                switchPreviewMode(isSmallPreview);
                setSortPanelVisible(false);
                return;
            case R.id.ctv_preview_small:
                isSmallPreview = true;
                PreferenceStore.getInstance(getContext()).setSmallPreview(isSmallPreview);
                switchPreviewMode(isSmallPreview);
                setSortPanelVisible(false);
                return;
            default:
                break;
        }
    }

    /**
     * Returns false after closing the sort panel or leaving drag editing, and true when neither is
     * visible. Leaving drag editing here does not save the order.
     */
    public boolean onBackPressedHandled() {
        if (sortModeLayout.getVisibility() == View.VISIBLE) {
            setSortPanelVisible(false);
            return false;
        } else if (sortTitleBar.getVisibility() == View.VISIBLE) {
            setDragMode(false);
            if (!isSmallPreview) {
                switchPreviewMode(false);
            }
            sortTitleBar.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Drag editing and pull-to-refresh exclude each other: refresh is disabled while dragging is
     * enabled. isSortMode follows the flag.
     */
    public final void setDragMode(boolean enabled) {
        dragListView.setDragEnabled(enabled);
        dragAdapter.setEditMode(enabled);
        dragListView.setPullRefreshEnable(!enabled);
        isSortMode = enabled;
        dragAdapter.notifyDataSetChanged();
    }

    /**
     * true shows listView, then flips it out; at the animation's end dragListView is shown and
     * flipped in. false runs the reverse flip and also ends drag editing if it was on. In both
     * cases the out animation's listener sets the final visibility.
     */
    public final void switchPreviewMode(boolean isBig) {
        if (isBig) {
            listView.setVisibility(View.VISIBLE);
            dragListView.setVisibility(View.INVISIBLE);
            rightOutSet.setTarget(listView);
            rightInSet.setTarget(dragListView);
            rightOutSet.start();
        } else {
            dragListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            dragListView.setVisibility(View.VISIBLE);
            leftOutSet.setTarget(dragListView);
            leftInSet.setTarget(listView);
            leftOutSet.start();
            if (isSortMode) {
                setDragMode(false);
            }
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. Share type 3 is
     * ignored. Other types open UserQueryActivity with the device, type and permissions, and type
     * 1 also passes its share key and expiry.
     */
    @Subscribe
    public void shareDevSetPermission(ShareDevPermission sharedPermission) {
        if (null == sharedPermission) {
            return;
        }
        int shareType = sharedPermission.getShareType();
        if (shareType != 3) {
            Intent intent = new Intent(getActivity(), UserQueryActivity.class);
            intent.putExtra("devId", sharedPermission.getDevId());
            if (shareType == 1) {
                intent.putExtra("shareKey", sharedPermission.getShareKey());
                intent.putExtra("expireTime", sharedPermission.getExpireTime());
            }
            intent.putExtra("shareType", sharedPermission.getShareType());
            intent.putExtra("permissions", sharedPermission.getPermission());
            startActivity(intent);
        }
    }

    /**
     * Only stores the QR info; onResume handles it, so a dialog is not shown while the fragment is
     * paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShowGuideSaveQrcode(ScanQrCodeInfo qrCodeInfo) {
        pendingQrInfo = qrCodeInfo;
    }

    /**
     * Opens a device requested by id, for example from a desk shortcut. The stored desk id is
     * cleared first so it is handled once. The device's index in DataCenter's list is then opened
     * through code 13.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceIntoMonitor(final EventDeskDeviceId event) {
        checkDeviceInList(event.getDeviceId());
        DataCenter.getInstance().setDeskDevId(null);
        String devId = event.getDeviceId();
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        if (!TextUtils.isEmpty(devId) && null != devices && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getSN().equals(devId)) {
                    onItemAction(13, i, 0);
                    break;
                }
            }
        }
    }

    /**
     * Id 1 asks to scroll to a device. Its index is found by serial; -1 when absent, which makes
     * the scroll a no-op. While paused, the scroll waits for onResume.
     */
    @Subscribe
    public void locateDevice(MessageEvent event) {
        if (event != null && deviceManager != null && event.getMessageId() == 1) {
            String devId = event.getDevId();
            int position = -1;
            for (int i = 0; i < deviceManager.getDevices().size(); i++) {
                if (deviceManager.getDevices().get(i) != null
                        && devId.equals(ByteConverter.bytesToString(((SDBDeviceInfo) deviceManager.getDevices().get(i)).st_0_Devmac))) {
                    position = i;
                    break;
                }
            }
            pendingLocatePosition = position;
            if (!isPaused) {
                scrollToPendingLocate();
            }
        }
    }

    /**
     * Collects doorbell serials in two passes. The first array is sized for every device and
     * filled from the front, then copied to its exact length. With 5 devices of which 2 are
     * doorbells, IdrManager gets a 2-element array.
     */
    public final void createDoorbellManager() {
        List<SDBDeviceInfo> devices = deviceManager.getDevices();
        int size = devices.size();
        String[] idrIds = new String[size];
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (AbilityChecker.isIdr(devices.get(i).st_7_nType)) {
                idrIds[count] = ByteConverter.bytesToString(devices.get(i).st_0_Devmac);
                count++;
            }
        }
        String[] result = new String[count];
        System.arraycopy(idrIds, 0, result, 0, count);
        doorbellManager = new IdrManager(getActivity(), result);
    }

    /**
     * On first use it shows the add-device guide anchored to the title's right button. Otherwise
     * it asks HomePopManager for a banner when hosted by a BaseActivity. Both paths stop once the
     * lifecycle is destroyed.
     */
    public final void showHomePopup() {
        if (PreferenceStore.getInstance(getActivity()).isFirstUse()) {
            if (isLifecycleDestroyed()) {
                return;
            }
            new AddDeviceGuide(activity, titleBar.getRightBtn(), listView).show();
        } else {
            if (getActivity() == null || isLifecycleDestroyed()) {
                return;
            }
            if (getActivity() instanceof BaseActivity) {
                new HomePopManager().requestBanner((BaseActivity) getActivity());
            }
        }
    }

    /**
     * Subscribes when the device is not yet subscribed or needCreate is true; otherwise it
     * unsubscribes. handlePushOpenResult receives the result and hides the loading dialog.
     */
    public final void openPushSettings(SDBDeviceInfo deviceInfo, boolean needCreate) {
        boolean notSubscribed = !AlarmPushController.isSubscribed(deviceInfo.getSN());
        AlarmPushController pushController = new AlarmPushController((msg, msgContent) -> handlePushOpenResult(msg, msgContent));
        LoadingDialog.getInstance(getActivity()).show();
        if (notSubscribed || needCreate) {
            // The device name comes from DataCenter's record for the same serial, not from
            // deviceInfo.
            pushController.subscribe(deviceInfo.getSN(), ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN()).st_1_Devname), 0);
        } else {
            pushController.unsubscribe(deviceInfo.getSN(), 0);
        }
    }

    /**
     * Login type 2 cannot use push and gets a toast. For an online device the alarm push switch is
     * flipped: enabled becomes disabled and the reverse.
     */
    public final void toggleSubscribe(String devId, int position) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo deviceInfo = deviceManager.getDevice(position);
        if (null == deviceInfo) {
            return;
        }
        if (!deviceInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        } else {
            pushSwitchController.setAlarmPush(devId, !pushSwitchController.isPushEnabled(devId));
        }
    }

    /**
     * Picks the push settings path after login. Login type 2 is refused, and offline or missing
     * devices stop early. needCreate is worked out before the login because the subscribe call
     * needs it.
     */
    public final void openPushSettingsFor(int position) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        final SDBDeviceInfo deviceInfo = deviceManager.getDevice(position);
        if (null == deviceInfo) {
            return;
        }
        if (!deviceInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Whether the device info is missing is passed on as the subscribe "needCreate" flag.
        final boolean needCreate = DataCenter.getInstance().isDeviceInfoMissing(getActivity(), deviceInfo.getSN());
        new DeviceLoginChecker(new DeviceLoginChecker.Callback() {
            @Override
            public void showLoading(boolean show) {
                if (show) {
                    LoadingDialog.getInstance(activity).show();
                } else {
                    LoadingDialog.getInstance(activity).dismiss();
                }
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void onLoginResult(String source, boolean isConnect, int flag) {
                if (isConnect) {
                    // Single-channel devices of type 0 use modify permission and channel count to
                    // choose between WbsSmartAlertSetActivity, DevAlarmPushSetActivity and
                    // DevPushSetActivity, with supportAlarmSet true. Other single-channel types
                    // and all multi-channel or base devices choose by hasPermissionModifyConfig
                    // alone.
                    if (!DeviceFeatureUtils.isBaseCode(deviceInfo.st_7_nType) && !DeviceFeatureUtils.hasMultipleChannels(activity, deviceInfo.getSN())
                            && !DeviceAbilityManager.getInstance().isMultiChannel(activity, deviceInfo.getSN())) {
                        if (deviceInfo.st_7_nType == 0) {
                            if (DataCenter.getInstance().hasModifyConfigPermission(source)) {
                                if (DeviceFeatureUtils.hasMultipleChannels(activity, source)) {
                                    openPushSetActivity(true, WbsSmartAlertSetActivity.class, deviceInfo, needCreate);
                                } else {
                                    openPushSetActivity(true, DevAlarmPushSetActivity.class, deviceInfo, needCreate);
                                }
                            } else {
                                openPushSetActivity(true, DevPushSetActivity.class, deviceInfo, needCreate);
                            }
                        } else if (deviceInfo.hasPermissionModifyConfig()) {
                            openPushSetActivity(false, DevAlarmPushSetActivity.class, deviceInfo, needCreate);
                        } else {
                            openPushSetActivity(false, DevPushSetActivity.class, deviceInfo, needCreate);
                        }
                    } else if (deviceInfo.hasPermissionModifyConfig()) {
                        openPushSetActivity(false, WbsSmartAlertSetActivity.class, deviceInfo, needCreate);
                    } else {
                        openPushSetActivity(false, DevPushSetActivity.class, deviceInfo, needCreate);
                    }
                }
            }
        }).loginWithCheck(deviceInfo.getSN(), true, false);
    }

    /**
     * Login type 3 gets "AP_CONNECT_IS_NOT_SUPPORT" and type 2 the local-login toast. Otherwise
     * the device at position goes to openDeviceAlarmInfo.
     */
    public final void openDeviceShare(int position, String devId) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
            Toast.makeText(getActivity().getApplicationContext(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo deviceInfo = deviceManager.getDevice(position);
        if (null != deviceInfo) {
            openDeviceAlarmInfo(deviceInfo);
        }
    }

    /**
     * An offline device with missing info gets a toast and nothing opens. Otherwise the cloud
     * ability is read: when xmc.service.support is true its cloud state is passed on, and in every
     * other case 0.
     */
    public final void openDeviceAlarmInfo(final SDBDeviceInfo deviceInfo) {
        if (!deviceInfo.isOnline) {
            boolean infoMissing = DataCenter.getInstance().isDeviceInfoMissing(getContext(), deviceInfo.getSN());
            if (infoMissing) {
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show
                        ();
                return;
            }
        }
        DeviceAbilityManager.getInstance().getCloudAbility(activity, deviceInfo.getSN(), false, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                if (null != map && map.containsKey("xmc.service.support") && (Boolean) map.get("xmc.service.support")) {
                    int enableState = DeviceAbilityManager.getInstance().getCloudState(map);
                    openDeviceMonitorView(enableState, deviceInfo);
                } else {
                    openDeviceMonitorView(0, deviceInfo);
                }
            }
        });
    }

    /**
     * Multi-channel devices open WbsMonitorActivity with the stored channel count. Ids run 0..n-1
     * and every state is 4, so 3 channels gives ids {0,1,2} and states {4,4,4}, and an unstored
     * count gives empty arrays. Peephole types open the alarm picture/video screen; others open
     * MonitorActivity.
     */
    public final void openDeviceMonitorView(int cloudState, SDBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        int devType = deviceInfo.st_7_nType;
        String devId = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
        if (DeviceFeatureUtils.hasMultipleChannels(getContext(), devId)) {
            int chnCount = PreferenceStore.getInstance(getContext()).getInt("device_chn_count" + devId, 0);
            int[] chnStates = new int[chnCount];
            int[] chnIds = new int[chnCount];
            for (int i = 0; i < chnCount; i++) {
                chnStates[i] = 4;
                chnIds[i] = i;
            }
            WbsMonitorActivity.startWithCloudState(getActivity(), "", devId, devType, cloudState, chnStates, chnIds, false);
        } else if (AbilityChecker.isPeephole(devType)) {
            Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("devType", devType);
            intent.putExtra("cloudState", cloudState);
            startActivity(intent);
        } else {
            MonitorActivity.startWithCloudState(getActivity(), "", devId, -1, devType, cloudState, false);
        }
    }

    /**
     * Same subscribe-or-unsubscribe rule as openPushSettings. The result goes to
     * handleSubscribeResult, which also stores the per-device push flags.
     */
    public final void openWbsPushSettings(boolean support, SDBDeviceInfo info, boolean needCreate) {
        String devId = info.getSN();
        AlarmPushController pushController = new AlarmPushController((msg, msgContent) -> handleSubscribeResult(devId, msg, msgContent));
        boolean notSubscribed = !AlarmPushController.isSubscribed(devId);
        Log.e("tag1", "isPushSwitch = " + notSubscribed);
        LoadingDialog.getInstance(getActivity()).show();
        if (notSubscribed || needCreate) {
            pushController.subscribe(devId, ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(devId).st_1_Devname), 0);
        } else {
            pushController.unsubscribe(devId, 0);
        }
    }

    /**
     * Opens the desk device when it is in DataCenter's list and online. Nothing happens if it is
     * offline or absent, and the desk id then stays set. Any exception is caught and printed.
     */
    public final synchronized void checkDeviceIntent() {
        try {
            String deviceId = DataCenter.getInstance().getDeskDevId();
            if (!TextUtils.isEmpty(deviceId)) {
                EventDeskDeviceId event = new EventDeskDeviceId(deviceId);
                List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
                for (int i = 0; i < devices.size(); i++) {
                    SDBDeviceInfo deviceInfo = devices.get(i);
                    if (deviceInfo.getSN().equals(deviceId)) {
                        if (deviceInfo.isOnline) {
                            deviceIntoMonitor(event);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A push message whose URL starts with "jftech:" is routed at once and cleared. Otherwise it
     * needs a serial: that device is refreshed, and the stored message is posted on EventBus only
     * while the fragment is not hidden. A hidden fragment keeps the message for a later call.
     */
    public void handlePushMessage() {
        if (DataCenter.getInstance().getPushMsg() != null) {
            PushMsgBean bean = DataCenter.getInstance().getPushMsg();
            if (!TextUtils.isEmpty(bean.getUrl()) && bean.getUrl().startsWith("jftech:")) {
                PushRouter.openUrl(getActivity(), bean.getUrl(), bean.getType());
                DataCenter.getInstance().setPushMsg(null);
            } else {
                if (TextUtils.isEmpty(bean.getSn())) {
                    return;
                }
                deviceManager.refreshDevice(bean.getSn(), new DeviceListManager.RefreshCallback() {
                    @Override
                    public void onRefreshed() {
                        if (!isHidden()) {
                            if (DataCenter.getInstance().getPushMsg() != null) {
                                EventBus.getDefault().post(DataCenter.getInstance().getPushMsg());
                            }
                            DataCenter.getInstance().setPushMsg(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * When a valid serial is pending, it opens that device's channels if the device is in the
     * list, or the serial-number add screen if not. The pending id is cleared only after the
     * device is opened.
     */
    public final void handlePendingDeviceId() {
        if (AppUtils.isSn(DataCenter.getInstance().getPendingDevId())) {
            SDBDeviceInfo found = null;
            for (SDBDeviceInfo info : deviceManager.getDevices()) {
                if (StringUtils.contrast(ByteConverter.bytesToString(info.st_0_Devmac), DataCenter.getInstance().getPendingDevId())) {
                    found = info;
                    break;
                }
            }
            if (found == null) {
                getActivity().startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                return;
            }
            String[] devIds = new String[4];
            int[] devTypes = new int[4];
            devIds[0] = DataCenter.getInstance().getPendingDevId();
            devTypes[0] = found.st_7_nType;
            openChannels(devIds, devTypes, found, null, -1);
            DataCenter.getInstance().setPendingDevId(null);
        }
    }

    /**
     * Registers for EventBus events once the view exists; onDestroyView unregisters, so
     * subscribers run only while the view is alive.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Marks the pause for locateDevice and releases configManager, which openPanoramicPtz
     * registered under the activity's class name.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (configManager != null) {
            configManager.release(activity.getClass().getName());
        }
    }

    /**
     * A null device list is treated as broken app state: WelcomePageActivity starts with
     * is_abnormal_need_restart and the activity finishes. Otherwise the list is reloaded and
     * pending push, pending device, button and scroll work runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        List<SDBDeviceInfo> devices = deviceManager.getDevices();
        if (devices != null) {
            reloadDeviceList();
            handlePushMessage();
            handlePendingDeviceId();
            updateAddButtonVisibility();
            scrollToPendingLocate();
        } else {
            Intent intent = new Intent(getActivity(), WelcomePageActivity.class);
            CrashTracker.record("\u767b\u5f55\u6355\u83b7 WelcomePageActivity");
            intent.putExtra("is_abnormal_need_restart", true);
            startActivity(intent);
            getActivity().finish();
            return;
        }
        if (!DataCenter.getInstance().hasValidLoginType(getContext())) {
            // Without a valid login, the home popup waits for the title bar's next layout pass so
            // its anchor has a position. The listener removes itself after one call.
            titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (devices == null || devices.size() == 0) {
                        showHomePopup();
                    }
                    titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        setSortPanelVisible(false);
        // A stored QR scan is handled once its data is non-empty, then dropped.
        if (pendingQrInfo != null && !StringUtils.isStringNULL(pendingQrInfo.getQrCodeData())) {
            handleQrCodeData(pendingQrInfo.getQrCodeData());
            pendingQrInfo = null;
        }
    }

    /**
     * Stops the channel queries that refreshChannelStates starts for base and multi-channel
     * devices, stops the BLE scan and closes the BLE popup.
     */
    @Override
    public void onStop() {
        super.onStop();
        deleteTipView.setVisibility(View.GONE);
        if (channelStateManager != null) {
            for (SDBDeviceInfo info : deviceManager.getDevices()) {
                if (info == null) {
                    continue;
                }
                if (DeviceFeatureUtils.isBaseCode(info.st_7_nType) || DeviceFeatureUtils.hasMultipleChannels(activity, info.getSN())) {
                    channelStateManager.stopQuery(info.getSN());
                }
            }
        }
        BleScanManager.getInstance().stopScan();
        if (bleSearchManager != null) {
            bleSearchManager.dismiss();
        }
    }

    /**
     * Pairs with onViewCreated (EventBus) and initListViews (channel provider registration). The
     * doorbell manager is released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        doorbellManager.release();
        if (channelStateManager != null) {
            channelStateManager.unregister(listAdapter);
        }
        BleScanManager.getInstance().stopScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceManager != null) {
            deviceManager.release();
        }
        if (listAdapter != null) {
            listAdapter.releaseResources();
        }
    }

    /**
     * Request 3 comes from the Bluetooth enable prompt in showOpenBluetoothDialog. The scan starts
     * only if the privacy setting now reports Bluetooth enabled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && PrivacyPrefs.isBluetoothEnabled()) {
            searchBleDevices();
        }
    }

    /**
     * "open" asks the system to enable Bluetooth for request 3. If that intent cannot be started,
     * the exception is caught and Bluetooth settings open instead.
     */
    public final void showOpenBluetoothDialog() {
        CommonDialogs.showCenteredDialog(getContext(), FunSDK.TS("tips"), FunSDK.TS("TR_Ble_Open_Tips"), FunSDK.TS("open"), FunSDK.TS("cancel"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                            startActivityForResult(intent, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                            startActivity(intent);
                        }
                    }
                }, null);
    }

    /**
     * Starts a one-minute BLE scan (1 × 60 × 1000 = 60000 ms) on an io thread and handles each
     * result on the main thread. It needs a valid login and the static searchAllowed flag, which
     * the first run turns off.
     */
    public final void searchBleDevices() {
        if (!DataCenter.getInstance().hasValidLoginType(getContext())) {
            return;
        }

        if (!searchAllowed) {
            return;
        }
        searchAllowed = false;
        Log.d("DeviceFragment", "searchDevice: startSearchByBlue");
        Observable.create(new ObservableOnSubscribe<XMBleInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<XMBleInfo> emitter) throws Exception {
                BleScanManager.getInstance().setTimeout(1 * 60 * 1000).startScan(getContext(), new BleScanCallback() {
                    @Override
                    public void onScanResult(XMBleInfo xmBleInfo) {
                        super.onScanResult(xmBleInfo);
                        LogUtils2.logInfo("DeviceFragment", "onBleScanResult() called with: xmBleInfo = [" + xmBleInfo + "] productId: [" + xmBleInfo.getProductId() + "] name: " +
                                "[" + xmBleInfo.getName() + "] mac: [" + xmBleInfo.getMac() + "]");
                        emitter.onNext(xmBleInfo);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<XMBleInfo>() {
            // Results without a MAC are ignored. A new MAC is recorded and, while the fragment is
            // visible, added to the search popup. A known MAC only replaces an entry whose network
            // type is 1 with a fresh type-2 entry; the popup is not updated then.
            @Override
            public void accept(XMBleInfo xmBleInfo) throws Exception {
                String mac = xmBleInfo.getMac();
                if (mac != null) {
                    if (bleScannedMacs.contains(mac)) {
                        for (int i = 0; i < bleDevices.size(); i++) {
                            DevicePojo devicePojo = bleDevices.get(i);
                            if (StringUtils.contrast(devicePojo.getMac(), mac) && devicePojo.getNetWorkType() == 1) {
                                bleDevices.remove(devicePojo);
                                DevicePojo pojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                LogUtils2.logInfo("DeviceFragment", "accept: devicepojo:" + pojo.mac + pojo.deviceId);
                                bleDevices.add(pojo);
                                return;
                            }
                        }
                    } else {
                        bleScannedMacs.add(mac);
                        DevicePojo pojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                        LogUtils2.logInfo("DeviceFragment", "accept: devicepojo:" + pojo.toString());
                        bleDevices.add(pojo);
                        if (null != bleSearchManager && isVisibleToUser) {
                            bleSearchManager.addDevice(pojo);
                            bleSearchManager.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * The chosen device goes to RouteSettingActivity marked as BLE, and the popup closes.
     */
    @Override
    public void onBleDeviceSelected(DevicePojo devicePojo) {
        Intent intent = new Intent(getContext(), RouteSettingActivity.class);
        intent.putExtra("devicePojo", devicePojo);
        intent.putExtra("isBle", true);
        startActivity(intent);
        bleSearchManager.dismiss();
    }

    /**
     * More than one device opens the full search list. With one or none, the popup just closes.
     */
    @Override
    public void onBleDevicesFound(List<DevicePojo> devicePojoList) {
        if (devicePojoList.size() > 1) {
            Intent intent = new Intent(getContext(), SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) devicePojoList);
            startActivity(intent);
        }
        bleSearchManager.dismiss();
    }

    @Override
    public void onCancel() {
        bleSearchManager.dismiss();
    }

    /**
     * A doorbell call attaches its serial so its state is tracked. Before createDoorbellManager
     * runs, the event is ignored.
     */
    @Subscribe
    public void receiverIDRCall(IDRReceiverCall receiverCall) {
        if (doorbellManager == null) {
            return;
        }
        doorbellManager.attachSn(receiverCall.getSN());
    }

    /**
     * Redraws the doorbell in both lists at once. The device state is queried again after the
     * delay the event carries, in milliseconds as Handler.postDelayed takes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverIDRSleep(IDRStateResult idrStateResult) {
        listAdapter.refreshIdrState(idrStateResult.getSN());
        dragAdapter.refreshDeviceState(idrStateResult.getSN());
        final String devId = idrStateResult.getSN();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deviceManager.updateDeviceState(devId);
            }
        }, idrStateResult.getDelayUpdateDevStateTimes());
    }

    /**
     * Sorts a new list holding deviceManager's devices with the current mode and gives it to
     * DataCenter. deviceManager then refreshes from it, and a pending desk device may open. Any
     * exception is caught and printed.
     */
    public void onDevicesLoaded() {
        try {
            List<SDBDeviceInfo> copyDeviceList = new ArrayList<>();
            copyDeviceList.addAll(deviceManager.getDevices());
            Collections.sort(copyDeviceList, new DeviceSortComparator());
            DataCenter.getInstance().setDevices(copyDeviceList);
            deviceManager.updateDeviceList();
            checkDeviceIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share state 0 shows an accept/reject dialog and state 2 an access-refused dialog; both
     * return false so the caller stops. Every other state, including -1, returns true.
     */
    public final boolean checkDevicePermission(int index) {
        if (deviceManager.getShareState(index) == 0) {
            //设备分享待确认
            CommonDialogs.showCustomButtonsDialog(getContext(), String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), deviceManager.getSharerName(index)),
                    FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onRejectShare(index, view);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onAcceptShare(index, view);
                        }
                    });
            return false;
        } else if (deviceManager.getShareState(index) == 2) {
            CommonDialogs.showOkDialog(getContext(), FunSDK.TS("TR_Dev_Share_Reject_Can_Not_Access"), null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the preview for the device at position after the permission and online checks.
     * Doorbells, except under login type 3, also get a battery check and a path chosen by their
     * state before openDeviceMonitor.
     */
    public final void openDeviceByPosition(final int position) {
        if (!checkDevicePermission(position)) {
            return;
        }

        SDBDeviceInfo deviceInfo = deviceManager.getDevice(position);
        if (null == deviceInfo) {
            return;
        }
        String deviceId = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
        if (!deviceInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (AbilityChecker.isIdr(deviceInfo.st_7_nType) && DataCenter.getInstance().getLastLoginType(getContext()) != 3) {
            //可视门铃低电量提示
            int elect = AbilityChecker.getBatteryLevel(getContext(), deviceId) & 0xFF;
            // Only the low 8 bits of the level are kept, giving 0 to 255. A value of 20 or less
            // shows the low-battery toast but still continues.
            if (elect <= 20) {
                Toast.makeText(getContext(), FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
            }
            // State 10000 does nothing, 10002 opens directly, and 10004 asks to try later. For
            // 10003, an asleep device that can be woken is woken first, an asleep one that cannot
            // opens directly, and an awake one falls through to open. Any other state also opens.
            switch (doorbellManager.getState(deviceId)) {
                case 10000:
                    return;
                case 10002:
                    openDeviceMonitor(deviceInfo, position);
                    return;
                case 10003:
                    if (!DeviceCacheHelper.isAwake(deviceId)) {
                        if (DeviceCacheHelper.canWakeUp(deviceId)) {
                            doorbellManager.registerCallback(deviceId, new CallBack() {
                                @Override
                                public void onStartWakeUp() {
                                    LoadingDialog.getInstance(getActivity()).showWithText(FunSDK.TS("Waiting2"));
                                }

                                @Override
                                public void onFail(int type) {
                                    switchToCloudVideo(deviceId);
                                    setLoading(false);
                                }

                                @Override
                                public void onSuccess(Object msg) {
                                    setLoading(false);
                                    if (msg instanceof Integer) {
                                        // Only an Integer result of 1 opens the preview. Any other
                                        // result, a failure or an error falls back to
                                        // switchToCloudVideo.
                                        if ((int) msg == 1) {
                                            openDeviceMonitor(deviceInfo, position);
                                        } else {
                                            switchToCloudVideo(deviceId);
                                        }
                                    } else {
                                        switchToCloudVideo(deviceId);
                                    }
                                }

                                @Override
                                public void onError(Message msg, MsgContent msgContent) {
                                    switchToCloudVideo(deviceId);
                                    setLoading(false);
                                }
                            });
                            return;
                        }
                        openDeviceMonitor(deviceInfo, position);
                        return;
                    }
                    break;
                case 10004:
                    Toast.makeText(getContext(), FunSDK.TS("Wake_Up_Later"), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    break;
            }
        }
        openDeviceMonitor(deviceInfo, position);
    }

    /**
     * Builds up to four preview slots starting with the tapped device. The first slot is always
     * the tapped device, and other devices are added only when it has no fish-eye setting.
     */
    public final void openDeviceMonitor(SDBDeviceInfo deviceInfo, int position) {
        DataCenter.getInstance().setCurrentDevType(deviceInfo.st_7_nType);
        String[] devIds = new String[4];
        int[] devTypes = new int[4];
        devIds[0] = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
        devTypes[0] = deviceInfo.st_7_nType;
        if (!DataCenter.getInstance().hasFishEyeSetting(activity, deviceInfo.getSN(), 0)) {
            int count = 1;
            // Scans devices after position until four slots are filled. Each extra must be online,
            // own, single-channel, not a doorbell or base type, without fish-eye, and
            // preview-capable. At position 2 in a 10-device list it checks 3..9 and may stop
            // early.
            for (int i = position + 1; i < deviceManager.getDevices().size() && count < 4; i++) {
                SDBDeviceInfo other = (SDBDeviceInfo) deviceManager.getDevices().get(i);
                if (other != null && other.isOnline && !AbilityChecker.isIdr(other.st_7_nType) && !other.isSharedDev()
                        && !DeviceFeatureUtils.isBaseCode(other.st_7_nType) && !DeviceFeatureUtils.hasMultipleChannels(activity, other.getSN())
                        && !DataCenter.getInstance().hasFishEyeSetting(activity, other.getSN(), 0)
                        && !DeviceAbilityManager.getInstance().isMultiChannel(activity, other.getSN())
                        && DeviceAbilityManager.getInstance().isPreviewSupported(other.getSN())) {
                    devIds[count] = ByteConverter.bytesToString(other.st_0_Devmac);
                    devTypes[count] = other.st_7_nType;
                    count++;
                }
            }
        }
        // Own non-doorbell devices pass no review handles. Doorbells and shared devices pass the
        // doorbell count for the first slot and zeros for the rest.
        if (!AbilityChecker.isIdr(devTypes[0]) && !deviceInfo.isSharedDev()) {
            openChannels(devIds, devTypes, deviceInfo, null, -1);
        } else {
            openChannels(devIds, devTypes, deviceInfo, new int[]{doorbellManager.getCount(devIds[0]), 0, 0, 0}, -1);
        }
    }

    /**
     * Final step before starting a preview. It may log in and call itself again, or rebuild the id
     * arrays to the channel count, before DataCenter's current device and channel are set and the
     * activity starts.
     */
    public final void openChannels(String[] devIds, int[] devTypes, SDBDeviceInfo deviceInfo, int[] reviewHandles, int chnId) {
        int chnCount = PreferenceStore.getInstance(activity).getInt("device_chn_count" + devIds[0], 0);
        LogUtils2.logInfo("DeviceFragment", "openChannel: " + DataCenter.getInstance().getCurrentDevId());
        // Type 0 devices with no cached channel count log in first. The retry runs only after a
        // successful login, so the cached count must become positive for the loop to end.
        if (deviceInfo.st_7_nType == 0 && chnCount <= 0) {
            new DeviceLoginChecker(new DeviceLoginChecker.Callback() {
                @Override
                public void showLoading(boolean show) {
                    if (show) {
                        LoadingDialog.getInstance(getActivity()).show();
                    } else {
                        LoadingDialog.getInstance(getActivity()).dismiss();
                    }
                }

                @Override
                public Context getContext() {
                    return getActivity();
                }

                @Override
                public void onLoginResult(String devId, boolean success, int flag) {
                    if (success) {
                        openChannels(devIds, devTypes, deviceInfo, reviewHandles, chnId);
                    }
                }
            }).login(devIds[0], true);
            setLoading(true);
            return;
        }
        // Channel ids and states default to zeros, one per id. They are filled only in the
        // multi-channel branch below.
        int[] chnIds = new int[devIds.length];
        int[] chnStates = new int[devIds.length];
        // Ordinary single-channel devices skip channel work; non-doorbells get their preview
        // preloaded. Base, type-0 and multi-channel devices need a known channel count, so a count
        // of 0 or less logs in, reloads the list and retries.
        if (!DeviceFeatureUtils.isBaseCode(devTypes[0]) && devTypes[0] != 0 && !DeviceFeatureUtils.hasMultipleChannels(activity, devIds[0])) {
            if (!AbilityChecker.isIdr(devTypes[0])) {
                PreviewPreloader.getInstance().preload(devIds[0]);
            }
        } else {
            if (deviceInfo.getChnCount() <= 0) {
                new DeviceLoginChecker(new DeviceLoginChecker.Callback() {
                    @Override
                    public void showLoading(boolean show) {
                        if (show) {
                            LoadingDialog.getInstance(getActivity()).show();
                        } else {
                            LoadingDialog.getInstance(getActivity()).dismiss();
                        }
                    }

                    @Override
                    public Context getContext() {
                        return activity;
                    }

                    @Override
                    public void onLoginResult(String devId, boolean success, int flag) {
                        if (success) {
                            reloadDeviceList();
                            openChannels(devIds, devTypes, deviceInfo, reviewHandles, chnId);
                        }
                    }
                }).login(devIds[0], true);
                return;
            }
            // With more channels than ids, the arrays are rebuilt to the channel count, every slot
            // holding the first id and type, and the method runs again. An 8-channel device passed
            // 4 slots is called again with 8, and the lengths then match.
            if (deviceInfo.getChnCount() > 1) {
                if (devIds.length != deviceInfo.getChnCount()) {
                    String[] allIds = new String[deviceInfo.getChnCount()];
                    int[] allTypes = new int[deviceInfo.getChnCount()];
                    Arrays.fill(allIds, devIds[0]);
                    Arrays.fill(allTypes, devTypes[0]);
                    openChannels(allIds, allTypes, deviceInfo, reviewHandles, chnId);
                    return;
                }
                // Each slot becomes one channel of the same device. Its state is taken from the
                // live channel provider, falling back to the locally stored state when the live
                // value is 0.
                for (int i = 0; i < devIds.length; i++) {
                    devIds[i] = deviceInfo.getSN();
                    chnIds[i] = i;
                    chnStates[i] = channelStateManager.getChannelState(deviceInfo.getSN(), i);
                    if (chnStates[i] == 0) {
                        chnStates[i] = channelStateManager.getLocalChannelState(devIds[i], i);
                    }
                }
            }
        }
        DataCenter.getInstance().setCurrentDevId(devIds[0]);
        DataCenter.getInstance().setCurrentChannel(0);
        DataCenter.getInstance().setCurrentDevice(deviceInfo);
        startMonitorActivity(devIds, devTypes, deviceInfo, chnIds, reviewHandles, chnId, chnStates);
    }

    /**
     * In use-count mode each opened preview raises the first device's count. Peepholes open a
     * door-lock screen chosen by portrait video support. Single-channel ordinary devices open
     * MonitorActivity. Multi-channel devices open WbsMonitorActivity with channel ids, states and
     * the requested channel; the rest open MonitorActivity.
     */
    public final void startMonitorActivity(String[] devIds, int[] devTypes, SDBDeviceInfo deviceInfo, int[] chnIds, int[] reviewHandles, int chnId, int[] chnStates) {
        if (sortMode == 4) {
            increaseUseFrequency(devIds[0]);
        }
        Intent intent;
        if (AbilityChecker.isPeephole(devTypes[0])) {
            if (DeviceFeatureUtils.isPortraitVideo(getContext(), devIds[0])) {
                intent = new Intent(activity, DoorLockMonitorPortraitActivity.class);
            } else {
                intent = new Intent(activity, DoorLockMonitorActivity.class);
            }
        } else if (!DeviceFeatureUtils.isBaseCode(devTypes[0]) && !DeviceFeatureUtils.hasMultipleChannels(activity, devIds[0])) {
            intent = new Intent(activity, MonitorActivity.class);
        } else if (deviceInfo.getChnCount() > 1) {
            intent = new Intent(activity, WbsMonitorActivity.class);
            intent.putExtra("devChnIds", chnIds);
            intent.putExtra("devChnStates", chnStates);
            intent.putExtra("chnId", chnId);
        } else {
            intent = new Intent(activity, MonitorActivity.class);
        }
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("reviewHandles", reviewHandles);
        // The activity starts only while the lifecycle is alive, because login callbacks can bring
        // control back here after the fragment is destroyed.
        if (!isLifecycleDestroyed()) {
            startActivity(intent);
        }
    }

    /**
     * "net.cellular" opens the cloud web screen straight away. Other goods need the device's
     * system info when offline, and a woken doorbell when it is online but its info is missing.
     * The cloud ability then picks the screen.
     */
    public final void openCloudService(int position, String devId, String goodsType) {
        PreferenceStore.getInstance(getActivity()).putBoolean("is_first_show_cloud", false);
        SDBDeviceInfo info = deviceManager.getDevice(position);
        if (info == null) {
            return;
        }
        if ("net.cellular".equals(goodsType)) {
            Intent intent;
            if (AppUtils.isNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("goodsType", "net.cellular");
            intent.putExtra("devId", devId);
            startActivity(intent);
        } else {
            if (info.isOnline) {
                if (AbilityChecker.isIdr(info.st_7_nType) && !DeviceCacheHelper.isAwake(devId) && DataCenter.getInstance().isDeviceInfoMissing(getContext(), devId)) {
                    Toast.makeText(getActivity(), FunSDK.TS("cloud_need_weak_up"), Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), devId)) {
                Toast.makeText(getActivity(), FunSDK.TS("cloud_need_sys_info"), Toast.LENGTH_LONG).show();
                return;
            }
            DeviceAbilityManager.getInstance().getCloudAbility(activity, devId, false, new ConfigCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> map) {
                    if (map != null) {
                        try {
                            int cloudState = DeviceAbilityManager.getInstance().getCloudState(map);
                            Intent intent;
                            // A string value for per-channel video enable means a multi-channel
                            // cloud service, which opens the channel list with expiry, enable
                            // string and max channel. Cloud state 1 opens playback, or the monitor
                            // in cloud mode for users without permission to view cloud video.
                            // Every other state opens the web purchase screen.
                            if (map.containsKey("xmc.css.vid.enable.channels")
                                    && map.get("xmc.css.vid.enable.channels") instanceof String) {
                                intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                                intent.putExtra("expiration_time", (String) map.get("xmc.css.pic.expirationtime.channels"));
                                intent.putExtra("video_enable", (String) map.get("xmc.css.vid.enable.channels"));
                                intent.putExtra("max_channel", (Integer) map.get("xmc.css.maxchannel"));
                            } else if (cloudState == 1) {
                                if (!DataCenter.getInstance().hasViewCloudVideoPermission(devId)) {
                                    MonitorActivity.startForCloud(getActivity(), null, devId, 0, false,
                                            AppUtils.getDevName(devId), true);
                                    return;
                                }
                                intent = new Intent(getActivity(), CloudPlayBackActivity.class);
                            } else if (AppUtils.isNewCloudWeb()) {
                                intent = new Intent(getActivity(), CloudWebActivity.class);
                            } else {
                                intent = new Intent(getActivity(), OldCloudWebActivity.class);
                            }
                            intent.putExtra("is_activity_destroy_sleep_dev", true);
                            intent.putExtra("goodsType", goodsType);
                            intent.putExtra("devId", devId);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens settings for an online device, and raises its use count in mode 4. Doorbells that can
     * be woken are woken first; only an Integer result of 1 opens peephole or doorbell settings.
     * Other doorbells open those settings directly.
     */
    public final void openDeviceSettings(int position, String devId) {
        SDBDeviceInfo info = deviceManager.getDevice(position);
        if (info == null) {
            return;
        }
        if (!info.isOnline) {
            Toast.makeText(activity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (sortMode == 4) {
            increaseUseFrequency(devId);
        }
        if (AbilityChecker.isIdr(info.st_7_nType)) {
            if (DeviceCacheHelper.canWakeUp(devId)) {
                doorbellManager.registerCallback(devId, new CallBack() {
                    @Override
                    public void onError(Message message, MsgContent content) {
                        Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(),
                                FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        setLoading(false);
                    }

                    @Override
                    public void onFail(int type) {
                        Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(),
                                FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        setLoading(false);
                    }

                    @Override
                    public void onStartWakeUp() {
                        LoadingDialog.getInstance(getActivity()).showWithText(FunSDK.TS("Waiting2"));
                    }

                    @Override
                    public void onSuccess(Object result) {
                        setLoading(false);
                        if (result instanceof Integer) {
                            if (((Integer) result).intValue() == 1) {
                                if (AbilityChecker.isPeephole(info.st_7_nType)) {
                                    PeepholeMainSetActivity.startPeepholeSet(activity, Integer.MIN_VALUE, true);
                                } else {
                                    doorbellManager.attachSn(ByteConverter.bytesToString(info.st_0_Devmac));
                                    IDRMainSetActivity.startActivityFor(activity, Integer.MIN_VALUE, true);
                                }
                            } else {
                                Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(),
                                        FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(),
                                    FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return;
            }
            if (AbilityChecker.isPeephole(info.st_7_nType)) {
                PeepholeMainSetActivity.startPeepholeSet(activity, Integer.MIN_VALUE, true);
            } else {
                doorbellManager.attachSn(ByteConverter.bytesToString(info.st_0_Devmac));
                IDRMainSetActivity.startActivityFor(activity, Integer.MIN_VALUE, true);
            }
            return;
        }
        Intent intent;
        // Single-channel type-0 devices log in first. The settings screen is then chosen after
        // login by the channel check. Other single-channel devices open DevSettingActivity and the
        // rest open WbsDevSettingActivity without logging in.
        if (!DeviceFeatureUtils.isBaseCode(info.st_7_nType) && !DeviceFeatureUtils.hasMultipleChannels(activity, info.getSN())
                && !DeviceAbilityManager.getInstance().isMultiChannel(activity, devId)) {
            if (info.st_7_nType == 0) {
                new DeviceLoginChecker(new DeviceLoginChecker.Callback() {
                    @Override
                    public void showLoading(boolean show) {
                        if (show) {
                            LoadingDialog.getInstance(activity).show();
                        } else {
                            LoadingDialog.getInstance(activity).dismiss();
                        }
                    }

                    @Override
                    public Context getContext() {
                        return activity;
                    }

                    @Override
                    public void onLoginResult(String sn, boolean success, int flag) {
                        if (success) {
                            Intent settingIntent = DeviceFeatureUtils.hasMultipleChannels(activity, info.getSN())
                                    ? new Intent(getActivity(), WbsDevSettingActivity.class)
                                    : new Intent(getActivity(), DevSettingActivity.class);
                            startActivity(settingIntent);
                        }
                    }
                }).login(info.getSN(), true);
                return;
            }
            intent = new Intent(getActivity(), DevSettingActivity.class);
        } else {
            intent = new Intent(getActivity(), WbsDevSettingActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Loads the account's user id in the background for the change notifications in
     * onMessageEvent. The listener removes itself after the first non-null reply, so later replies
     * do not overwrite userId.
     */
    public final void loadUserId() {
        AccountManager accountManager = AccountManager.getInstance(getContext());
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                accountManager.setListener(new AccountManager.AccountListener() {
                    @Override
                    public void onUserInfo(XMUserInfoBean bean) {
                        if (bean != null) {
                            accountManager.setListener(null);
                            userId = bean.getUserId();
                        }
                    }
                });
                accountManager.requestUserInfo();
            }
        });
    }

    /**
     * After login, devices without the sleep or mask ability open the PTZ screen. Otherwise it
     * requests the matching config, QuareZa when supported, else OneKeyMaskVideo. A sleeping or
     * masked device opens NotPreviewActivity with its id and type, and otherwise the PTZ screen
     * opens.
     */
    public final void openPanoramicPtz(String devId, int devType) {
        new DeviceLoginChecker(new DeviceLoginChecker.Callback() {
            @Override
            public void showLoading(boolean show) {
                if (show) {
                    LoadingDialog.getInstance(activity).show();
                } else {
                    LoadingDialog.getInstance(activity).dismiss();
                }
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void onLoginResult(String sn, boolean success, int flag) {
                if (success) {
                    if (FunSDK.GetDevAbility(sn, "OtherFunction/SupportQuareZa") != 1
                            && FunSDK.GetDevAbility(sn, "OtherFunction/SupportOneKeyMaskVideo") != 1) {
                        startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
                    } else {
                        configManager = ConfigManager.create(activity, activity.getClass().getName(), sn, new ConfigResultListener() {
                            @Override
                            public void onConfigResult(String key, int result) {
                                // Only a result of 0 with a non-null config bean leads to a
                                // screen; any other result opens nothing.
                                if (result == 0) {
                                    if (StringUtils.contrast(key, "General.QuareZa")) {
                                        TimingSleepBean bean = (TimingSleepBean) configManager.getConfig(key);
                                        if (bean != null) {
                                            if (bean.isInSleeping()) {
                                                String[] devIds = new String[4];
                                                int[] devTypes = new int[4];
                                                devIds[0] = sn;
                                                devTypes[0] = devType;
                                                Intent intent = new Intent(getActivity(), NotPreviewActivity.class);
                                                intent.putExtra("devIds", devIds);
                                                intent.putExtra("devTypes", devTypes);
                                                intent.putExtra("devId", sn);
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
                                            }
                                        }
                                    } else if (StringUtils.contrast(key, "General.OneKeyMaskVideo")) {
                                        OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfig(key);
                                        if (bean != null) {
                                            if (bean.isEnable()) {
                                                String[] devIds = new String[4];
                                                int[] devTypes = new int[4];
                                                devIds[0] = sn;
                                                devTypes[0] = devType;
                                                Intent intent = new Intent(getActivity(), NotPreviewActivity.class);
                                                intent.putExtra("devIds", devIds);
                                                intent.putExtra("devTypes", devTypes);
                                                intent.putExtra("devId", sn);
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onSetConfigResult(String key, int result) {
                            }
                        });
                        if (FunSDK.GetDevAbility(sn, "OtherFunction/SupportQuareZa") == 1) {
                            configManager.requestConfig("General.QuareZa", 0, TimingSleepBean.class, true);
                        } else {
                            configManager.requestConfig("General.OneKeyMaskVideo", 0, OPOneKeyMaskVideoBean.class, true);
                        }
                    }
                }
            }
        }).login(devId, true);
    }

    /**
     * Starts channel state queries for every online base or multi-channel device while a network
     * is available (a network type other than 0). onStop stops the same queries.
     */
    public final void refreshChannelStates() {
        if (channelStateManager != null) {
            for (SDBDeviceInfo info : deviceManager.getDevices()) {
                if (info != null && info.isOnline && (DeviceFeatureUtils.isBaseCode(info.st_7_nType) || DeviceFeatureUtils.hasMultipleChannels(activity, info.getSN()))
                        && NetworkUtils2.getNetworkType(activity) != 0) {
                    channelStateManager.prepare(info.getSN());
                    channelStateManager.startQuery(info.getSN());
                }
            }
        }
    }

    /**
     * Refreshes deviceManager, hands its list to both adapters and restarts channel queries. Most
     * handlers call this after the list changes.
     */
    public final void reloadDeviceList() {
        deviceManager.updateDeviceList();
        listAdapter.setDevices(deviceManager.getDevices());
        dragAdapter.setDevices(deviceManager.getDevices());
        refreshChannelStates();
    }

    /**
     * Share type 2 with the fixed PTZ, intercom and local storage permission list; onShareQrClick
     * uses the same list with type 1.
     */
    public final void shareDevice(String devId) {
        ShareDevSetPermissionActivity.launch(getContext(), devId, "DP_PTZ,DP_Intercom,DP_LocalStorage", 2, true);
    }

    /**
     * Builds a share link from the current device's encoded login info, the app's DEVICE_SHARE_URL
     * metadata, an icon and the encoded app name. An empty local user name is replaced by a fixed
     * default name. Login type 3 is refused with a toast.
     */
    public final void shareDeviceByLink(String devId) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
            Toast.makeText(getActivity(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
        } else {
            String password = FunSDK.DevGetLocalPwd(devId);
            String user = FunSDK.DevGetLocalUserName(devId);
            String key = FunSDK.EncDevInfo(DataCenter.getInstance().getCurrentDevId(), TextUtils.isEmpty(user) ? "admin" : user, password,
                    DataCenter.getInstance().getCurrentDevType());
            Map<String, String> map = new HashMap<>();
            map.put("key", key);
            try {
                // Flag 128 is PackageManager.GET_META_DATA, needed for metaData to be filled. If
                // the package lookup fails, "url" is left out.
                map.put("url",
                        getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 128).metaData
                                .getString("DEVICE_SHARE_URL"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            map.put("ico", "https://icons.example/icon/" + getActivity().getPackageName());
            try {
                map.put("appName", URLEncoder.encode(getActivity().getString(com.qq.e.R.string.app_name), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuilder builder = new StringBuilder("http://share.example/pshare/index.html");
            builder.append("?");
            // The query order follows HashMap iteration, which is unspecified. Each pair is
            // followed by "&" and the trailing one is removed: pairs a=1 and b=2 give "?a=1&b=2".
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.append(entry.getKey());
                builder.append('=');
                builder.append(entry.getValue());
                builder.append('&');
            }
            builder.deleteCharAt(builder.length() - 1);
            ShareHelper.of(getActivity()).shareText(builder.toString());
        }
    }

    /**
     * A plain serial is looked up in lower case and shown in a device QR dialog. Other data is
     * decoded with DecDevInfo and split on commas. One to four fields with a serial first show the
     * dialog. Five or more need a serial first and a fifth field that parses to zero. Any other
     * data does nothing.
     */
    public final void handleQrCodeData(String qrData) {
        if (AppUtils.isSn(qrData)) {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(qrData.toLowerCase());
            new DeviceQrDialog(qrData.toLowerCase()).showDialog(getActivity(), info);
        } else if (!StringUtils.isStringNULL(qrData)) {
            String[] parts = FunSDK.DecDevInfo(qrData).split(",");
            if (parts.length > 0 && parts.length <= 4 && AppUtils.isSn(parts[0])) {
                DeviceQrDialog dialog = new DeviceQrDialog(qrData);
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(parts[0].toLowerCase());
                dialog.showDialog(getActivity(), info);
            } else if (parts.length >= 5 && AppUtils.isSn(parts[0]) && isZeroField(parts[4])) {
                DeviceQrDialog dialog = new DeviceQrDialog(qrData);
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(parts[0].toLowerCase());
                dialog.showDialog(getActivity(), info);
            }
        }
    }

    /**
     * True only for text that parses as a long equal to zero: "0" and "00" pass, while "1", "" or
     * "abc" return false.
     */
    private static boolean isZeroField(String value) {
        try {
            return Long.parseLong(value) == 0L;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Opens the cloud server screen for devId with no permission or online check.
     */
    public final void openCloudServer(String devId) {
        Intent intent = new Intent(getActivity(), CloudServerActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    public void onStateUpdated(boolean state) {
    }

    public void onFinished() {
    }
}
