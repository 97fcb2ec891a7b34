/*
 * Lets the user pick which device permissions to grant when sharing a device, then hands the
 * choice back through EventBus and closes. The intent supplies the device id, comma-separated
 * preselected permission ids, a share type and whether to show the share-manager link.
 * readIntentExtras applies these to the six PermissionItem entries and the select-all switch.
 * Choosing account sharing or the share button posts a ShareDevPermission with the chosen ids at
 * once. Choosing QR sharing first builds an encoded share code and saves it through FunSDK;
 * OnFunSDKResult then posts the event with the returned key and expiry. The grid cells, the
 * per-item check buttons and the select-all switch all edit the same selected flags.
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ErrorHandler;
import app.util.LogUtils2;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;

import org.greenrobot.eventbus.EventBus;

import devshare.DevShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享权限设置
 */
public class ShareDevSetPermissionActivity extends BaseActivity {
    public ListSelectItem selectAllItem;
    public GridView permissionGrid;

    // 按钮
    public BtnColorBK shareButton; // 分享按钮
    // 分享方式
    public ButtonCheck shareCodeCheck; // 分享二维码单选按钮
    public ButtonCheck shareAccountCheck; // 分享账号单选按钮
    public TextView shareManagerView; // 二维码/链接分享管理

    /**
     * Shared by the grid adapter and the select-all logic; the order here is the grid order and
     * the position index used in onItemClick.
     */
    public List<PermissionItem> permissionItems = new ArrayList<>();
    public PermissionAdapter adapter;
    public String devId;
    /**
     * Comma-separated ids of the selected permissions, rebuilt from permissionItems each time a
     * share action runs and read again in OnFunSDKResult.
     */
    public String selectedPermissions = "";// 已选权限

    /**
     * Read from the intent with a default of 2. A value of 3 switches the screen to
     * modify-permissions mode. The value is passed on in the ShareDevPermission posted for account
     * sharing and for the share button.
     */
    public int shareType; // 分享方式

    /**
     * 打开
     */
    public static void launch(Context context, String devId, String selectedPermissions, int shareType, boolean showShareManager) {
        // selectedPermissions is expected as ids joined by commas, the form that readIntentExtras
        // splits and onChannelChanged produces.
        Intent intent = new Intent(context, ShareDevSetPermissionActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("permissions", selectedPermissions);
        intent.putExtra("shareType", shareType);
        intent.putExtra("showShareManager", showShareManager);
        context.startActivity(intent);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_dev_set_permission);

        // initViews must run first, because it creates permissionItems and the views that
        // readIntentExtras configures.
        initViews();
        readIntentExtras();
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.title_share_dev_set_permission);
        titleBar.setLeftClick(() -> {
            finish();
        });

        selectAllItem = (ListSelectItem) findViewById(R.id.lsi_select_all);
        permissionGrid = (GridView) findViewById(R.id.gv_permission);

        // 按钮
        shareButton = (BtnColorBK) findViewById(R.id.btn_share_dev); // 分享按钮
        // 分享方式
        shareCodeCheck = (ButtonCheck) findViewById(R.id.share_code); // 分享二维码单选按钮
        shareAccountCheck = (ButtonCheck) findViewById(R.id.share_account); // 分享账号单选按钮
        shareManagerView = (TextView) findViewById(R.id.tv_check_share_manager); // 二维码/链接分享管理

        // The last argument is only an initial value; when an intent is present, readIntentExtras
        // overwrites every item's selected flag from it.
        permissionItems.add(new PermissionItem(DevShare.PTZ, FunSDK.TS("TR_Monitor_Fun_Ptz"), R.drawable.dev_permission_ptz, true));
        permissionItems.add(new PermissionItem(DevShare.INTERCOM, FunSDK.TS("TR_Monitor_Fun_Intercom"), R.drawable.dev_permission_intercom, true));
        permissionItems.add(new PermissionItem(DevShare.LOCAL_STORAGE, FunSDK.TS("TR_Local_Storage"), R.drawable.dev_permission_storage, true));
        permissionItems.add(new PermissionItem(DevShare.MODIFY_CONFIG, FunSDK.TS("TR_Modify_Config"), R.drawable.dev_permission_modify_config, false));
        permissionItems.add(new PermissionItem(DevShare.PUSH, FunSDK.TS("TR_Push"), R.drawable.dev_permission_push_msg, false));
        permissionItems.add(new PermissionItem(DevShare.VIEW_CLOUD_VIDEO, FunSDK.TS("TR_View_Cloud_Video"), R.drawable.dev_permission_view_cloud_video, false));

        selectAllItem.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareCodeCheck.setOnClickListener(this);
        // Clicks on the check control itself are forwarded to the view's click listener, so both
        // routes reach the same handler in this activity.
        shareCodeCheck.setOnButtonClick((buttonCheck, state) -> {
            return shareCodeCheck.performClick();
        });
        shareAccountCheck.setOnClickListener(this);
        shareAccountCheck.setOnButtonClick((buttonCheck, state) -> {
            return shareAccountCheck.performClick();
        });

        shareManagerView.setOnClickListener(this);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        devId = intent.getStringExtra("devId");
        // Kept in a local variable; the field of the same name keeps its value until a share
        // action rebuilds it.
        String selectedPermissions = intent.getStringExtra("permissions");
        shareType = intent.getIntExtra("shareType", 2);
        boolean showShareManager = intent.getBooleanExtra("showShareManager", false);
        // Mode 3 shows the share button, labelled for modifying permissions, and hides the tips
        // and the share-type row; other types hide the button and leave the share-type choices.
        if (shareType == 3) {
            shareButton.setText(FunSDK.TS("TR_Modify_Permissions"));
            shareButton.setVisibility(View.VISIBLE);// 分享按钮
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            findViewById(R.id.ll_share_type).setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        shareManagerView.setVisibility(showShareManager ? View.VISIBLE : View.GONE);

        String[] permissions = null;
        // For example, an extra of DevShare.PTZ + "," + DevShare.PUSH selects exactly those two
        // items and clears the other four. An extra that StringUtils.isStringNULL treats as empty
        // clears all six.
        if (!StringUtils.isStringNULL(selectedPermissions)) {
            permissions = selectedPermissions.split(",");
        }

        for (PermissionItem item : permissionItems) {
            boolean isSelected = false;
            if (permissions != null && permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (item.permissionId.equals(permissions[i])) {
                        isSelected = true;
                    }
                }
            }
            item.selected = isSelected;
        }

        // The switch is on only when every item is selected; with the two-item example above it is
        // off.
        boolean isSelect = true;
        for (PermissionItem item : permissionItems) {
            if (!item.selected) {
                isSelect = false;
            }
        }
        selectAllItem.setSwitchState(isSelect ? 1 : 0);

        adapter = new PermissionAdapter(this, permissionItems);
        permissionGrid.setAdapter(adapter);
        permissionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a cell flips that item and re-checks the select-all switch, which turns
                // off as soon as any item is cleared.
                if (position >= 0 && position < permissionItems.size()) {
                    PermissionItem item = permissionItems.get(position);
                    item.selected = !item.selected;
                    adapter.notifyDataSetChanged();
                    refreshSelectAllSwitch();
                }
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every reply dismisses the loading indicator shown before SysAppInfoSave in
        // onChannelChanged.
        getHelper().dismissLoading();
        switch (msg.what) {
            // This is the reply this class logs as the SysAppInfoSave result. A non-negative arg1
            // is handled as success; anything else goes to ErrorHandler.
            case 5203:
                if (msg.arg1 >= 0) {
                    LogUtils2.logDebug("jdoe", "SysAppInfoSave result:" + msg.arg1);
                    try {
                        // On success, the data object of the JSON reply supplies the share key and
                        // expiry. If data is absent, nothing is posted and the screen stays open;
                        // a parse failure is only printed.
                        JSONObject o = new JSONObject(msgContent.str);
                        if (o.has("data")) {
                            JSONObject data = o.optJSONObject("data");
                            if (data != null) {
                                String shareKey = data.optString("key");
                                long expireTime = data.optLong("expireTime");
                                // Type 1 is used here whatever shareType is, and
                                // selectedPermissions still holds the list that buildShareCode
                                // produced before the save.
                                ShareDevPermission sharePermission = new ShareDevPermission(1, devId, selectedPermissions);
                                sharePermission.setShareKey(shareKey);
                                sharePermission.setExpireTime(expireTime);
                                EventBus.getDefault().post(sharePermission);
                                this.finish();
                                this.overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
        }
        return 0;
    }

    @Override
    public void onChannelChanged(int ch) {
        int switchState = 1;
        switch (ch) {
            case R.id.share_code:
                // buildShareCode also rebuilds selectedPermissions, which OnFunSDKResult later
                // puts into the event.
                String shareKey = buildShareCode();
                getHelper().showLoading();
                // The product 30 * 60 * 1000 is 1,800,000.
                FunSDK.SysAppInfoSave(registerFunSdk(), shareKey, 30 * 60 * 1000, 0); // 保存30分钟
                break;
            case R.id.share_account: // 通过账号分享
            case R.id.btn_share_dev: // 立即分享、修改权限
                // Join example: with only PTZ and PUSH selected, the loop yields DevShare.PTZ +
                // "," + DevShare.PUSH + ",", and the trailing comma is cut below. With nothing
                // selected, the string stays empty and is posted as is.
                selectedPermissions = "";
                for (PermissionItem item : permissionItems) {
                    if (item.selected) {
                        selectedPermissions += item.permissionId + ",";
                    }
                }
                if (!StringUtils.isStringNULL(selectedPermissions)) {
                    if (selectedPermissions.charAt(selectedPermissions.length() - 1) == ',') {
                        selectedPermissions = selectedPermissions.substring(0, selectedPermissions.length() - 1);
                    }
                }
                // The event carries this screen's shareType, the device id and the permissions; no
                // SDK call is made on this path before finishing.
                EventBus.getDefault().post(new ShareDevPermission(shareType, devId, selectedPermissions));
                this.finish();
                this.overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                break;
            case R.id.tv_check_share_manager: // 二维码/链接分享管理
                this.startActivity(new Intent(this, ShareManagerActivity.class));
                break;
            case R.id.lsi_select_all:
                // Select-all flips its own state and forces every item to match; for example,
                // turning it from off to on selects all six items.
                switchState = selectAllItem.getSwitchState() == 0 ? 1 : 0;
                selectAllItem.setSwitchState(switchState);
                for (PermissionItem item : permissionItems) {
                    item.selected = switchState == 1 ? true : false;
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Builds the share payload as a DevShareQrCodeInfo. It holds the device type,
     * FunSDK.GetFunStrAttr(12) as the user id, the device's local login name ("admin" when empty),
     * the local password, the device id and a share times value of 0. It also holds the
     * permissions and the local encryption token when these are not empty. The object is
     * serialised to JSON with fastjson, passed to FunSDK.EncGeneralDevInfo, and that result is
     * returned.
     */
    public final String buildShareCode() {
        selectedPermissions = "";
        for (PermissionItem item : permissionItems) {
            if (item.selected) {
                selectedPermissions += item.permissionId + ",";
            }
        }
        if (!StringUtils.isStringNULL(selectedPermissions)) {
            if (selectedPermissions.charAt(selectedPermissions.length() - 1) == ',') {
                selectedPermissions = selectedPermissions.substring(0, selectedPermissions.length() - 1);
            }
        }
        String username = FunSDK.GetFunStrAttr(12);
        String password = FunSDK.DevGetLocalPwd(devId);
        int devType = DataCenter.getInstance().getDeviceType(devId); // 设备类型
        DevShareQrCodeInfo qrCodeInfo = new DevShareQrCodeInfo();
        qrCodeInfo.setDevType(devType);
        qrCodeInfo.setUserId(username);
        String localUserName = FunSDK.DevGetLocalUserName(devId);
        qrCodeInfo.setLoginName(TextUtils.isEmpty(localUserName) ? "admin" : localUserName);
        qrCodeInfo.setPwd(password);
        qrCodeInfo.setDevId(devId);
        qrCodeInfo.setShareTimes(0L);
        if (!StringUtils.isStringNULL(selectedPermissions)) {
            qrCodeInfo.setPermissions(selectedPermissions);
        }
        String sDT = FunSDK.DevGetLocalEncToken(devId);
        if (!TextUtils.isEmpty(sDT)) {
            qrCodeInfo.setDt(sDT);
        }
        String info = JSON.toJSONString(qrCodeInfo);
        return FunSDK.EncGeneralDevInfo(info);
    }

    private void refreshSelectAllSwitch() {
        syncSelectAllSwitch();
    }

    /**
     * Returns early if the list or the switch is not yet set; otherwise it applies the same
     * all-selected rule as readIntentExtras.
     */
    public final void syncSelectAllSwitch() {
        if (permissionItems == null || selectAllItem == null) {
            return;
        }

        boolean isSelect = true;
        for (PermissionItem item : permissionItems) {
            if (!item.selected) {
                isSelect = false;
            }
        }

        if (isSelect) {
            selectAllItem.setSwitchState(1);
        } else {
            selectAllItem.setSwitchState(0);
        }
    }

    /**
     * Works over the same list object as permissionItems, so flags changed by the activity appear
     * after notifyDataSetChanged.
     */
    public class PermissionAdapter extends BaseAdapter {
        public Context context;
        public List<PermissionItem> items;

        public PermissionAdapter(Context context, List<PermissionItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Recycled views reuse the ViewHolder stored in their tag; a new view is inflated only
            // when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_dev_share_permission, parent, false);
                holder.checkBox = (ButtonCheck) view.findViewById(R.id.bc_permission);
                holder.iconView = (ImageView) view.findViewById(R.id.iv_permission);
                holder.nameView = (TextView) view.findViewById(R.id.tv_permission);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final PermissionItem item = items.get(position);
            holder.checkBox.setBtnValue(item.selected ? 1 : 0);
            holder.nameView.setText(item.permissionName);
            holder.iconView.setImageResource(item.iconRes);
            // The listener is set again on every bind, because views are recycled and it must
            // refer to the item now shown.
            holder.checkBox.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
                @Override
                public boolean onCheckChanged(ButtonCheck buttonCheck, boolean state) {
                    // The item takes the opposite of the state the control reports, then
                    // select-all is recomputed from all items.
                    item.selected = !state;
                    if (!item.selected) {
                        getSelectAllItem().setSwitchState(0);
                    }
                    refreshSelectAllSwitch();
                    return true;
                }
            });
            return view;
        }

        public class ViewHolder {
            public ButtonCheck checkBox;
            public ImageView iconView;
            public TextView nameView;
        }
    }

    private ListSelectItem getSelectAllItem() {
        return selectAllItem;
    }

    /**
     * Plain record of one permission: its DevShare id, translated label, icon resource and current
     * selection.
     */
    public static class PermissionItem {
        public String permissionId;
        public String permissionName;
        public int iconRes;
        public boolean selected;

        public PermissionItem(String id, String name, int iconRes, boolean selected) {
            this.permissionId = id;
            this.permissionName = name;
            this.iconRes = iconRes;
            this.selected = selected;
        }
    }
}
