/*
 * Guides adding a base-station or DVR/NVR device in a dialog, with the flow chosen by stationMode.
 * stationMode must be set through setStationMode before onCreateView, because updateContent reads
 * it there to pick the titles and tips. The station flow runs through three pages in order:
 * wifiLayout1, chooseConnectLayout, then wifiLayout2. The DVR/NVR flow skips the middle page. The
 * current page is inferred from which layouts are visible, and both Next and back read and change
 * that state. The wired and wireless check boxes on the middle page act as a pair: checking one
 * clears the other, and neither can be cleared directly. The last Next opens SnAddDevActivity with
 * add type 6 for stations or 8 for DVR/NVR.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import app.event.EventLogBuilder;
import app.event.EventType;
import common.AppUtils;
import app.util.DeviceTypeHelper;
import app.util.ImageLoader;

public class AddDevByStationDlg extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private BtnColorBK nextButton;
    /**
     * Together with chooseConnectLayout these layouts form the page state. Page one shows
     * wifiLayout1, the chooser shows chooseConnectLayout, and page two shows wifiLayout2.
     */
    private RelativeLayout wifiLayout1, wifiLayout2;
    private XTitleBar titleBar;
    private TextView tipText1, tipText2, stationTipText;

    /**
     * Fetched in onCreate and held, but not read anywhere in this class.
     */
    private DeviceTypeHelper stationHelper;

    //联网方式选择页面的控件
    private LinearLayout chooseConnectLayout;
    private ImageView wiredImage, wirelessImage, tipImage1, tipImage2;
    private CheckBox wiredCheckBox, wirelessCheckBox;

    /**
     * Defaults to the base-station flow. False selects the DVR/NVR texts, skips the chooser and
     * changes the add type and event tag.
     */
    private boolean stationMode = true; // StationMode/DVR

    //选择联网方式,三个点击事件：点击有线连接的图片区域、点击无线连接的区域、跳转路由作用连接
    private void selectWiredConnect(View view) {
        // Setting the box fires onCheckedChanged, which then updates the images and clears the
        // other box.
        wiredCheckBox.setChecked(true);
    }

    private void selectWirelessConnect(View view) {
        wirelessCheckBox.setChecked(true);
    }

    /**
     * Reached only from the OK button of the wireless confirm dialog in onNextClicked.
     */
    private void openRouteSettings(View view) {
        Intent intent = new Intent();
        intent.setClass(getContext(), RouteSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Has effect only when called before onCreateView. Afterwards, the texts already set stay in
     * place, while Next and back read the new value.
     */
    public void setStationMode(boolean stationMode) {
        this.stationMode = stationMode;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Looked up here because getContext() is available once the fragment is attached.
        stationHelper = DeviceTypeHelper.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_add_dev_station, container, false);
        initViews();
        // Must follow initViews, since it writes into the title bar, tip texts and images found
        // there.
        updateContent();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void updateContent() {
        if (stationMode) {
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
            tipText1.setText(FunSDK.TS("TR_Add_Dev_By_Station_Tips_1"));
            tipText2.setText(FunSDK.TS("TR_Add_Dev_By_Station_Tips_2"));
        } else {
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_1"));
            tipText1.setText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Tips_1"));
            tipText2.setText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Tips_2"));
        }

        // The wired image reuses page two's tip drawable.
        ImageLoader.with(getContext()).load(R.drawable.add_dev_by_station_rl_tips_1).into(tipImage1);
        ImageLoader.with(getContext()).load(R.drawable.add_dev_by_station_rl_tips_2).into(tipImage2);

        ImageLoader.with(getContext()).load(R.drawable.add_dev_by_station_rl_tips_2).into(wiredImage);
        ImageLoader.with(getContext()).load(R.drawable.add_dev_by_station_rl_tips_3).into(wirelessImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip texts were set in updateContent during onCreateView, so they are final by the
        // time this runs.
        highlightTipTexts(rootView);

        //更改有线/无线连接图片的高度
        ViewGroup.LayoutParams wiredGroupParams = wiredImage.getLayoutParams();
        // Both images get a height of 0.4 × screen width; for example, a 1080-pixel-wide screen
        // gives 432. The same LayoutParams object is given to both images.
        wiredGroupParams.height = (int) (AppUtils.getScreenWidth(getActivity()) * 0.4);
        wiredImage.setLayoutParams(wiredGroupParams);
        wirelessImage.setLayoutParams(wiredGroupParams);
    }

    private void highlightTipTexts(View view) {
        // 第一个界面
        TextView tip1 = view.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String tip1Text = tip1.getText().toString();
        int index = 0;
        // 这里分中文逗号和英文逗号
        if (tip1Text.split("，").length > 1) {
            // Example: for "Plug in cable，then wait" the first piece is "Plug in cable" of length
            // 13. index becomes 14, so the span covers the text up to and including the Chinese
            // comma.
            index = tip1Text.split("，")[0].length() + 1;
        }
        // The English comma is tried only when no Chinese comma split the text.
        if (index == 0) {
            if (tip1Text.split(",").length > 1) {
                index = tip1Text.split(",")[0].length() + 1;
            }
        }
        // The builder copies the TextView's current text with any spans it already has, and the
        // new span is added on top.
        SpannableStringBuilder builder1 = new SpannableStringBuilder(tip1.getText());
        ForegroundColorSpan redSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        // Highlights the text up to and including the first comma.
        builder1.setSpan(redSpan1, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip1.setText(builder1);

        // 第二个界面
        TextView tip2 = view.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
        String tip2Text = tip2.getText().toString();
        int index2 = 0;
        // 这里分中文逗号和英文逗号
        if (tip2Text.split("，").length > 1) {
            // Same rule as for the first tip: the span runs through the first comma, with the
            // Chinese comma tried first.
            index2 = tip2Text.split("，")[0].length() + 1;
        }
        if (index2 == 0) {
            if (tip2Text.split(",").length > 1) {
                index2 = tip2Text.split(",")[0].length() + 1;
            }
        }
        SpannableStringBuilder builder2 = new SpannableStringBuilder(tip2.getText());
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder2.setSpan(redSpan2, 0, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip2.setText(builder2);
    }

    // 更改联网方式列表选择时显示的圆点
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking the wired box selects its image and clears the wireless box and image. Clearing
        // the wireless box fires this listener again with false, and that call changes nothing
        // because the wired box is checked.
        if (compoundButton.getId() == R.id.cb_base_station_wired_connect) {
            if (isChecked) {
                wiredImage.setSelected(true);
                wirelessCheckBox.setChecked(false);
                wirelessImage.setSelected(false);
            }
            // If the user tries to uncheck wired while wireless is unchecked, wired is checked
            // again, so the pair never ends up with both cleared.
            if (!wirelessCheckBox.isChecked()) {
                wiredCheckBox.setChecked(true);
            }
        } else if (compoundButton.getId() == R.id.cb_base_station_wireless_connect) {
            // Mirror of the wired branch. For example, tapping wireless while wired is checked
            // sets wireless, then clears wired, and that inner call does nothing because wireless
            // is already checked.
            if (isChecked) {
                wirelessImage.setSelected(true);
                wiredCheckBox.setChecked(false);
                wiredImage.setSelected(false);
            }
            if (!wiredCheckBox.isChecked()) {
                wirelessCheckBox.setChecked(true);
            }
        }
    }

    private void initViews() {
        tipText1 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        tipText2 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
        wifiLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        wifiLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);
        nextButton = (BtnColorBK) rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        titleBar = (XTitleBar) rootView.findViewById(R.id.remind_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                // Back on page one closes the dialog. The chooser is tested before page two
                // because in the station flow both wifi layouts are GONE while it shows.
                if (wifiLayout1 != null && wifiLayout1.getVisibility() == View.VISIBLE
                        && wifiLayout2.getVisibility() == View.GONE) {
                    dismiss();
                } else if (chooseConnectLayout.getVisibility() == View.VISIBLE) {
                    //联网方式选择界面
                    wifiLayout1.setVisibility(View.VISIBLE);
                    chooseConnectLayout.setVisibility(View.GONE);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
                    titleBar.setLeftBtnValue(0);
                } else if (wifiLayout2 != null && wifiLayout2.getVisibility() == View.VISIBLE
                        && wifiLayout1.getVisibility() == View.GONE) {
                    //此处逻辑根据是否为基站模式来判断,都是退回到上一步
                    if (stationMode) {
                        // In the station flow, page two's previous step is the chooser, so both
                        // wifi layouts are hidden.
                        wifiLayout1.setVisibility(View.GONE);
                        wifiLayout2.setVisibility(View.GONE);
                        chooseConnectLayout.setVisibility(View.VISIBLE);
                        titleBar.setTitleText(FunSDK.TS("TR_Base_Station_Select_Access_Network"));
                    } else {
                        // The DVR/NVR flow has no chooser, so back returns straight to page one.
                        wifiLayout1.setVisibility(View.VISIBLE);
                        wifiLayout2.setVisibility(View.GONE);
                        titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_1"));
                    }
                    titleBar.setLeftBtnValue(0);
                }
            }
        });
        stationTipText = rootView.findViewById(R.id.tv_add_dev_by_station_tip);
        // Setting the flags this way replaces all of the paint's current flags with only the
        // underline flag.
        stationTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        stationTipText.setOnClickListener(this);

        tipImage1 = rootView.findViewById(R.id.iv_add_dev_by_station_1);
        tipImage2 = rootView.findViewById(R.id.iv_add_dev_by_station_2);
        //联网方式选择界面的控件绑定
        chooseConnectLayout = rootView.findViewById(R.id.ll_dlg_add_dev_wifi_choose_connect);
        wiredImage = rootView.findViewById(R.id.iv_add_dev_by_station_wired);
        wirelessImage = rootView.findViewById(R.id.iv_add_dev_by_station_wireless);
        wiredCheckBox = (CheckBox) rootView.findViewById(R.id.cb_base_station_wired_connect);
        wirelessCheckBox = (CheckBox) rootView.findViewById(R.id.cb_base_station_wireless_connect);
        //设置联网方式在点击列表时的监听事件
        wiredCheckBox.setOnCheckedChangeListener(this);
        wirelessCheckBox.setOnCheckedChangeListener(this);
        //设置联网方式选择界面的三个点击事件
        wiredImage.setOnClickListener(view -> {
            //点击有线连接选择时将选择框选中
            //点击图片区域
            selectWiredConnect(view);
        });
        wirelessImage.setOnClickListener(view -> {
            selectWirelessConnect(view);
        });
    }

    private void onNextClicked() {
        // Returns without acting until initViews has found both layouts.
        if (wifiLayout1 == null || wifiLayout2 == null) {
            return;
        }
        //第1页点下一步跳第2页
        if (wifiLayout1.getVisibility() == View.VISIBLE && wifiLayout2.getVisibility() == View.GONE) {
            wifiLayout1.setVisibility(View.GONE);
            // The station flow goes from page one to the chooser instead of page two.
            if (stationMode) {
                titleBar.setTitleText(FunSDK.TS("TR_Base_Station_Select_Access_Network"));
                chooseConnectLayout.setVisibility(View.VISIBLE);
                wifiLayout2.setVisibility(View.GONE);
                //后续逻辑是点击了下一步之后必须要选择一种联网方式
                wiredCheckBox.setChecked(true);
                new EventLogBuilder(EventType.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON)
                        .addParam("type", "WBS")
                        .send();
            } else {
                //不是WBS基站模式,是传统模式
                chooseConnectLayout.setVisibility(View.GONE);
                // DVR/NVR goes straight from page one to page two with its own title and event
                // tag.
                wifiLayout2.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_2"));
                new EventLogBuilder(EventType.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON)
                        .addParam("type", "DVR/NVR")
                        .send();
            }
            //联网方式选择界面点下一步
        } else if (wifiLayout1.getVisibility() == View.GONE && chooseConnectLayout.getVisibility() == View.VISIBLE) {
            //如果选择的有线连接
            if (wiredCheckBox.isChecked()) {
                chooseConnectLayout.setVisibility(View.GONE);
                wifiLayout2.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_2"));
            } else if (wirelessCheckBox.isChecked()) {
                //无线连接,弹框显示说明，弹框位置显示的固定文字串
                String confirmStr = FunSDK.TS("TR_Add_Dev_By_Station_Tips_4");
                // The null argument passes no handler for the dialog's second action.
                CommonDialogs.showConfirmDismissDialog(getContext(), confirmStr, view -> {
                    //确定按钮的逻辑
                    openRouteSettings(view);

                }, null);
            }
            //第2页点下一步跳转到添加设备界面
        } else if (wifiLayout1.getVisibility() == View.GONE && wifiLayout2.getVisibility() == View.VISIBLE) {
            // The add type is 6 for the station flow and 8 for DVR/NVR. The dialog stays open
            // after the activity starts.
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            if (stationMode) {
                intent.putExtra("Add_Dev_Type", 6);
                new EventLogBuilder(EventType.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON)
                        .addParam("type", "WBS")
                        .send();
            } else {
                intent.putExtra("Add_Dev_Type", 8);
                new EventLogBuilder(EventType.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON)
                        .addParam("type", "DVR/NVR")
                        .send();
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the Next button is handled. Other views that register this listener fall through
        // with no action.
        if (id == R.id.btn_next) {
            onNextClicked();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Passes the result to the base class only, with no handling of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
