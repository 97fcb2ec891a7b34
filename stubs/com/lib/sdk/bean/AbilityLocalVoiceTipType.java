// Stands in for a data class of the device SDK (AbilityLocalVoiceTipType), written from its callers.
package com.lib.sdk.bean;

import java.util.List;

public class AbilityLocalVoiceTipType {
    public List<VoiceTipBean> VoiceTip;
    public int[] AlarmIntellAlertAlarm;
}
