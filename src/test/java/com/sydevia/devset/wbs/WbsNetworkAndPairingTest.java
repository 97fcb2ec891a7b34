/*
 * Drives a base station's settings screens under Robolectric and checks what the station's stored
 * configs hold afterwards: the wired network address, the hotspot's Wi-Fi channel, and a camera
 * paired to an empty channel. Each test seeds the configs it needs with AppSetUp.setConfig, opens
 * the screens from the station's settings, acts on their widgets, then reads the stored config
 * back or checks the latest toast. Every test uses its own serial number, and openAdvance also
 * gives each call its own account, so a config written in one case does not reach another.
 */
package com.sydevia.devset.wbs;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.AppSetUp;
import com.sydevia.devset.wbs.advance.view.WbsAdvanceSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.ui.controls.XTitleBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A base station's network: its wired address and its hotspot's Wi-Fi channel saved on it, and a camera paired to its channel. */
@RunWith(RobolectricTestRunner.class)
public class WbsNetworkAndPairingTest {

    /** The station's advanced settings, as its settings screen opens them, with the ability granted. */
    private static WbsAdvanceSettingActivity openAdvance(String sn, String ability) {
        // The account name is built from the serial, e.g. "user0123456789abcwi1", so no two
        // callers share a login.
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("user" + sn, sn); // an account of its own
        // Granted before the advanced screen is opened, so the row the caller taps next (network
        // or channel manager) is offered there.
        AppSetUp.grant(sn, "OtherFunction", ability);
        return AppSetUp.open(station, R.id.lsi_advance_set, WbsAdvanceSettingActivity.class);
    }

    @Test
    public void aWiredAddressIsSavedOnTheStation() {
        String sn = "0123456789abcwi1";
        AppSetUp.setConfig(sn, "NetWork.NetCommon", "{\"HostIP\":\"0x6401A8C0\",\"Submask\":\"0x00FFFFFF\",\"GateWay\":\"0x0101A8C0\",\"TCPPort\":34567}");
        DevWiredNetWorkSettingActivity screen = AppSetUp.open(openAdvance(sn, "SupportSetDigIP"), R.id.lsi_network_set, DevWiredNetWorkSettingActivity.class);
        assertEquals("192.168.1.100", screen.fields[0].getText().toString());

        // Only the last part changes: 20 is 0x14, so the saved word must become 0x1401A8C0 while
        // the other three bytes stay as they were.
        screen.fields[0].setText("192.168.1.20");
        // The title bar's right text works as the save button.
        AppSetUp.tapRightText((XTitleBar) screen.findViewById(R.id.dev_set_title));

        JSONObject saved = AppSetUp.configValue(sn, "NetWork.NetCommon", -1);
        assertEquals("0x1401A8C0", saved.getString("HostIP"));
        assertEquals(34567, saved.getIntValue("TCPPort")); // the rest of the config kept
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWiredAddressWithAPartAbove255IsRefusedNotSaved() {
        String sn = "h60b0123456789w2";
        AppSetUp.setConfig(sn, "NetWork.NetCommon", "{\"HostIP\":\"0x6401A8C0\",\"Submask\":\"0x00FFFFFF\",\"GateWay\":\"0x0101A8C0\",\"TCPPort\":34567}");
        DevWiredNetWorkSettingActivity screen = AppSetUp.open(openAdvance(sn, "SupportSetDigIP"), R.id.lsi_network_set, DevWiredNetWorkSettingActivity.class);

        screen.fields[0].setText("192.168.1.300"); // a typo: 300 is no address part
        AppSetUp.tapRightText((XTitleBar) screen.findViewById(R.id.dev_set_title));

        // The bad part is caught before anything is sent: an input error toast, and the stored
        // HostIP below still holds the seeded value.
        assertEquals("TR_Input_Error", ShadowToast.getTextOfLatestToast());
        assertEquals("0x6401A8C0", AppSetUp.configValue(sn, "NetWork.NetCommon", -1).getString("HostIP")); // the station keeps its address
    }

    @Test
    public void aChosenHotspotChannelIsSavedOnTheStation() {
        String sn = "0123456789abcwc1";
        // Seeded in automatic mode with channel 0, so the auto switch must read on (1) as the
        // screen opens.
        AppSetUp.setConfig(sn, "NetWork.WifiAP", "{\"SSID\":\"Hub\",\"AutoChannel\":true,\"Channel\":0}");
        WirelessChnManagerActivity screen = AppSetUp.open(openAdvance(sn, "SupportWifiHotSpot"), R.id.lsi_wireless_chn_manager, WirelessChnManagerActivity.class);
        assertEquals(1, screen.autoItem.getSwitchState());

        AppSetUp.tapSwitch(screen.autoItem); // manual
        // Opens the channel picker; child index 5 is the sixth entry, channel 6.
        screen.channelItem.performClick();
        screen.channelSpinner.getChildAt(5).performClick(); // channel 6
        // Lets the set request and its reply finish before the stored config is read.
        AppSetUp.idle();

        JSONObject saved = AppSetUp.configValue(sn, "NetWork.WifiAP", -1);
        assertEquals(false, saved.getBooleanValue("AutoChannel"));
        assertEquals(6, saved.getIntValue("Channel"));
        // The SSID is not edited on this screen, so its surviving shows the whole WifiAP object
        // was written back, not only the channel fields.
        assertEquals("Hub", saved.getString("SSID"));
    }

    /** A channel the station refuses (its password changed elsewhere): the screen keeps the channel the station has. */
    @Test
    public void aRefusedHotspotChannelIsNotShownAsTheStations() {
        String sn = "h60e456789abcwc2";
        AppSetUp.setConfig(sn, "NetWork.WifiAP", "{\"SSID\":\"Hub\",\"AutoChannel\":false,\"Channel\":3}");
        WirelessChnManagerActivity screen = AppSetUp.open(openAdvance(sn, "SupportWifiHotSpot"), R.id.lsi_wireless_chn_manager, WirelessChnManagerActivity.class);
        assertEquals("3", screen.channelItem.getRightText());
        // Written only after the screen has loaded channel 3, so the load succeeds and only the
        // later set runs into the changed password.
        AppSetUp.setConfig(sn, "ModifyPassword", "{\"PassWord\":\"" + FunSDK.DevMD5Encrypt("")
                + "\",\"NewPassWord\":\"" + FunSDK.DevMD5Encrypt("Moved5678") + "\"}"); // another phone changed it

        screen.channelItem.performClick();
        screen.channelSpinner.getChildAt(5).performClick(); // channel 6
        AppSetUp.idle();
        // The failure is reported and the right text is not switched to the chosen 6 ahead of the
        // station's answer.
        assertEquals("Save_Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("3", screen.channelItem.getRightText());
    }

    @Test
    public void aChannelWithoutCameraOpensThePairingWhichPairsTheCameraInPairingMode() {
        String sn = "0123456789abcpa1";
        AppSetUp.grant(sn, "OtherFunction", "SupportAPPCtrlWifiNVRPairIPC");
        WbsDevSettingActivity station = AppSetUp.openBaseStationSettings("pairuser", sn);
        // Measure and layout give the RecyclerView real children; without them getChildAt(0) would
        // return null under Robolectric.
        station.rvChnList.measure(0, 0);
        station.rvChnList.layout(0, 0, 600, 400);
        assertEquals(1, station.chnListAdapter.channels.get(0).getChnState()); // no camera paired
        station.rvChnList.getChildAt(0).performClick();
        WirelessPairingGuideActivity guide = AppSetUp.startNext(station, WirelessPairingGuideActivity.class);

        guide.startButton.performClick(); // no camera in pairing mode
        AppSetUp.idle();
        assertEquals("TR_Pairing_Failed", ShadowToast.getTextOfLatestToast());
        // A failed attempt leaves no channel paired, not a partly filled set.
        assertEquals(Collections.emptySet(), FunSDK.DevPairedChannels(sn));

        // Puts a camera into pairing mode, so the same button tapped again now finds one.
        FunSDK.PutCameraPairing("cameraforpa1");
        guide.startButton.performClick();
        AppSetUp.idle();
        // Channel indices start at 0: paired channel 0 is shown to the user as "Channel1" in the
        // tip.
        assertEquals(Collections.singleton(0), FunSDK.DevPairedChannels(sn));
        assertEquals("TR_Pairing_Success Channel1", guide.tipText.getText().toString());

        guide.finish(); // back to the station's settings
        // Replays the station screen coming back to the front after the guide closes, so it reads
        // its channel list again and the first channel's state moves off the unpaired 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(station);
        AppSetUp.idle();
        assertEquals(4, station.chnListAdapter.channels.get(0).getChnState());
    }
}
