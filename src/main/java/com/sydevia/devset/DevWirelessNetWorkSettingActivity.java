package com.sydevia.devset;

import com.sydevia.devset.wificonnection.WifiConfigActivity;

/**
 * Device settings: the wireless network the current device uses, changed and saved as on the
 * advanced settings' Wi-Fi screen (WifiConfigActivity), which it is.
 */
public class DevWirelessNetWorkSettingActivity extends WifiConfigActivity {
}
