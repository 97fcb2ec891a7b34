package com.sydevia.devset.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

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

    private final int user = FunSDK.RegUser((msg, content) -> 0);

    @Test
    public void renamingTheBaseStationIsSavedToItsRecord() {
        FunSDK.SysRegUserToXM(user, "wanda", "secret1", "", "", 0);
        FunSDK.SysGetDevList(user, "wanda", "secret1", 0);
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().setLastLoginType(1);
        PreferenceStore.getInstance(context).putInt("last_login_type", 1);
        PreferenceStore.getInstance(context).putString("user_username", "wanda");
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, "0123456789abcwbs");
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
