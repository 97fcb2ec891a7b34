/*
 * Shows sensors as checkable rows and checks the one whose DevID equals the preset's linkedSensor;
 * taps are passed to a listener that may be set at any time.
 */
package presetadapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;

import java.util.List;

/** The sensors a preset may be linked to; the linked one is checked. A tap tells the listener. */
public class SensorLinkAdapter extends RecyclerView.Adapter<SensorLinkAdapter.Holder> {

    public interface OnSensorClickListener {
        void onSensorClick(int position, SensorDevCfgList sensor);
    }

    private final Context context;
    private final PresetBean preset;
    private final List<SensorDevCfgList> sensors;
    private OnSensorClickListener listener;

    public SensorLinkAdapter(Context context, PresetBean preset, List<SensorDevCfgList> sensors) {
        this.context = context;
        this.preset = preset;
        this.sensors = sensors;
    }

    public void setOnSensorClickListener(OnSensorClickListener listener) {
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final CheckedTextView text;

        public Holder(CheckedTextView text) {
            super(text);
            this.text = text;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code as full-width CheckedTextViews with 32-pixel padding.
        CheckedTextView text = new CheckedTextView(context);
        text.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
        text.setPadding(32, 32, 32, 32);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SensorDevCfgList sensor = sensors.get(position);
        holder.text.setText(sensor.DevID);
        // A sensor with a null DevID is never checked.
        holder.text.setChecked(sensor.DevID != null && sensor.DevID.equals(preset.linkedSensor));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than bind time, since rows can move; a row
            // being removed reports a negative position and is skipped, as is a tap with no
            // listener set.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos >= 0) {
                listener.onSensorClick(pos, sensors.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return sensors == null ? 0 : sensors.size();
    }
}
