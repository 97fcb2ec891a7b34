/*
 * Lists the allowed time-slot lengths in minutes, with MIN_60 as the default, and builds the clock
 * labels for a day split into slots of that length. getPrevious and getNext step through the
 * lengths in ascending order and return null past either end. They use their argument, not the
 * constant they are called on. IntervalLimits, exposed as companion, gives the default and the
 * smallest and largest minute values.
 */
package app.common;

import java.util.Collections;

import java.util.ArrayList;

public enum TimeInterval {

    MIN_10(10),
    MIN_30(30),
    MIN_60(60),
    MIN_120(120),
    MIN_360(360);

    public int minutes;

    public static final TimeInterval getDefault() {
        return DEFAULT;
    }

    public static final TimeInterval DEFAULT = MIN_60;

    TimeInterval(int minutes) {
        this.minutes = minutes;
    }

    public final int getMinutes() {
        return this.minutes;
    }

    /**
     * Result depends only on interval; e.g. MIN_10.getPrevious(MIN_60) returns MIN_30.
     */
    final public TimeInterval getPrevious(TimeInterval interval) {
        switch (interval) {
            case MIN_10:

                return null;
            case MIN_30:

                return MIN_10;
            case MIN_60:

                return MIN_30;
            case MIN_120:

                return MIN_60;
            case MIN_360:

                return MIN_120;
            default:

                return null;

        }
    }


    final public TimeInterval getNext(TimeInterval interval) {
        switch (interval) {
            case MIN_10:

                return MIN_30;
            case MIN_30:

                return MIN_60;
            case MIN_60:

                return MIN_120;
            case MIN_120:

                return MIN_360;
            case MIN_360:

                return null;
            default:

                return null;

        }

    }


    /**
     * Yields 24*60/minutes + 1 labels from 00:00 to 24:00 inclusive; for MIN_360, 1440/360 = 4, so
     * i runs 0 to 4, giving 00:00, 06:00, 12:00, 18:00, 24:00.
     */
    public final ArrayList<String> buildTimeLabels() {
        ArrayList<String> timeList = new ArrayList<>();
        // Integer division; every length here divides 1440 exactly (144, 48, 24, 12, 4 slots), so
        // the last label lands on 24:00.
        int interval = 24 * 60 / minutes;
        for (int i = 0; i <= interval; i++) {
            // For MIN_30 at i = 3, num is 90, giving hour 1 and minute 30, which is padded to
            // 01:30.
            int num = minutes * i;
            int minute = num % 60;
            int hour = num / 60;
            String m = String.valueOf(minute);
            if (minute < 10) {
                m = "0" + minute;
            }
            String h = String.valueOf(hour);
            if (hour < 10) {
                h = "0" + hour;
            }
            timeList.add(h + ":" + m);
        }
        // Two-digit padding makes string order match time order, e.g. 06:00 sorts before 12:00.
        Collections.sort(timeList);
        return timeList;
    }

    public static final IntervalLimits companion = new IntervalLimits();

    public static final class IntervalLimits {
        public IntervalLimits() {
        }

        public final TimeInterval getDefaultInterval() {
            return TimeInterval.getDefault();
        }

        /**
         * Scans every constant, starting from the first; with the current list it returns 360.
         */
        public final int getMaxInterval() {
            int max = values()[0].getMinutes();
            TimeInterval[] timeIntervals = values();
            int i = 0;
            for (int count = timeIntervals.length; i < count; i++) {
                TimeInterval intervalEnum = timeIntervals[i];
                max = Math.max(max, intervalEnum.getMinutes());
            }
            return max;
        }


        /**
         * Same scan as getMaxInterval with Math.min; with the current list it returns 10.
         */
        public final int getMinInterval() {
            int min = values()[0].getMinutes();
            TimeInterval[] timeIntervals = values();
            int i = 0;
            for (int count = timeIntervals.length; i < count; i++) {
                TimeInterval intervalEnum = timeIntervals[i];
                min = Math.min(min, intervalEnum.getMinutes());
            }
            return min;
        }
    }
}
