/*
 * Callbacks a screen implements to show loading, enable or disable saving, and display start and
 * end time slots.
 */
package app.activity;

import android.app.Activity;

public interface ActivityView {
    Activity getActivity();

    void setLoading(boolean loading);

    void setSaveButtonEnabled(boolean enabled);

    void showTimeSlots(int[] startTime, int[] endTime);
}
