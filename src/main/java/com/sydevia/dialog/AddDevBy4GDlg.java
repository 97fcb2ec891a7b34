/*
 * Runs a two-page guide for adding a device over 4G, shown as a dialog fragment. Which page is
 * showing is tracked only by the visibility of wifiLayout1 and wifiLayout2. The Next button moves
 * from page one to page two, then opens SnAddDevActivity with add type 2. The title bar's back
 * button reverses that step or closes the dialog. Each Next step sends a click event tagged "4g".
 * A scan result returned with request code 2 is passed on to SnAddDevActivity with the same add
 * type.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.event.EventLogBuilder;
import app.event.EventType;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import app.util.ImageLoader;

public class AddDevBy4GDlg extends BasePermissionDialogFragment implements View.OnClickListener {

    private BtnColorBK nextButton;
    /**
     * Page state: page one shows wifiLayout1 with wifiLayout2 GONE, and page two is the reverse.
     */
    private RelativeLayout wifiLayout1, wifiLayout2;
    private XTitleBar titleBar;
    private ImageView tipImage1, tipImage2;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The builder copies the text's existing spans, so this comma-based
        // highlight is laid over the colouring set in initViews.
        highlightTipText(rootView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which looks up every view through it. The
        // value returned is whatever the base class's onCreateView gives back.
        rootView = inflater.inflate(R.layout.dlg_add_dev_4g, container, false);
        initViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {
        wifiLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        wifiLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);
        nextButton = (BtnColorBK) rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        titleBar = (XTitleBar) rootView.findViewById(R.id.remind_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                // Back on page one closes the dialog. Back on page two returns to page one and
                // restores page one's title.
                if (wifiLayout1 != null && wifiLayout1.getVisibility() == View.VISIBLE
                        && wifiLayout2.getVisibility() == View.GONE) {
                    dismiss();
                } else if (wifiLayout2 != null && wifiLayout2.getVisibility() == View.VISIBLE
                        && wifiLayout1.getVisibility() == View.GONE) {
                    wifiLayout1.setVisibility(View.VISIBLE);
                    wifiLayout2.setVisibility(View.GONE);
                    titleBar.setLeftBtnValue(0);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                }
            }
        });
        tipImage1 = rootView.findViewById(R.id.iv_add_dev_by_4g_1);
        tipImage2 = rootView.findViewById(R.id.iv_add_dev_by_4g_2);
        ImageLoader.with(getContext()).load(R.drawable.add_dev_by_4g_rl_tips_1).into(tipImage1);
        ImageLoader.with(getContext()).load(R.drawable.add_dev_by_4g_rl_tips_2).into(tipImage2);
        TextView textView = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String tipText = textView.getText().toString();
        // Colours the first six characters of the first tip in the theme colour and the rest
        // black. A blank tip is left unstyled.
        if (StringUtils.isStringNULL(tipText) == false) {
            SpannableStringBuilder style = new SpannableStringBuilder(tipText);
            ForegroundColorSpan foregroundColorSpanGray = new ForegroundColorSpan(getActivity().getResources().getColor(com.beizi.fusion.R.color.black));
            ForegroundColorSpan foregroundColorSpanOrange = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.theme_color));
            style.setSpan(foregroundColorSpanOrange, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(foregroundColorSpanGray, 6, tipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
        }
    }

    /**
     * Theme-colours the first tip up to and including its first comma. For example, "Power on,
     * wait" has no Chinese comma, so the English split gives "Power on" of length 8 and index 9,
     * and the span covers "Power on,".
     */
    private void highlightTipText(View view) {
        // 第一个界面
        TextView tip1 = view.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String tipText = tip1.getText().toString();
        int index = 0;
        // 这里分中文逗号和英文逗号
        if (tipText.split("，").length > 1) {
            // The +1 extends the span over the comma itself. A comma only at the very end yields a
            // single piece after split, so index stays 0.
            index = tipText.split("，")[0].length() + 1;
        }
        // The Chinese comma wins when present; the English comma is tried only if none was found.
        if (index == 0) {
            if (tipText.split(",").length > 1) {
                index = tipText.split(",")[0].length() + 1;
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(tip1.getText());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder.setSpan(redSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip1.setText(builder);
    }

    private void onNextClicked() {
        // Returns without acting until initViews has found both layouts.
        if (wifiLayout1 == null || wifiLayout2 == null) {
            return;
        }
        // From page one, show page two, switch the title and log the first Next click.
        if (wifiLayout1.getVisibility() == View.VISIBLE && wifiLayout2.getVisibility() == View.GONE) {
            wifiLayout1.setVisibility(View.GONE);
            wifiLayout2.setVisibility(View.VISIBLE);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
            new EventLogBuilder(EventType.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON)
                    .addParam("type", "4g")
                    .send();
        } else if (wifiLayout1.getVisibility() == View.GONE && wifiLayout2.getVisibility() == View.VISIBLE) {
            // From page two, open the serial-number add screen with add type 2 and log the second
            // Next click. The dialog itself stays open.
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            intent.putExtra("Add_Dev_Type", 2);
            startActivity(intent);
            new EventLogBuilder(EventType.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON)
                    .addParam("type", "4g")
                    .send();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the Next button is routed here.
        if (id == R.id.btn_next) {
            onNextClicked();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled. The scanned string is forwarded under the
        // same extra key, together with add type 2.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("Scan_QrCode_Result");
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            intent.putExtra("Scan_QrCode_Result", result);
            intent.putExtra("Add_Dev_Type", 2);
            startActivity(intent);
        }
    }
}
