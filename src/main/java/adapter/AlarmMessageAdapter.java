/*
 * Shows alarm messages in a RecyclerView, with one row built in code for each AlarmInfo, and
 * passes taps up to the screen. A row tap or long press goes to the InputCallback with the row's
 * current position. The video button sends an index to the IndexListener. Which index it sends,
 * and whether the button shows at all, depend on what is known of the device's storage card.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.util.List;

import app.brivezo.IndexListener;

/**
 * A device's alarm messages, one row each: time and kind. A tap shows the alarm's picture, a
 * long press deletes it, and the video button asks for the recording (first whether the device
 * has storage: index 5128, then the search: index 5101).
 */
public class AlarmMessageAdapter extends RecyclerView.Adapter<AlarmMessageAdapter.Holder> {

    /** What the rows ask of the screen. */
    public interface InputCallback {
        void showAlarmPicture(int position);

        void deleteItem(int position);
    }

    private final RecyclerView recyclerView;
    private final List<AlarmInfo> alarms;
    private final InputCallback callback;
    private IndexListener indexListener;
    /**
     * Null while unknown; false hides every row's video button and true shows it. It is read each
     * time a row is bound.
     */
    private Boolean hasStorage;

    public AlarmMessageAdapter(RecyclerView recyclerView, List<AlarmInfo> alarms, InputCallback callback) {
        this.recyclerView = recyclerView;
        this.alarms = alarms;
        this.callback = callback;
    }

    public void setIndexListener(IndexListener listener) {
        indexListener = listener;
    }

    /** Whether the device has a storage card, so its alarms may have recordings. */
    public void setHasStorage(boolean hasStorage) {
        this.hasStorage = hasStorage;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final TextView video;

        public Holder(LinearLayout row, TextView text, TextView video) {
            super(row);
            this.text = text;
            this.video = video;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(32, 32, 32, 32);
        TextView text = new TextView(parent.getContext());
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView video = new TextView(parent.getContext());
        video.setText(FunSDK.TS("Video"));
        row.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row, text, video);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlarmInfo alarm = alarms.get(position);
        holder.text.setText(alarm == null ? "" : alarm.getStartTime() + "  " + FunSDK.TS(alarm.getEvent()));
        // Only a known false hides the button; while storage is unknown it still shows, and a tap
        // then sends the storage check.
        holder.video.setVisibility(Boolean.FALSE.equals(hasStorage) ? View.GONE : View.VISIBLE);
        // getAdapterPosition gives the row's position at tap time rather than when it was bound,
        // so rows shifted by a delete still report correctly. It is -1 once the row has been
        // removed.
        holder.itemView.setOnClickListener(v -> callback.showAlarmPicture(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            callback.deleteItem(holder.getAdapterPosition());
            // Returning true consumes the long press, so the row's click does not fire as well.
            return true;
        });
        holder.video.setOnClickListener(v -> {
            if (indexListener != null) {
                // Unknown storage sends 5128; a known value sends 5101. Because false hides the
                // button, 5101 is sent only once storage is known to be present.
                indexListener.onIndexChanged(hasStorage == null ? 5128 : 5101);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return alarms == null ? 0 : alarms.size();
    }
}
