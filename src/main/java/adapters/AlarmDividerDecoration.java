package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.util.List;

/**
 * List adapter of a sensor's alarm messages (AlarmDetectionMsg): one row each, its start time and
 * event. The list is held by reference, so the caller's changes show after notifyDataSetChanged.
 */
public class AlarmDividerDecoration extends BaseAdapter {
    public Context context;
    public List<AlarmInfo> alarms;

    public AlarmDividerDecoration(Context context, List<AlarmInfo> alarms) {
        this.context = context;
        this.alarms = alarms;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        AlarmInfo info = alarms.get(position);
        textView.setText(info.getStartTime() + "  " + FunSDK.TS(info.getEvent()));
        return textView;
    }
}
