/*
 * Lists devices in a RecyclerView, one plain TextView row per device, built in code without a
 * layout file. Devices are only appended through addDevice, which redraws the whole list. A tap on
 * a row passes that row's device to the item listener with type 0.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices found while adding to a base station, one row each (name, else mac); a tap on a row
 * goes to the item listener.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceHolder> {

    public interface ItemListener {
        void onItemClick(int type, DevicePojo devInfo);
    }

    /**
     * The product information of a product id, as the server lists it.
     */
    public interface OnGroupDeviceListListener {
        void onGroupDeviceList(GroupDeviceListResp resp);
    }

    public final Context context;
    /**
     * getDevices hands out this same list, so changes made through that reference show only after
     * the next notify.
     */
    public final List<DevicePojo> devices = new ArrayList<>();
    public ItemListener itemListener;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public List<DevicePojo> getDevices() {
        return devices;
    }

    public void addDevice(DevicePojo devicePojo) {
        devices.add(devicePojo);
        // Redraws every row, not just the new one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Padding is given in pixels, so it looks smaller on denser screens.
        view.setPadding(32, 32, 32, 32);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        DevicePojo pojo = devices.get(position);
        String name = pojo.getDeviceName();
        // A device with a null or empty name shows its mac instead.
        holder.name.setText(name == null || name.isEmpty() ? pojo.getMac() : name);
        // The listener is read at tap time, so one set after binding still receives the tap.
        holder.name.setOnClickListener(v -> {
            if (itemListener != null) {
                // This adapter always reports type 0.
                itemListener.onItemClick(0, pojo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class DeviceHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public DeviceHolder(@NonNull TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
