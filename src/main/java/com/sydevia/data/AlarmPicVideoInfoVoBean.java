package com.sydevia.data;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

/**
 * One row of the alarm message list: the alarm and whether it is ticked in edit mode.
 */
public class AlarmPicVideoInfoVoBean {
    public AlarmPicVideoInfo alarmPicVideoInfo;
    public boolean isSelect;
}
