/*
 * Shows a row of day items, each described by a Bundle with a "name" label and a "selected" flag,
 * and reports taps to an ItemClickListener with the tapped position.
 */
package app.weekdata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;

import java.util.List;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.DateViewHolder> {
    /**
     * Shared with the caller; the adapter reads it on each bind and never changes it.
     */
    public List<Bundle> items;
    public Context context;
    public ItemClickListener listener;

    public WeekAdapter(Context context, List<Bundle> items) {
        this.items = items;
        this.context = context;
    }


    public class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
        Bundle bundle = items.get(position);
        String name = bundle.getString("name");
        // A missing "selected" key reads as false, so such items get the gray circle.
        boolean selected = bundle.getBoolean("selected");

        holder.dateView.setText(name);
        // Selected items get the circle_theme background, all others circle_gray.
        if (selected) {
            holder.dateView.setBackground(context.getResources().getDrawable(R.drawable.circle_theme));
        } else {
            holder.dateView.setBackground(context.getResources().getDrawable(R.drawable.circle_gray));
        }
        // The listener receives the position bound here; no callback happens until setListener has
        // been called.
        holder.dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.week_data_item, parent, false);
        return new DateViewHolder(view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // items must not be null.
        return items.size();
    }
}
