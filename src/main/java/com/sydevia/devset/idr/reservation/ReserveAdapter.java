/*
 * Lists reservation wake-up entries in a RecyclerView, one row per ReserveWakeUp.Parameter in
 * items. Each bind turns an entry's DateTime, Loop flag and four enable flags into a row title and
 * a tip line. Taps on the row, on its right side and on its delete text go to the one
 * OnItemActionListener with the adapter position. The listener is read at click time, so it can be
 * set after rows exist. setItems swaps the whole list and redraws every row.
 */
package com.sydevia.devset.idr.reservation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ReserveWakeUp;
import com.ui.controls.ListSelectItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ReserveAdapter extends RecyclerView.Adapter<ReserveAdapter.ReserveViewHolder> {

    public interface OnItemActionListener {
        void onItemClick(View v, int position);

        void onDeleteClick(View v, int position);
    }

    public List<ReserveWakeUp.Parameter> items;
    public OnItemActionListener listener;

    public ReserveAdapter(List<ReserveWakeUp.Parameter> items) {
        this.items = items;
    }

    /**
     * Replaces the list reference and redraws every row; later changes made to the passed list
     * show only after another notify call.
     */
    public void setItems(List<ReserveWakeUp.Parameter> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ReserveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.idr_call_list_item, parent, false);

        return new ReserveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReserveViewHolder holder, int position) {
        ReserveWakeUp.Parameter bean = items.get(position);

        // If DateTime does not match this pattern, the catch leaves source at the current time and
        // timeUp false, so the row shows the present time with no Invalid mark.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Calendar source = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        boolean timeUp = false;

        try {
            source.setTime(format.parse(bean.DateTime));

            timeUp = source.getTimeInMillis() < now.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
        }


        String date;
        // Only a one-shot entry whose time has passed gets the TS text for Invalid appended; a
        // passed looping entry keeps its plain name.
        if (!bean.Loop && timeUp) {
            holder.item.setTitle(bean.Name + "(" + FunSDK.TS("Invalid") + ")");
        } else {
            holder.item.setTitle(bean.Name);
        }

        // A passed looping entry is shown on today's date with its own hour and minute: set for
        // 08:30 on an earlier day, it shows today's date at 08:30. Calendar.DATE and DAY_OF_MONTH
        // are the same field.
        if (bean.Loop && timeUp) {
            source.set(Calendar.YEAR, now.get(Calendar.YEAR));
            source.set(Calendar.MONTH, now.get(Calendar.MONTH));
            source.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DATE));
        }

        date = format.format(source.getTime());


        // Joins the enabled actions with "/" in the fixed order bell, capture, push, records; bell
        // and records enabled gives Bell-text/Records-text. With none enabled, the tip is the date
        // followed by a lone space.
        StringBuffer buffer = new StringBuffer();

        if (bean.DoorBellEnable) {
            buffer.append(FunSDK.TS("Bell"));
        }

        if (bean.SnapEnable) {
            if (buffer.length() > 0) {
                buffer.append("/");
            }
            buffer.append(FunSDK.TS("Capture"));
        }

        if (bean.PushMsg) {
            if (buffer.length() > 0) {
                buffer.append("/");
            }
            buffer.append(FunSDK.TS("Alarm_message_push"));
        }

        if (bean.RecordEnable) {
            if (buffer.length() > 0) {
                buffer.append("/");
            }
            buffer.append(FunSDK.TS("Records"));
        }

        date = date + " " + buffer.toString();

        holder.item.setTip(date);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * It is an inner, non-static class so its click handlers read the adapter's current listener
     * field.
     */
    public class ReserveViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public TextView deleteText;

        public ReserveViewHolder(View itemView) {
            super(itemView);

            item = itemView.findViewById(R.id.item);
            deleteText = itemView.findViewById(R.id.delete);
            deleteText.setText(FunSDK.TS("Delete"));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            // A tap on the item's right side is replayed as a click on the item, so it reaches
            // onItemClick as well.
            item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem listSelectItem, View view) {
                    listSelectItem.performClick();
                }
            });

            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
