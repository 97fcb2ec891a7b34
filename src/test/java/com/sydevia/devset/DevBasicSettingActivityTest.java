package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;

import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The basic settings of a camera: the left-right flip is saved to the device; a too long name is refused. */
@RunWith(RobolectricTestRunner.class)
public class DevBasicSettingActivityTest {

    /**
     * With the app's paths set (initOnce's initPaths; initOnce itself needs the manifest's SDK
     * keys), a camera added as SnAddDevActivity adds one and chosen as current device.
     */
    private static DevBasicSettingActivity open(String sn) {
        MyApplication.getInstance().initPaths();
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.copyString(info.st_0_Devmac, sn);
        ByteConverter.copyString(info.st_1_Devname, "Porch");
        FunSDK.SysAddDevice(FunSDK.RegUser(null), ByteConverter.objToBytes(info), "", "", 0);
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurrentDevId(sn);
        DevBasicSettingActivity activity = Robolectric.buildActivity(DevBasicSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevBasicSettingActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void flipLeftRightIsSavedToTheDevice() {
        String sn = "devset0000000001";
        DevBasicSettingActivity activity = open(sn);
        ListSelectItem flipLR = activity.findViewById(R.id.set_flip_lr);
        assertEquals(0, flipLR.getRightValue());
        assertEquals("Porch", ((ListSelectItem) activity.findViewById(R.id.set_dev_name)).getRightText());

        flipLR.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, flipLR.getRightValue());
        final String[] stored = new String[1];
        IFunSDKResult reader = (msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        };
        FunSDK.DevGetConfigByJson(FunSDK.RegUser(reader), sn, "Camera.Param", 1024, 0, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String mirror = JSON.parseObject(stored[0]).getJSONObject("Camera.Param.[0]").getString("PictureMirror");
        assertEquals(1, ByteConverter.fromFlagValue(mirror));
    }

    @Test
    public void aNameLongerThan21PlainCharactersIsRefused() {
        DevBasicSettingActivity activity = open("devset0000000002");
        ListSelectItem name = activity.findViewById(R.id.set_dev_name);
        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Porch, at most 21", activity.dialog.editText.getText() + ", at most " + activity.dialog.maxLength);
        activity.dialog.editText.setText("名"); // a wide name lifts the box's limit to 32
        activity.dialog.editText.setText("abcdefghijklmnopqrstuv");
        ((AlertDialog) activity.dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("devname_null", ShadowToast.getTextOfLatestToast());
        assertEquals("Porch", name.getRightText());
    }
}
