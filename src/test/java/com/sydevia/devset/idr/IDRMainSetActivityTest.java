package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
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

/** A doorbell's settings: the device list opens the doorbell screen, whose rename is saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class IDRMainSetActivityTest {

    private final int user = FunSDK.RegUser((msg, content) -> 0);

    private String read(String sn, String name) {
        final String[] stored = new String[1];
        IFunSDKResult reader = (msg, content) -> {
            stored[0] = ByteConverter.bytesToString(content.pData);
            return 0;
        };
        FunSDK.DevGetConfigByJson(FunSDK.RegUser(reader), sn, name, 1024, 0, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return stored[0];
    }

    @Test
    public void renamingTheDoorbellIsSavedToTheDevice() {
        FunSDK.SysRegUserToXM(user, "dora", "secret1", "", "", 0);
        FunSDK.SysGetDevList(user, "dora", "secret1", 0);
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().setLastLoginType(1);
        PreferenceStore.getInstance(context).putInt("last_login_type", 1);
        PreferenceStore.getInstance(context).putString("user_username", "dora");
        String sn = "0123456789abcd21";
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, "Door");
        info.st_7_nType = 21; // a doorbell
        FunSDK.SysAddDevice(user, ByteConverter.objToBytes(info), "", "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((DeviceFragment) main.deviceFragment).onItemAction(3, 0, 0); // the item's settings button
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(IDRMainSetActivity.class.getName(), opened.getComponent().getClassName());
        IDRMainSetActivity activity = Robolectric.buildActivity(IDRMainSetActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListSelectItem name = activity.findViewById(R.id.lsi_dev_name);
        assertEquals("Door", name.getRightText());

        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.devNameDialog.editText.setText("Front door");
        ((AlertDialog) activity.devNameDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Front door", name.getRightText());
        assertEquals("Front door", JSON.parseObject(read(sn, "AVEnc.VideoWidget"))
                .getJSONObject("AVEnc.VideoWidget.[0]").getJSONObject("ChannelTitle").getString("Name"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast()); // the account's record renamed
    }
}
