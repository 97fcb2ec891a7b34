/*
 * Lets the user name a device, then writes that name to the device's on-screen video title and to
 * the saved device record before opening a guide screen. Setup reads the AVEnc.VideoWidget config,
 * and its result triggers a ChannelTitle read whose first title is drawn into osdTv. Confirming
 * the name edits and sends the widget config, and each later FunSDK result in OnFunSDKResult
 * starts the next step: write the channel titles, send a bitmap of osdTv as TitleDot, then rename
 * the saved device record. If the widget or titles never loaded, confirming goes straight to the
 * rename. The fields devName, videoWidget, channelTitles and isFirstGetTitle carry state between
 * these callbacks.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.data.MessageEvent;

import common.AppUtils;
import convert.ByteConverter;
import events.EventDispatcher;
import loading.LoadingDialog;
import app.util.NameValidator;
import app.util.NetworkUtils;

import java.util.List;

/**
 * 设置设备名称
 */
public class SetDevNameActivity extends BaseActivity {
    // 标题栏
    public XTitleBar xtbTitle;
    //输入框
    public EditText dev_name;
    // 删除键
    public ButtonCheck btCheck;
    /**
     * Cleaned name taken on confirm. Later callbacks reuse it for channel title 0 and for the
     * saved record, so it must be set before any write starts.
     */
    public String devName;
    //确认
    public BtnColorBK btnColorBK;
    public String defName;
    /**
     * Draws the name as text; its pixels are captured and sent to the device as the title bitmap,
     * with a width that updateOsdText rounds to a multiple of 8.
     */
    public TextView osdTv;
    /**
     * Built only after a ChannelTitle reply that follows a write, from osdTv's current size and
     * captured bytes.
     */
    public SDK_TitleDot titleDot;
    public RecyclerView rvDefalutDevName;
    public DefaultDevNameAdapter defaultNameAdapter;
    /**
     * Parsed from the first ChannelTitle reply. Entry 0 is replaced with devName before the list
     * is written back. While null, confirm takes the rename-only path.
     */
    public List<String> channelTitles;
    /**
     * Parsed from the AVEnc.VideoWidget read; null until that parse succeeds.
     */
    public VideoWidgetBean videoWidget;
    //默认创建配置对像
    public HandleConfigData<Object> configData;
    /**
     * True until the first ChannelTitle list is parsed. After that, a ChannelTitle reply is
     * treated as the answer to a write and leads to the TitleDot step.
     */
    public boolean isFirstGetTitle = true;

    /**
     * Only the ok_btn id is handled. A name over the limit for its kind stops with a toast, and
     * nothing is sent.
     */
    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.ok_btn) {
            //去除引号和反斜杠
            devName = dev_name.getText().toString().trim().replace("\"", "").replace("\\", "");
            // An empty result, even from input made only of quotes, falls back to the hint that
            // initView set from AppUtils.getDefaultName.
            if (AppUtils.isStringEmpty(devName)) {
                //未输入时使用提示名称
                devName = (String) dev_name.getHint();
            }
            if (!AppUtils.isStringEmpty(devName)) {
                // The on-device title path needs both the widget config and the title list;
                // without them only the saved record is renamed.
                if (videoWidget != null && channelTitles != null) {
                    videoWidget.getChannelTitle().setName(devName);
                    // Wide-character names may have up to 32 characters and others up to 21, the
                    // same limits the input filters use.
                    if (NameValidator.isWideString(devName) && devName.length() > 32) {
                        Toast.makeText(this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!NameValidator.isWideString(devName) && devName.length() > 21) {
                        Toast.makeText(this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Dismissed at the start of the 5129 branch of OnFunSDKResult, which then
                    // continues the chain.
                    LoadingDialog.getInstance(this).show();
                    // Drawn and resized before sending, so osdTv already shows the new name when
                    // its bitmap is captured for TitleDot.
                    updateOsdText(devName);
                    //设置视频组件配置
                    FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.VideoWidget",
                            configData.getSendData(BaseActivity.appendChannelIfSet("AVEnc.VideoWidget"), videoWidget), 0, 8000, 0);
                } else {
                    //保存到系统
                    renameDevice(devName);
                }
            } else {
                // Reached only when both the typed text and the hint are empty.
                Toast.makeText(this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The layout must be set before initView looks up views. initView also starts the config read
     * that begins the callback chain.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_devname);
        initView();
        initListener();
        initAdapter();
    }

    public final void initAdapter() {
        defaultNameAdapter = new DefaultDevNameAdapter();
        rvDefalutDevName.setAdapter(defaultNameAdapter);

        // 设备是否为平板
        if (NetworkUtils.isTablet(this)) {
            // Tablets get 4 columns and other devices 3, so the eight preset names fill two rows
            // or three rows (3, 3, 2).
            rvDefalutDevName.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        } else {
            rvDefalutDevName.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        }
    }

    public final void initListener() {
        // Same as the back key: log out of the device, open MainActivity and finish every other
        // activity.
        xtbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // 停止监听和返回桌面
                FunSDK.DevLogout(registerFunSdk(), getDevId(), 0);

                startPage(MainActivity.class);

                MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
            }
        });
        // 清除输入框
        btCheck.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            // Clearing the input makes the hint the name used on confirm.
            @Override
            public boolean onButtonCheck(ButtonCheck btnCheck, boolean isCheck) {

                // 清除输入框内容
                dev_name.setText("");

                return false;
            }
        });
        dev_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The filter is chosen again after every edit from the current text: 32 characters for
            // wide strings, 21 otherwise.
            @Override
            public void afterTextChanged(Editable s) {
                // edit name length
                if (!NameValidator.isWideString(s.toString())) {
                    dev_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
                } else {
                    dev_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
                }
            }
        });

        btnColorBK.setOnClickListener(this);
    }

    public final void initView() {
        //获取账户名称
        defName = DataCenter.getInstance().getAccountName();
        xtbTitle = (XTitleBar) findViewById(R.id.devname_title);
        // 输入框
        dev_name = (EditText) findViewById(R.id.dev_name);
        // 输入框清除键
        btCheck = (ButtonCheck) findViewById(R.id.delete_input);
        //设置显示名称
        dev_name.setText(defName);
        // 确定按钮
        btnColorBK = (BtnColorBK) findViewById(R.id.ok_btn);
        osdTv = (TextView) findViewById(R.id.osd_tv);
        rvDefalutDevName = (RecyclerView) findViewById(R.id.rv_defalut_dev_name);
        configData = new HandleConfigData<>();
        if (getIntent() != null) {
            // A valid devId extra is stored as DataCenter's current device before getDevId is used
            // for the hint and the config read.
            String devID = getIntent().getStringExtra("devId");
            if (AppUtils.isValidDevId(devID))
                DataCenter.getInstance().setCurrentDevId(devID);
        }
        dev_name.setHint(AppUtils.getDefaultName(getDevId()));

        // Starts the chain; its result arrives in the 5128 branch below.
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "AVEnc.VideoWidget", 1024, 0, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println("msg.what-->" + msg.what + "msg.arg1-->" + msg.arg1);
        switch (msg.what) {
            // Posts a MessageEvent of type 2 with this device id, then shows success and opens the
            // guide screen.
            case 5005: {
                EventDispatcher.getInstance().post(new MessageEvent(2, getDevId()));
                showAddDevSuccess();
            }
            break;
            case 5131: {
                if ("ChannelTitle".equals(msgContent.str)) {
                    if (isFirstGetTitle) {
                        // On the first read, a successful non-empty reply is parsed as a list of
                        // strings. If parsing fails, isFirstGetTitle stays true and channelTitles
                        // stays null.
                        if (msg.arg1 >= 0 && msgContent.pData != null) {
                            String titleStr = ByteConverter.bytesToString(msgContent.pData);
                            if (configData.getDataObj(titleStr, String.class)) {
                                channelTitles = (List<String>) configData.getObj();
                                isFirstGetTitle = false;
                                //根据返回标题布局，显示到界面
                                updateOsdText(channelTitles.get(0));
                            }
                        }
                    } else {
                        // A non-negative arg1 counts as success. osdTv's bitmap is then sent as
                        // TitleDot, with its width and height copied into the struct as shorts. A
                        // failed write goes straight to the rename.
                        if (msg.arg1 >= 0) {
                            byte[] bmpdata = AppUtils.captureViewBytes(osdTv);
                            if (bmpdata != null) {
                                titleDot = new SDK_TitleDot(osdTv.getWidth(), osdTv.getHeight());
                                ByteConverter.copyBytes(titleDot.st_3_pDotBuf, bmpdata);
                                titleDot.st_0_width = (short) osdTv.getWidth();
                                titleDot.st_1_height = (short) osdTv.getHeight();
                                //修改设置
                                FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1050, "TitleDot", 1024, 8000, ByteConverter.structToBytes(titleDot), -1, 0);
                            }
                        } else {
                            //保存到系统
                            renameDevice(devName);
                        }
                    }
                } else if (msgContent.str.equals("TitleDot")) {
                    // 修改名称并退出
                    renameDevice(devName);
                }
            }
            break;
            case 5128: {
                // Only a successful, non-empty AVEnc.VideoWidget read continues. If the parse
                // fails, videoWidget stays null and no ChannelTitle read is sent.
                if (msg.arg1 >= 0 && msgContent.pData != null && "AVEnc.VideoWidget".equals(msgContent.str)) {
                    String titleStr = ByteConverter.bytesToString(msgContent.pData);
                    if (configData.getDataObj(titleStr, VideoWidgetBean.class)) {
                        videoWidget = (VideoWidgetBean) configData.getObj();
                        //获取通道标题
                        FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                    }
                }
            }
            break;
            case 5129: {
                LoadingDialog.getInstance(this).dismiss();
                if (msg.arg1 >= 0 && msgContent.pData != null) {
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        if (channelTitles != null) {
                            // Entry 0 takes the new name and the whole list is written back. The
                            // reply comes through the ChannelTitle branch with isFirstGetTitle
                            // already false.
                            channelTitles.set(0, devName);
                            FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 1048, "ChannelTitle", -1, 8000, configData.getSendData("ChannelTitle", channelTitles).getBytes(), -1, 0);
                        }
                    }
                } else {
                    // 修改名称并退出
                    renameDevice(devName);
                }
            }
            break;
        }
        return 0;
    }

    /**
     * Width is the measured text width, truncated and then rounded up to a multiple of 8. For
     * example, 101.7 becomes 101, and 101 % 8 = 5, so the width is 101 + 8 - 5 = 104. A measured
     * width of 96 stays 96.
     */
    public final void updateOsdText(String name) {
        osdTv.setText(name);
        float osdTvWidth = osdTv.getPaint().measureText(name);
        int tempFloor = (int) osdTvWidth;
        if (tempFloor % 8 != 0) {
            //位图宽度是8的整数倍
            osdTv.setWidth((int) (tempFloor + 8 - tempFloor % 8));
        } else {
            osdTv.setWidth(tempFloor);
        }
        // Requests a new layout so the changed width takes effect before the later bitmap capture.
        findViewById(R.id.osd_tv).requestLayout();
    }

    //重命名设备
    public void renameDevice(String newName) {
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        //判断前端的设备列表是否初始化完成了
        if (devices != null
                && !devices.isEmpty()
                && getDevId() != null) {
            SDBDeviceInfo deviceInfo = null;
            for (SDBDeviceInfo info : devices) {
                // A record matches when its st_0_Devmac, read as a string, equals the current
                // device id; the first match wins.
                if (info != null && getDevId() != null && getDevId().equals(ByteConverter.bytesToString(info.st_0_Devmac))) {
                    deviceInfo = info;
                    break;
                }
            }
            //如果在前段设备数据中找到了，直接保存到系统
            if (deviceInfo != null) {
                // The new name is copied into the matched record's st_1_Devname, and the whole
                // struct is passed to SysChangeDevInfo.
                ByteConverter.copyStringTo(deviceInfo.st_1_Devname, newName);
                FunSDK.SysChangeDevInfo(registerFunSdk(), ByteConverter.structToBytes(deviceInfo), "", "", 0);
            } else {
                //如果没有找到数据，直接提示成功
                showAddDevSuccess();
            }
        } else {
            //从前端拿到的列表数据为空的，也直接提示成功
            showAddDevSuccess();
        }
    }

    //显示创建设备完成的提示
    public final void showAddDevSuccess() {
        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
        // The guide screen gets the device id. This activity is not finished here.
        Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
        intent.putExtra("devId", getDevId());
        startActivity(intent);
    }

    // android内置的“后退键”
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // 停止监听
        FunSDK.DevLogout(registerFunSdk(), getDevId(), 0);

        startPage(MainActivity.class);

        MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
    }

    public class DefaultDevNameAdapter extends RecyclerView.Adapter<DefaultDevNameAdapter.DefaultDevNameViewHolder> {

        /**
         * Eight localized preset names, looked up through FunSDK.TS when the adapter is created.
         */
        public String[] defaultNames = {
                FunSDK.TS("TR_Living_Room"), FunSDK.TS("TR_Bedroom_I"),
                FunSDK.TS("TR_Bedroom_II"), FunSDK.TS("TR_Study_Room"),
                FunSDK.TS("TR_Doorway"), FunSDK.TS("TR_Corridor"),
                FunSDK.TS("TR_Garage"), FunSDK.TS("TR_Balcony")};

        @NonNull
        @Override
        public DefaultDevNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_dev_name, null);

            return new DefaultDevNameViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull DefaultDevNameViewHolder holder, int position) {
            holder.btnDefaultType.setText(defaultNames[position]);
        }

        @Override
        public int getItemCount() {
            return defaultNames.length;
        }

        public class DefaultDevNameViewHolder extends RecyclerView.ViewHolder {

            public Button btnDefaultType;

            public DefaultDevNameViewHolder(@NonNull View itemView) {
                super(itemView);

                btnDefaultType = (Button) itemView.findViewById(R.id.btn_default_dev_name);
                btnDefaultType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();

                        // getAdapterPosition can return NO_POSITION (-1) while a layout is
                        // pending. The check here guards both bounds.
                        if (pos != RecyclerView.NO_POSITION && pos < defaultNames.length) {
                            // Filling the input with setText also runs the TextWatcher, so the
                            // length filter is reset for the preset name.
                            dev_name.setText(defaultNames[pos]);
                        }
                    }
                });
            }
        }
    }

}
