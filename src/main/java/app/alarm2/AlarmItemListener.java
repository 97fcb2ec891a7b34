/*
 * Callbacks from alarm list items to their owner for removal, menu actions, clicks with alarm
 * info, edit mode and select-all.
 */
package app.alarm2;

import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

public interface AlarmItemListener {
    void onItemRemoved(int position);

    void onItemMenu(View view, int position, int action);

    void onItemClick(View view, AlarmPicVideoInfo info, int position);

    void setEditMode(boolean editMode);

    void setSelectAll(boolean selectAll);
}
