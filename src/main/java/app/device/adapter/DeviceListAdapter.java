/*
 * Binds a list of device ids to RecyclerView rows, looking up each id's info in the DeviceManager
 * singleton at bind time to fill title, tip and online status. setDevices swaps the list and
 * redraws every row. A tap on a row reports the view, device id and adapter position to the
 * ViewEventListener given to the constructor.
 */
package app.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.controls.ListSelectItem;

import demo.xm.com.libxmfunsdk.R;

import java.util.List;

import devicedata.BleDevInfo;
import device.DeviceManager;
import pageevent.ViewEventListener;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    /**
     * Held by reference, not copied; edits made to the passed list show only after setDevices or
     * another notify call.
     */
    public List<String> devices;
    public ViewEventListener callback;

    public DeviceListAdapter(ViewEventListener eventCallback) {
        this.callback = eventCallback;
    }

    /**
     * Rows whose device has no info are shown with empty text.
     */
    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        final String devId =  devices.get(position);
        // Info is read again on every bind, so a redraw picks up status changes made in
        // DeviceManager.
        BleDevInfo bleDevInfo =  DeviceManager.getInstance().getDevInfo(devId);
        if(bleDevInfo!=null){
            holder.item.setTitle(bleDevInfo.getTitle());
            holder.item.setTip(bleDevInfo.getTip());
            holder.item.setRightText("在线状态:"+bleDevInfo.getOnlineStatus());
        }else{
            holder.item.setTitle("");
            holder.item.setTip("");
            holder.item.setRightText("");
        }
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.funsdk_xm_adapter_dev_list,parent,false));
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setDevices, counts as zero rows.
        return devices==null?0:devices.size();
    }

    /**
     * Inner class, so a click reads the adapter's current devices list and callback rather than
     * the ones present when the holder was created.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lsi_dev_info);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click during pending layout has no position and is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String devId = devices.get(position);
                    callback.onEvent(view,devId,position);
                }
            });
        }
    }
}
