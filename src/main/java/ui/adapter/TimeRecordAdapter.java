/*
 * Draws a horizontal timeline of recording bars in a RecyclerView, with one XMRecordView column
 * per record map and each column totalWidth / columnCount wide. The first and last columnCount/2
 * positions are blank padding columns, and the last real column is flagged. Clicks and long clicks
 * travel from each holder through the adapter, which implements both AdapterView listener
 * interfaces, to the listeners set from outside.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.ui.controls.XMRecordView;

import java.util.List;
import java.util.Map;

public class TimeRecordAdapter extends RecyclerView.Adapter<TimeRecordAdapter.TimeRecordViewHolder> implements AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener {
    public Context context;
    public List<Map<String, Object>> records;
    public AdapterView.OnItemClickListener clickListener;
    public AdapterView.OnItemLongClickListener longClickListener;
    public int totalWidth;
    /**
     * Columns per screen; zero or negative input becomes 4.
     */
    public int columnCount;
    /**
     * Minutes per column; the record view receives it in seconds.
     */
    public int timeUnit;
    public LayoutInflater inflater;

    public TimeRecordAdapter(Context context,List<Map<String, Object>> records,int screenWidth,int itemCount,int minute) {
        this.context = context;
        this.records = records;
        totalWidth = screenWidth;
        columnCount = itemCount <= 0 ? 4 : itemCount;
        this.timeUnit = minute;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(TimeRecordViewHolder holder,int position) {
        // With columnCount 4 and 10 records, positions 0, 1, 8 and 9 are blank and 2 to 7 are
        // drawn; integer division means columnCount 5 also pads two on each side.
        if(position < columnCount/2 || position >= getItemCount() - columnCount/2){
            holder.recordView.setShow(false);
            holder.recordView.requestLayout();
        }else{
            // The unit is reset only when it differs from the view's current one in seconds; 10
            // minutes becomes 600.
            if(holder.recordView.getTimeUnit() != timeUnit*60){
                holder.recordView.setTimeUnit(timeUnit*60);
            }
            // Each record map must hold a char[][] under "data" and a String under "time", or
            // these casts throw ClassCastException.
            holder.recordView.setData(((char[][]) records.get(position).get("data")));
            holder.recordView.setShowTime((String) records.get(position).get("time"));
            holder.recordView.requestLayout();
            holder.recordView.setShow(true);
            // In the 10-record example, position 7 is flagged as last because 7 + 1 equals 10 - 2.
            holder.recordView.setLastTime(position + 1 == getItemCount() - columnCount/2);
        }
    }

    @Override
    public TimeRecordViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        final View view = inflater.inflate(R.layout.match_league_round_item,parent,false);
        TimeRecordViewHolder holder = new TimeRecordViewHolder(view,this,this);
        holder.container = view.findViewById(R.id.match_league_roung_item_ll);
        holder.recordView = view.findViewById(R.id.imageView);
        holder.timeView = view.findViewById(R.id.textView);

        // With a width of 1080 and 4 columns each column is 270 wide; the width is fixed when the
        // holder is created.
        holder.container.getLayoutParams().width = totalWidth / columnCount;
        return holder;
    }

    public void updateData(List<Map<String,Object>> records,int columnCount,int timeUnit){
        // Uses the same fallback to 4 as the constructor, then redraws every row.
        this.columnCount = columnCount <= 0 ? 4 : columnCount;
        this.timeUnit = timeUnit;
        this.records = records;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(parent,view,position,id);
        }
        // Always returns false, so the long press is reported as not handled.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
        if (clickListener != null) {
            clickListener.onItemClick(parent,view,position,id);
        }
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public static class TimeRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        public LinearLayout container;
        public XMRecordView recordView;
        public TextView timeView;
        public AdapterView.OnItemClickListener clickListener;
        public AdapterView.OnItemLongClickListener longClickListener;

        public TimeRecordViewHolder(View itemView,AdapterView.OnItemClickListener clickListener,AdapterView.OnItemLongClickListener longClickListener) {
            super(itemView);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Passes a null parent; the position comes from getPosition, and getItemId gives
                // NO_ID unless the adapter uses stable ids.
                clickListener.onItemClick(null, v, getPosition(), getItemId());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(null, v, getPosition(), getItemId());
            }
            return false;
        }
    }

}
