/*
 * Shows timed tasks, binding each one to a ListSelectItem row with the time as its title, the
 * weekdays as its tip, and an open or not-open marker on the right. setItem replaces one entry in
 * place and refreshes the list.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.entity.TimeItem;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;
import java.util.List;

public class TimeTaskAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<TimeItem> items;
    public Context context;
    public int selectedPosition = -1;

    public TimeTaskAdapter(Context context, ArrayList<TimeItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItem(int position, TimeItem item) {
        // position must lie within the list, or List.set throws; the list given to the constructor
        // is held by reference, so the caller's list changes too.
        this.items.set(position, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it here; the list view adds the returned row itself.
            convertView = inflater.inflate(R.layout.show_timetask_item, parent,false);
            holder.itemView = (ListSelectItem) convertView.findViewById(R.id.lsi_alarm_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置内容
        TimeItem item = items.get(position);
        holder.itemView.setTitle(item.getTime());
        holder.itemView.setTip(item.getWeeks());
        // The right image receives 1 for an open task and 0 otherwise, and the right text shows
        // the matching translated status.
        holder.itemView.setRightImage(item.isOpen()?1:0);
        holder.itemView.setRightText(FunSDK.TS(item.isOpen()?"Already_Open":"Not_Open"));

        return convertView;
    }

    public class ViewHolder {
        public ListSelectItem itemView;
    }
}
