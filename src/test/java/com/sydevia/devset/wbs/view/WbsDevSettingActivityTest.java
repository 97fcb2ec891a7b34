package com.sydevia.devset.wbs.view;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.AppSetUp;
import com.ui.controls.ListSelectItem;

import convert.ByteConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A base station's settings: the device list opens the base station screen, whose rename is saved to the account's record. */
@RunWith(RobolectricTestRunner.class)
public class WbsDevSettingActivityTest {

    @Test
    public void renamingTheBaseStationIsSavedToItsRecord() {
        WbsDevSettingActivity activity = AppSetUp.openBaseStationSettings("wanda", "0123456789abcwbs");
        ListSelectItem name = activity.findViewById(R.id.lsi_modify_dev_name);
        assertEquals("Hub", name.getRightText());

        name.performClick();
        AppSetUp.idle();
        activity.devNameDialog.editText.setText("Barn hub");
        ((AlertDialog) activity.devNameDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSetUp.idle();

        assertEquals("TR_Modify_S", ShadowToast.getTextOfLatestToast());
        SDBDeviceInfo[] stored = {new SDBDeviceInfo()};
        FunSDK.SysGetDevList(FunSDK.RegUser((msg, content) -> {
            ByteConverter.fromBytes(stored, content.pData);
            return 0;
        }), "", "", 0);
        AppSetUp.idle();
        assertEquals("Barn hub", stored[0].getDevName());
    }
}
