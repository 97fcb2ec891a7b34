/*
 * A RecyclerView adapter that shows a list of device beans as ListSelectItem rows. Each row is
 * titled with the device name and given the same translated right-hand label. A tap on a row is
 * passed to an optional listener along with that row's position. setDevices swaps in a new list
 * and redraws every row.
 */
package alarm.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.GetAllDevListBean;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;
import java.util.List;

public class BlueAlarmButtonAdapter extends RecyclerView.Adapter<BlueAlarmButtonAdapter.ButtonViewHolder> {

    /**
     * setDevices can replace this with the caller's own list or with null; getItemCount and
     * onBindViewHolder treat null as an empty list.
     */
    public List<GetAllDevListBean> devices = new ArrayList<>();

    /**
     * Stays null until setClickListener is called, and taps are ignored while it is null.
     */
    public OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Keeps the given reference and calls notifyDataSetChanged so every visible row rebinds; null
     * gives zero rows.
     */
    public void setDevices(List<GetAllDevListBean> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ButtonViewHolder holder, int position) {
        if (devices != null) {
            GetAllDevListBean bean = devices.get(position);
            // The right-hand text is looked up by key, so every row shows the same label.
            holder.selectItem.setTitle(bean.DevName);
            holder.selectItem.setRightText(FunSDK.TS("TR_Device_Setting_Added"));
        }
        // The listener gets the position captured when the row was bound.
        holder.selectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onItemClick(v, position);
                }

            }
        });
    }

    @NonNull
    @Override
    public ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_blue_alarm_button_item, null, false));
    }

    public class ButtonViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem selectItem;

        public ButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            selectItem = itemView.findViewById(R.id.lsi_blue_button_item);
        }
    }

    /**
     * The position passed to it is the adapter position at bind time.
     */
    public interface OnItemClickListener {

        public void onItemClick(View v, int position);
    }
}
