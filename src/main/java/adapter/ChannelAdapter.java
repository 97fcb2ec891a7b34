package adapter;

import android.view.View;

import com.lib.FunSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A device's channels with their cloud storage: per channel whether it is opened ("1" in the
 * enable list) and until when (seconds in the expiration list). A tap or long press tells the
 * listener the channel and its type: 1 opened, 2 not opened.
 */
public class ChannelAdapter extends TextRowAdapter {

    public interface OnItemClickListener {
        void onItemClick(int channel, int type);

        void onItemLongClick(View view, int channel, int type);
    }

    public final String devId;
    private String[] expirations;
    private String[] enables;
    private int chnCount;
    private OnItemClickListener listener;

    public ChannelAdapter(String devId, String[] expirations, String[] enables) {
        this.devId = devId;
        this.expirations = expirations;
        this.enables = enables;
    }

    public void setChnCount(int chnCount) {
        this.chnCount = chnCount;
        notifyDataSetChanged();
    }

    /** The "_"-joined expiration and enable lists, one entry a channel. */
    public void setRecordInfo(String expirations, String enables) {
        this.expirations = expirations == null ? new String[0] : expirations.split("_");
        this.enables = enables == null ? new String[0] : enables.split("_");
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int typeOf(int channel) {
        return enables != null && channel < enables.length && "1".equals(enables[channel].trim()) ? 1 : 2;
    }

    /** How many channels have cloud storage opened. */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (typeOf(i) == 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected CharSequence textOf(int position) {
        String state = FunSDK.TS("TR_Not_Open");
        if (typeOf(position) == 1) {
            long seconds = 0;
            try {
                seconds = Long.parseLong(expirations[position].trim());
            } catch (RuntimeException e) {
                // no date known
            }
            state = seconds > 0
                    ? new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000))
                    : FunSDK.TS("TR_Opened");
        }
        return FunSDK.TS("Channel") + (position + 1) + "    " + state;
    }

    @Override
    protected void onRowClick(int position) {
        if (listener != null) listener.onItemClick(position, typeOf(position));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos < 0) return false;
            if (listener != null) listener.onItemLongClick(v, pos, typeOf(pos));
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return Math.max(chnCount, enables == null ? 0 : enables.length);
    }
}
