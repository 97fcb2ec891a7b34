package app.activity;

import android.app.Activity;

/**
 * View for an activity: loading state, save button and time slot arrays.
 */
public interface ActivityView {
    Activity getActivity();

    void setLoading(boolean z);

    void setSaveButtonEnabled(boolean z);

    void showTimeSlots(int[] iArr, int[] iArr2);
}
