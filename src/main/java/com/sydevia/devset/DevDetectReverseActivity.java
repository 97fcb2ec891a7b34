/*
 * Lets the user toggle horizontal and vertical inversion in the device's
 * Detect.DetectTrackDirection config. onSetup requests the config, and OnFunSDKResult parses the
 * 5128 reply into trackDirectionBean and sets both switches from it. Each tap flips one field of
 * that bean and sends the whole bean back at once. Until a reply parses, trackDirectionBean is
 * null and taps change nothing, neither the switch nor the device.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackDirectionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.base.ErrorHandler;

import convert.ByteConverter;

@SuppressWarnings("deprecation")
public class DevDetectReverseActivity extends BaseActivity {

    private XTitleBar titleBar;
    private ListSelectItem horizontalReverseItem;
    private ListSelectItem verticalReverseItem;
    private DetectTrackDirectionBean trackDirectionBean;
    /**
     * Used only to build the outgoing JSON for writes; replies are parsed with a fresh typed
     * instance.
     */
    private HandleConfigData configData = new HandleConfigData<>();

    @Override
    public void onChannelChanged(int channel) {
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.detect_reverse);
        initViews();
        // The request goes out before the listeners exist. Taps in between do nothing, because
        // trackDirectionBean is still null.
        requestDirectionConfig();
        initListeners();
    }

    private void requestDirectionConfig() {
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "Detect.DetectTrackDirection", 1042, -1, 8000, 0);
    }

    /**
     * Needs a non-null trackDirectionBean; it is only called right after a successful parse.
     */
    private void refreshSwitches() {
        horizontalReverseItem.setSwitchState(trackDirectionBean.getHorizontalInvert());
        verticalReverseItem.setSwitchState(trackDirectionBean.getVerticalInvert());
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5128:
                getHelper().dismiss();
                if ("Detect.DetectTrackDirection".equals(msgContent.str)) {
                    // A negative arg1 goes to ErrorHandler, and the switches keep whatever they
                    // showed before.
                    if (0 > message.arg1) {
                        ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
                        Log.d(TAG, "OnFunSDKResult: errorID" + message.arg1);
                    } else {
                        HandleConfigData<DetectTrackDirectionBean> handleBean = new HandleConfigData<>();
                        // If parsing fails, trackDirectionBean keeps its previous value. Taps then
                        // act on the last good bean, or stay ignored if there is none.
                        if (handleBean.getDataObj(ByteConverter.bytesToString(msgContent.pData), DetectTrackDirectionBean.class)) {
                            trackDirectionBean = handleBean.getObj();
                            refreshSwitches();
                        }
                    }
                }
                return 0;
            case 5129:
                // A set reply drops through to the shared result check below; only set
                // replies reach it, all other ids return early.
                break;
            default:
                return 0;
        }


        // Only set replies reach this check; a failed write reloads the config so the switches
        // show the device's values.
        if ("Detect.DetectTrackDirection".equals(msgContent.str)) {
            if (0 > message.arg1) {
                ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
                Log.d(TAG, "OnFunSDKResult: errorID" + message.arg1);
                requestDirectionConfig();
            } else {
                Log.d(TAG, "OnFunSDKResult: success");
            }
        }
        return 0;
    }

    private void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        horizontalReverseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next state comes from the switch as shown: a switch at 1 sets both field and
                // switch to 0, and any other value sets both to 1.
                if (horizontalReverseItem.getSwitchState() == 1) {
                    if (null != trackDirectionBean) {
                        trackDirectionBean.setHorizontalInvert(0);
                        horizontalReverseItem.setSwitchState(0);
                    }
                } else {
                    if (null != trackDirectionBean) {
                        trackDirectionBean.setHorizontalInvert(1);
                        horizontalReverseItem.setSwitchState(1);
                    }
                }

                if (null != trackDirectionBean) {
                    // The change is sent straight away on each tap; a rejected write reloads
                    // the config from the device.
                    FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Detect.DetectTrackDirection", configData.getSendData(HandleConfigData.getFullName("Detect.DetectTrackDirection", -1), trackDirectionBean), -1, 8000, 0);
                }

            }
        });


        verticalReverseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip as the horizontal switch, for the vertical field. The bean carries
                // both fields, so the send below also resends the current horizontal value.
                if (verticalReverseItem.getSwitchState() == 1) {
                    if (null != trackDirectionBean) {
                        trackDirectionBean.setVerticalInvert(0);
                        verticalReverseItem.setSwitchState(0);
                    }
                } else {
                    if (null != trackDirectionBean) {
                        trackDirectionBean.setVerticalInvert(1);
                        verticalReverseItem.setSwitchState(1);
                    }
                }

                if (null != trackDirectionBean) {
                    FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "Detect.DetectTrackDirection", configData.getSendData(HandleConfigData.getFullName("Detect.DetectTrackDirection", -1), trackDirectionBean), -1, 8000, 0);
                }
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.advanced_set_title);
        horizontalReverseItem = findViewById(R.id.lis_horizontal_reverse);
        verticalReverseItem = findViewById(R.id.lis_vertical_reverse);
    }
}
