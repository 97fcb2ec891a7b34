/*
 * Binds a list of alarm groups to list rows, each row showing the group's date, how many alarm
 * entries it holds and a stored picture for its first entry. The adapter keeps the list reference
 * passed to the constructor rather than a copy of its own, so changes to that list appear once the
 * adapter is notified. Rows are recycled through a ViewHolder kept in the view tag.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.List;

public class AlarmMessageAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public List<AlarmGroup> groups;

    public AlarmMessageAdapter(Context context, List<AlarmGroup> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = data;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows are inflated and have their child views looked up; a recycled row reuses
        // the holder saved in its tag, so the ids looked up here must exist in adapter_alarm_mess.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_alarm_mess, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.container = (ViewGroup)convertView.findViewById(R.id.rl_push_result_layout);
            viewHolder.picView = (ImageView)convertView.findViewById(R.id.iv_alarm_mess_pic);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.tv_alarm_mess_time);
            viewHolder.countText = (TextView)convertView.findViewById(R.id.tv_alarm_mess_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // With an empty list the row container is hidden instead of being filled.
        if (groups != null && !groups.isEmpty()) {
            AlarmGroup group = groups.get(position);

            String time = group.getDate();
            viewHolder.timeText.setText(time);
            // The count is the size of the group's info list, so a group with 3 entries shows "3"
            // followed by the string for the msg_tip key.
            viewHolder.countText.setText(group.getInfoList().size() + FunSDK.TS("msg_tip"));
            // The picture path is configPath/<id of the first AlarmInfo>.jpg, so each group needs
            // at least one entry or get(0) throws.
            String path = MyApplication.configPath + "/" + ((AlarmInfo) group.getInfoList().get(0)).getId() + ".jpg";
            // If no file exists for that id, the alarm_pic_bg drawable is shown instead.
            if ((new File(path)).exists()) {
                viewHolder.picView.setImageDrawable(new BitmapDrawable(path));
            } else {
                viewHolder.picView.setImageResource(R.drawable.alarm_pic_bg);
            }
        } else {
            viewHolder.container.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {
        public ViewGroup container;
        public ImageView picView;
        public TextView timeText;
        public TextView countText;
    }
}
