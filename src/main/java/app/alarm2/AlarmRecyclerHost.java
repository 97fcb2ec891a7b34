/*
 * Host of an alarm list, told about scroll ranges and refreshing, supplying its activity and
 * RecyclerView.
 */
package app.alarm2;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

public interface AlarmRecyclerHost {
    void onScrollState(boolean flag, int start, int end);

    Activity getActivity();

    void setRefreshing(boolean refreshing);

    RecyclerView getRecyclerView();
}
