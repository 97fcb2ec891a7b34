package com.sydevia.dialog;

/**
 * The listeners of the bottom date and time pickers. A picker set with setIndex passes its index
 * back, so one listener can tell the date picker from the time picker; fields a picker does not
 * show come as null.
 */
public class DateNumberPickDialog {

    public interface OnNumberPickListener {
        void onNumberPicked(String year, String month, String day, String hour, String minute, int index);
    }

    /**
     * Receives a picked time of day as hour and minute texts ("08", "30"); the other texts are
     * null and freshTemp is the picker's index.
     */
    public interface OnPickListener {
        void onSaveRequested(String title, String strWeek, String strJsonWeek, String timeHour, String timeMin, int freshTemp);
    }
}
