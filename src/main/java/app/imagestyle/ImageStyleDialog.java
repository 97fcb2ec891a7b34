/*
 * Shows a dialog with three image style choices for the current device, marks the chosen one and
 * saves it as the Camera.ParamEx config through FunSDK. initViews creates the dialog and the items
 * that initListeners and setClickListeners then wire up, so the constructor's call order matters.
 * Each pick writes paramBean.Style, updates the marks and sends the whole bean, and the reply is
 * handled in OnFunSDKResult. Dismissing the dialog unregisters the message handler and reports
 * paramBean to the listener; showDialog registers again when the dialog is reopened.
 */
package app.imagestyle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.base.ErrorHandler;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.BaseWifiDialog;

import loading.LoadingDialog;

public class ImageStyleDialog extends BaseWifiDialog {

    public interface ImageStyleListener {
        void onStyleChanged(CameraParamExBean paramEx);
    }

    /**
     * Called on every dismiss with paramBean, whether or not a save succeeded.
     */
    public ImageStyleListener listener;
    public Activity activity;
    public View contentView;
    public XTitleBar titleBar;
    public ListSelectItem defaultStyleItem;
    public ListSelectItem type1StyleItem;
    public ListSelectItem type2StyleItem;
    /**
     * The caller's bean, edited in place. Style changes before the save is sent and is not
     * restored if the save fails.
     */
    public CameraParamExBean paramBean;
    /**
     * Handle returned by FunSDK.RegUser. Saves are sent with it so their replies come back to
     * OnFunSDKResult. showDialog replaces it after a re-registration.
     */
    public int msgHandle;
    /**
     * Set by the dismiss listener so that showDialog knows it must register again.
     */
    private boolean userUnregistered;

    public ImageStyleDialog(Activity activity, CameraParamExBean params) {
        this.activity = activity;
        paramBean = params;
        initViews();
        initListeners();
        setClickListeners();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only the 5129 reply is handled; any other message is ignored and 0 is returned. A
        // negative arg1 goes to ErrorHandler together with the reply's string.
        if (msg.what == 5129) {
            LoadingDialog.getInstance(activity).dismiss();
            if (msg.arg1 < 0) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            } else {
                Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            }
        }
        return 0;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public final void initListeners() {
        // The matching UnRegUser call is in the dismiss listener below, which runs on every
        // dismiss.
        msgHandle = FunSDK.RegUser(this::OnFunSDKResult);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FunSDK.UnRegUser(msgHandle);
                userUnregistered = true;
                if (listener != null) {
                    listener.onStyleChanged(paramBean);
                }
            }
        });

        // Marks the item that matches the incoming Style. A value other than the three style names
        // changes no item.
        updateStyleSelection(paramBean.Style);
    }


    public final void setClickListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                dismissDialog();
            }
        });

        defaultStyleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Style is set before saving because saveStyleSelection serialises paramBean as it
                // is at the moment of the call.
                paramBean.Style = "typedefault";
                selectStyle("typedefault");
                saveStyleSelection();
            }
        });

        type1StyleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paramBean.Style = "type1";
                selectStyle("type1");
                saveStyleSelection();
            }
        });

        type2StyleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paramBean.Style = "type2";
                selectStyle("type2");
                saveStyleSelection();
            }
        });
    }

    public final void initViews() {
        dialog = new Dialog(activity, R.style.MyDialog);
        contentView = LayoutInflater.from(activity).inflate(R.layout.activity_image_style_setting, null);
        adjustStatusBar((ViewGroup) contentView);
        BaseActivity.translateViews(findLayoutRoot(contentView));
        dialog.setContentView(contentView);
        titleBar = (XTitleBar) contentView.findViewById(R.id.image_style_set_title);
        defaultStyleItem = (ListSelectItem) contentView.findViewById(R.id.image_style1);
        type1StyleItem = (ListSelectItem) contentView.findViewById(R.id.image_style2);
        type2StyleItem = (ListSelectItem) contentView.findViewById(R.id.image_style3);
        // The titles number the items 1 to 3 in order; they are not the style names typedefault,
        // type1 and type2.
        defaultStyleItem.setTitle(FunSDK.TS("TR_Image_Style") + "1");
        type1StyleItem.setTitle(FunSDK.TS("TR_Image_Style") + "2");
        type2StyleItem.setTitle(FunSDK.TS("TR_Image_Style") + "3");
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the loading dialog, which is only dismissed when a 5129 reply arrives. The request
     * uses the current device's id, the channel DataCenter keeps as its channel count (the
     * channel whose settings are open, as getChannel2 reads it) and an 8000 timeout value.
     */
    public final void saveStyleSelection() {
        LoadingDialog.getInstance(activity).show();
        FunSDK.DevSetConfigByJson(msgHandle, DataCenter.getInstance().getCurrentDevId(), "Camera.ParamEx", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", paramBean), DataCenter.getInstance().getChannelCount(), 8000, 1010);
    }

    public void setListener(ImageStyleListener listener) {
        this.listener = listener;
    }

    /**
     * setRightImage(1) marks one item and 0 clears the other two. For example, "type1" marks the
     * item titled with 2.
     */
    public final void updateStyleSelection(String style) {
        if (StringUtils.contrast("typedefault", style)) {
            defaultStyleItem.setRightImage(1);
            type1StyleItem.setRightImage(0);
            type2StyleItem.setRightImage(0);
        } else if (StringUtils.contrast("type1", style)) {
            type1StyleItem.setRightImage(1);
            defaultStyleItem.setRightImage(0);
            type2StyleItem.setRightImage(0);
        } else if (StringUtils.contrast("type2", style)) {
            type2StyleItem.setRightImage(1);
            type1StyleItem.setRightImage(0);
            defaultStyleItem.setRightImage(0);
        }
    }

    public void showDialog() {
        // The previous handle was released on the last dismiss. Registering again makes replies to
        // saves made after reopening reach OnFunSDKResult.
        if (userUnregistered) {
            msgHandle = FunSDK.RegUser(this::OnFunSDKResult);
            userUnregistered = false;
        }
        dialog.show();
    }

    private void selectStyle(String style) {
        updateStyleSelection(style);
    }
}
