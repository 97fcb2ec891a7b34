/*
 * Tests the peephole's basic settings screen, reached from PeepholeMainSetActivity. Mirroring the
 * picture and saving writes Camera.Param.[0], and the talk mode row and its switch both toggle the
 * value that is kept. Destroying the screen ends its presenter's FunSDK registration, which the
 * last test checks by reading the presenter's private userId through reflection and comparing it
 * with FunSDK.GetId.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.sydevia.AppSetUp;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.ui.controls.XTitleBar;

import ability.AbilityChecker;
import devsetting.BasicSetPresenterImpl;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A peephole doorbell's basic settings: its picture mirrored and saved reaches the device; its talk mode switched is kept; closed, they let go of the SDK. */
@RunWith(RobolectricTestRunner.class)
public class PeepholeBasicSetTest {

    @Test
    public void aMirroredPictureIsSavedToThePeephole() {
        String sn = "peephole00000026";
        AppSetUp.addDoorbell(sn, 26); // a peephole
        PeepholeMainSetActivity settings = AppSetUp.openWoken(PeepholeMainSetActivity.class);
        BasicSetActivity basic = AppSetUp.open(settings, R.id.basic_set, BasicSetActivity.class);

        basic.flipLeftRight.performClick();
        AppSetUp.tap(((XTitleBar) basic.findViewById(R.id.dev_set_title)).getRightBtn());
        AppSetUp.idle();

        JSONObject camera = AppSetUp.config(sn, "Camera.Param.[0]", -1).getJSONObject("Camera.Param.[0]");
        // PictureMirror is held as a hex string, so mirroring shows as the value 0x00000001.
        assertEquals("0x00000001", camera.getString("PictureMirror"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTalkModeSwitchedByItsRowOrItsSwitchIsKeptForThePeephole() {
        String sn = "h60a000000000026";
        AppSetUp.logInRecorded("h60a1");
        AppSetUp.addToAccount(sn, "Door", 26); // a peephole, its talk mode on
        PeepholeMainSetActivity settings = AppSetUp.openDeviceSettings(AppSetUp.openMainScreen(), PeepholeMainSetActivity.class);
        BasicSetActivity basic = AppSetUp.open(settings, R.id.basic_set, BasicSetActivity.class);
        // The device starts with talk mode on, value 1, and each tap of the row or the switch
        // flips it.
        assertEquals(1, basic.talkMode.getRightValue());

        AppSetUp.tap(basic.talkMode); // its row
        assertEquals(0, basic.talkMode.getRightValue());
        AppSetUp.tapSwitch(basic.talkMode); // and its switch
        assertEquals(1, basic.talkMode.getRightValue());
        // This third flip leaves the value at 0 before saving, and AbilityChecker then reports
        // talk mode off for this serial.
        AppSetUp.tapSwitch(basic.talkMode);
        AppSetUp.tap(((XTitleBar) basic.findViewById(R.id.dev_set_title)).getRightBtn());

        assertEquals(0, basic.talkMode.getRightValue());
        assertFalse(AbilityChecker.isTalkModeOn(RuntimeEnvironment.getApplication(), sn, true));
    }

    /** Closing the basic settings ends their presenter's SDK registration, so no later answer reaches the closed screen. */
    @Test
    public void closedBasicSettingsLetGoOfTheirSdkListener() throws Exception {
        AppSetUp.addDoorbell("peephole00000027", 26);
        PeepholeMainSetActivity settings = AppSetUp.openWoken(PeepholeMainSetActivity.class);
        settings.findViewById(R.id.basic_set).performClick();
        // The screen is built by hand from the started intent so its controller can drive it
        // through destroy.
        ActivityController<BasicSetActivity> c = Robolectric.buildActivity(BasicSetActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        IFunSDKResult presenter = (IFunSDKResult) c.get().presenter;
        // userId is private, so reflection reads the id the presenter got from FunSDK.
        Field userId = BasicSetPresenterImpl.class.getDeclaredField("userId");
        userId.setAccessible(true);

        c.pause().stop().destroy();

        // GetId gives a new id to a listener it no longer holds, so a value different from the old
        // userId shows the registration ended on destroy.
        assertNotEquals(userId.getInt(presenter), FunSDK.GetId(userId.getInt(presenter), presenter)); // registered anew: it was not kept
    }
}
