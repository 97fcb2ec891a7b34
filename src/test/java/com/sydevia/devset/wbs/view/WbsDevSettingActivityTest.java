package com.sydevia.devset.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.ListSelectItem;

import common.PreferenceStore;
import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A base station's settings: the device list opens the base station screen, whose rename is saved to the account's record. */
@RunWith(RobolectricTestRunner.class)
public class WbsDevSettingActivityTest {

    /** Logs account in, adds base station sn named "Hub", and opens its settings from the main screen's device list. */
    public static WbsDevSettingActivity openStationSettings(String account, String sn) {
        int user = FunSDK.RegUser((msg, content) -> 0);
        FunSDK.SysRegUserToXM(user, account, "secret1", "", "", 0);
        FunSDK.SysGetDevList(user, account, "secret1", 0);
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().setLastLoginType(1);
        PreferenceStore.getInstance(context).putInt("last_login_type", 1);
        PreferenceStore.getInstance(context).putString("user_username", account);
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, "Hub");
        info.st_7_nType = 305201153; // a base station
        FunSDK.SysAddDevice(user, ByteConverter.objToBytes(info), "", "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((DeviceFragment) main.deviceFragment).onItemAction(3, 0, 0); // the item's settings button
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WbsDevSettingActivity.class.getName(), opened.getComponent().getClassName());
        WbsDevSettingActivity activity = Robolectric.buildActivity(WbsDevSettingActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What the station stand-in keeps under config name now (its value as JSON text). */
    public static String storedConfig(String sn, String name) {
        String[] value = {null};
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, content) -> {
            value[0] = JSON.parseObject(ByteConverter.bytesToString(content.pData)).getString(name);
            return 0;
        }), sn, name, 1024, -1, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** Makes the station report ability group/name in its SystemFunction. */
    public static void grant(String sn, String group, String name) {
        com.alibaba.fastjson.JSONObject functions = JSON.parseObject(storedConfig(sn, "SystemFunction"));
        functions.getJSONObject(group).put(name, true);
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((msg, content) -> 0), sn, "SystemFunction", functions.toJSONString(), -1, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renamingTheBaseStationIsSavedToItsRecord() {
        WbsDevSettingActivity activity = openStationSettings("wanda", "0123456789abcwbs");
        ListSelectItem name = activity.findViewById(R.id.lsi_modify_dev_name);
        assertEquals("Hub", name.getRightText());

        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.devNameDialog.editText.setText("Barn hub");
        ((AlertDialog) activity.devNameDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("TR_Modify_S", ShadowToast.getTextOfLatestToast());
        SDBDeviceInfo[] stored = {new SDBDeviceInfo()};
        FunSDK.SysGetDevList(FunSDK.RegUser((msg, content) -> {
            ByteConverter.fromBytes(stored, content.pData);
            return 0;
        }), "", "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Barn hub", stored[0].getDevName());
    }
}
