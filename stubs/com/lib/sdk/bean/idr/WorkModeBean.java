// Stands in for a data class of the device SDK (WorkModeBean), written from its callers.
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class WorkModeBean {
    @JSONField(name = "ModeType")
    private int modeType;
    @JSONField(name = "PowerThreshold")
    private int powerThreshold;
    @JSONField(name = "WorkStateNow")
    private int workStateNow;
    @JSONField(name = "NoSleepTimeSection")
    private List<NoSleepTimeSection> noSleepTimeSections;

    /** Whether the mode has a do-not-sleep period (its entry in NoSleepTimeSection). */
    public boolean isSupportTimeSet(int modeType) {
        return noSleepTimeSections != null && modeType >= 0 && modeType < noSleepTimeSections.size()
                && noSleepTimeSections.get(modeType) != null;
    }

    /** The do-not-sleep period of the selected mode, or null. */
    @JSONField(serialize = false, deserialize = false)
    public NoSleepTimeSection getNoSleepTimeSection() {
        return isSupportTimeSet(modeType) ? noSleepTimeSections.get(modeType) : null;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isEnableBySelMode() {
        NoSleepTimeSection s = getNoSleepTimeSection();
        return s != null && s.isEnable();
    }

    @JSONField(serialize = false, deserialize = false)
    public void setEnableBySelMode(boolean enable) {
        NoSleepTimeSection s = getNoSleepTimeSection();
        if (s != null) {
            s.setEnable(enable);
        }
    }

    @JSONField(serialize = false, deserialize = false)
    public int getWeekMaskBySelMode() {
        NoSleepTimeSection s = getNoSleepTimeSection();
        return s == null ? 0 : s.getWeekMask();
    }

    @JSONField(serialize = false, deserialize = false)
    public void setWeekMaskBySelMode(int weekMask) {
        NoSleepTimeSection s = getNoSleepTimeSection();
        if (s != null) {
            s.setWeekMask(weekMask);
        }
    }

    /** {hour, minute} of the selected mode's period start. */
    @JSONField(serialize = false, deserialize = false)
    public int[] getStartTimeBySelMode() {
        NoSleepTimeSection s = getNoSleepTimeSection();
        return s == null ? new int[2] : NoSleepTimeSection.toHourMinute(s.getStartTime());
    }

    @JSONField(serialize = false, deserialize = false)
    public void setStartTimeBySelMode(int[] time) {
        NoSleepTimeSection s = getNoSleepTimeSection();
        if (s != null && time != null && time.length >= 2) {
            s.setStartTime(String.format("%02d:%02d", time[0], time[1]));
        }
    }

    /** {hour, minute} of the selected mode's period end. */
    @JSONField(serialize = false, deserialize = false)
    public int[] getEndTimeBySelMode() {
        NoSleepTimeSection s = getNoSleepTimeSection();
        return s == null ? new int[2] : NoSleepTimeSection.toHourMinute(s.getEndTime());
    }

    @JSONField(serialize = false, deserialize = false)
    public void setEndTimeBySelMode(int[] time) {
        NoSleepTimeSection s = getNoSleepTimeSection();
        if (s != null && time != null && time.length >= 2) {
            s.setEndTime(String.format("%02d:%02d", time[0], time[1]));
        }
    }

    public static class NoSleepTimeSection {
        @JSONField(name = "Enable")
        private boolean enable;
        @JSONField(name = "WeekMask")
        private int weekMask;
        @JSONField(name = "StartTime")
        private String startTime;
        @JSONField(name = "EndTime")
        private String endTime;

        /** "HH:mm" (or "HH:mm:ss") as {hour, minute}. */
        static int[] toHourMinute(String time) {
            int[] hm = new int[2];
            if (time != null) {
                String[] parts = time.split(":");
                try {
                    hm[0] = Integer.parseInt(parts[0].trim());
                    hm[1] = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
                } catch (NumberFormatException e) {
                    return new int[2];
                }
            }
            return hm;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getWeekMask() {
            return weekMask;
        }

        public void setWeekMask(int weekMask) {
            this.weekMask = weekMask;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getPowerThreshold() {
        return powerThreshold;
    }

    public void setPowerThreshold(int powerThreshold) {
        this.powerThreshold = powerThreshold;
    }

    public int getWorkStateNow() {
        return workStateNow;
    }

    public void setWorkStateNow(int workStateNow) {
        this.workStateNow = workStateNow;
    }

    public List<NoSleepTimeSection> getNoSleepTimeSections() {
        return noSleepTimeSections;
    }

    public void setNoSleepTimeSections(List<NoSleepTimeSection> noSleepTimeSections) {
        this.noSleepTimeSections = noSleepTimeSections;
    }
}
