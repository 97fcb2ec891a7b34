/*
 * Shows alarm records as a horizontal strip of thumbnails, each with its alarm time and a play or
 * pause icon. The constructor creates a ThumbLoader and registers the adapter as its callback, and
 * setDevice passes the device id on to that loader. Binding asks the loader for a thumbnail right
 * away and uses a placeholder when none comes back. Tapping a row stores it as playingPosition,
 * notifies the AlarmItemListener and redraws the list, so the tapped row shows the pause icon and
 * is scrolled into view.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;

import app.alarm2.AlarmItemListener;
import app.brivezo.ThumbLoader;

import java.util.ArrayList;
import java.util.List;

public class AlarmPicAdapter extends RecyclerView.Adapter<AlarmPicAdapter.AlarmPicViewHolder> implements ThumbLoader.ThumbCallback {
    public Context context;
    public List<AlarmPicVideoInfo> items = new ArrayList<>();
    public ThumbLoader thumbnailLoader;
    /**
     * Index of the row drawn with the pause icon; it starts at 0, so the first row shows pause
     * until a row is tapped.
     */
    public int playingPosition;
    public RecyclerView recyclerView;
    public AlarmItemListener itemClickListener;

    public AlarmPicAdapter(Context context, List<AlarmPicVideoInfo> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        thumbnailLoader = new ThumbLoader(context);
        thumbnailLoader.setThumbCallback(this);
    }

    @Override
    public void onThumbResult(boolean found, String path, Bitmap bm, int width, int height) {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setDevice(String devId) {
        if (thumbnailLoader != null) {
            thumbnailLoader.setDevId(devId);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull AlarmPicViewHolder holder, int position) {
        // Skips a position outside the list, such as one bound after the list shrank, and also
        // skips null entries.
        if (position < 0 || position >= items.size()) {
            return;
        }
        AlarmPicVideoInfo info = items.get(position);
        if (info == null) {
            return;
        }

        // The loader may return null or a recycled bitmap; both cases draw the placeholder below
        // instead.
        Bitmap bitmap = thumbnailLoader.getThumbnail(info.getAlarmInfo(), 1, position, 96, 54, true);
        holder.timeView.setText(info.getAlarmTime());
        if (bitmap == null || bitmap.isRecycled()) {
            holder.thumbView.setImageResource(R.drawable.monitor_bg);
        } else {
            holder.thumbView.setImageBitmap(bitmap);
        }

        // Only the playing row gets the pause icon, and binding it also scrolls the strip toward
        // that row, so each full redraw after a tap brings the playing item into view.
        if (playingPosition == position) {
            holder.playIcon.setImageResource(R.drawable.horizontal_item_pause);
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
        } else {
            holder.playIcon.setImageResource(R.drawable.hori_item_play);
        }
    }

    @NonNull
    @Override
    public AlarmPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_rv, parent, false);
        BaseActivity.translateViews((ViewGroup) view);
        return new AlarmPicViewHolder(view);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setItemClickListener(AlarmItemListener listener) {
        itemClickListener = listener;
    }

    public class AlarmPicViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView, playIcon, plusIcon, addIcon;
        public TextView timeView;
        public RelativeLayout rootLayout;

        public AlarmPicViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            playIcon = itemView.findViewById(R.id.iv_play);
            plusIcon = itemView.findViewById(R.id.iv_plus);
            addIcon = itemView.findViewById(R.id.iv_add);
            timeView = itemView.findViewById(R.id.tv_time);
            rootLayout = itemView.findViewById(R.id.rl_layout_root);

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be negative while a layout is pending; such taps, and
                    // positions past the end of the list, are ignored.
                    int pos = getAdapterPosition();
                    if (pos < 0 || pos >= items.size())
                        return;
                    playingPosition = pos;
                    itemClickListener.onItemClick(v, items.get(playingPosition), playingPosition);
                    // The whole list is redrawn because both the old and the new playing rows must
                    // swap icons.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
