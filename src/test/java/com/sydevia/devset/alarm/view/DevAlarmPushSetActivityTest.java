package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.Mps.MpsClient;
import com.jftech.jficsee.R;
import com.sydevia.AppSetUp;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A device's alarm settings: the main alarm switch is saved to the device's motion detection config. */
@RunWith(RobolectricTestRunner.class)
public class DevAlarmPushSetActivityTest {

    @Test
    public void switchingTheAlarmOnIsSavedToTheDevice() {
        String sn = "alarmset00000001";
        AppSetUp.addCurrentDevice(sn, "", 0).isOnline = true;
        DevAlarmPushSetActivity screen = openSettings();
        assertEquals(0, screen.alarmSwitchItem.getRightValue());

        screen.alarmSwitchItem.performClick();
        AppSetUp.idle();

        assertEquals(1, screen.alarmSwitchItem.getRightValue());
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSetUp.config(sn, "Detect.MotionDetect", 0).getJSONObject("Detect.MotionDetect.[0]").getBooleanValue("Enable"));
    }

    /** As DevSettingActivity opens it from its alarm item. */
    private static DevAlarmPushSetActivity openSettings() {
        return AppSetUp.startScreen(DevAlarmPushSetActivity.class);
    }

    /** Push to this phone, switched on (confirmed) and off: the push service links and unlinks the device, the screen reads it back. */
    @Test
    public void pushToThisPhoneIsLinkedAndUnlinked() {
        String sn = "alarmset00000002";
        AppSetUp.addCurrentDevice(sn, "", 0).isOnline = true;
        DevAlarmPushSetActivity screen = openSettings();
        assertEquals(0, screen.pushSwitchItem.getRightValue());

        screen.pushSwitchItem.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        AppSetUp.idle();
        assertEquals(1, MpsClient.GetLinkState(sn));
        screen = openSettings();
        assertEquals(1, screen.pushSwitchItem.getRightValue());

        screen.pushSwitchItem.performClick();
        AppSetUp.idle();
        assertEquals(0, MpsClient.GetLinkState(sn));
        assertEquals(0, openSettings().pushSwitchItem.getRightValue());
    }

    /** The human detection rule, edited on the rule screen the rule row opens, comes back and is saved with the alarm settings. */
    @Test
    public void ruleEditedOnItsScreenIsSavedWithTheAlarmSettings() {
        String sn = "alarmset00000003";
        AppSetUp.addCurrentDevice(sn, "", 0).isOnline = true;
        AppSetUp.grant(sn, "AlarmFunction", "PEAInHumanPed");
        AppSetUp.setConfig(sn, "Detect.HumanDetection", "{\"Enable\":true,\"PedRules\":[{\"Enable\":false,\"RuleType\":0}]}");
        AppSetUp.setConfig(sn, "HumanRuleLimit", "{\"SupportLine\":true,\"SupportArea\":true}");
        DevAlarmPushSetActivity screen = openSettings();

        IntelligentVigilanceActivity rule = AppSetUp.open(screen, R.id.lsi_human_detection_rule, IntelligentVigilanceActivity.class);
        assertEquals(View.GONE, rule.enableItem.getVisibility()); // the rule alone
        assertEquals(1, rule.lineItem.getRightValue());
        rule.ruleItem.performClick();
        rule.areaItem.performClick();
        rule.onBackPressed();
        AppSetUp.returnResult(screen, rule);
        assertEquals("Save", screen.titleBar.getRightTitleText());
        AppSetUp.tapRightText(screen.titleBar);

        JSONObject saved = AppSetUp.config(sn, "Detect.HumanDetection", 0).getJSONObject("Detect.HumanDetection.[0]").getJSONArray("PedRules").getJSONObject(0);
        assertTrue(saved.getBooleanValue("Enable"));
        assertEquals(1, saved.getIntValue("RuleType"));
    }

    /** A device whose configs the user may not change: its push page (opened by the web pages) switches push to this phone on and off. */
    @Test
    public void pushPageLinksAndUnlinksTheDevice() {
        String sn = "alarmset00000004";
        AppSetUp.addCurrentDevice(sn, "", 0).isOnline = true;
        DevPushSetActivity page = AppSetUp.startScreen(DevPushSetActivity.class);
        assertEquals(0, page.pushSwitchItem.getRightValue());

        page.pushSwitchItem.performClick();
        AppSetUp.idle();
        assertEquals(1, MpsClient.GetLinkState(sn));
        assertEquals(1, AppSetUp.startScreen(DevPushSetActivity.class).pushSwitchItem.getRightValue());

        page.pushSwitchItem.performClick();
        AppSetUp.idle();
        assertEquals(0, MpsClient.GetLinkState(sn));
        assertEquals(0, page.pushSwitchItem.getRightValue());
    }

    /** With the sensitivity row open, the back arrow folds it and the screen stays; the next tap leaves. */
    @Test
    public void theBackArrowFoldsTheOpenSensitivityRowThenLeaves() {
        AppSetUp.addCurrentDevice("alarmset00000005", "", 0).isOnline = true;
        DevAlarmPushSetActivity screen = openSettings();
        screen.sensitivityItem.performClick();
        assertTrue(screen.sensitivityItem.isExpanded());

        screen.titleBar.getLeftBtn().performClick();
        assertFalse(screen.sensitivityItem.isExpanded());
        assertFalse(screen.isFinishing());

        screen.titleBar.getLeftBtn().performClick();
        assertTrue(screen.isFinishing());
    }

    /** Every row shown has a title, and a finger on the sensitivity row unfolds its choices. */
    @Test
    public void eachRowShowsATitleAndATapUnfoldsTheSensitivityChoices() {
        AppSetUp.addCurrentDevice("alarmset0000000a", "", 0).isOnline = true;
        DevAlarmPushSetActivity screen = openSettings();
        AppSetUp.assertEachShownRowIsTitled(screen.getWindow().getDecorView());

        AppSetUp.tap(screen.findViewById(R.id.lsi_alarm_sensitivity));

        assertTrue(((ListSelectItem) screen.findViewById(R.id.lsi_alarm_sensitivity)).isExtraViewShown());
    }
}
