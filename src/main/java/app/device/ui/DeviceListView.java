/*
 * Shows device ids as RecyclerView rows, filling each row's title, tip and online status from the
 * DeviceManager singleton's info for that id at bind time. setDevList replaces the list and
 * redraws all rows. A tap on a row passes the view, device id and adapter position to the
 * ViewActionListener supplied at construction. getItemCount reads the list's size directly, so
 * setDevList has to be called before the RecyclerView first asks for a count.
 */
package app.device.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.controls.ListSelectItem;

import demo.xm.com.libxmfunsdk.R;

import java.util.List;

import devicedata.BleDevInfo;
import device.DeviceManager;
import pageaction.ViewActionListener;

public final class DeviceListView extends RecyclerView.Adapter<DeviceListView.DeviceItemViewHolder> {

    /**
     * Stored by reference; edits to the passed list appear only after a notify call such as the
     * one in setDevList.
     */
    public List<String> devList;
    public final ViewActionListener listView;

    public DeviceListView(ViewActionListener ixmDeviceListView) {
        super();
        listView = ixmDeviceListView;
    }

    public final class DeviceItemViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        /**
         * Accessor for the row control found in the constructor; onBindViewHolder writes every
         * row's text through it.
         */
        public final ListSelectItem getItem() {

            return item;
        }

        public DeviceItemViewHolder(View itemView) {
            super(itemView);
            this.item = (ListSelectItem) itemView.findViewById(R.id.lsi_dev_info);
            this.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // devList is read at tap time, so a list swapped in by setDevList after this
                    // holder was created is the one indexed.
                    List<String> list = devList;
                    // getAdapterPosition can be -1 while layout is pending; such taps are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String devId = list.get(position);
                    listView.onEvent(view, devId, position);
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(DeviceItemViewHolder holder, int position) {
        List<String> list = devList;
        String devId = list.get(position);
        // When the info is null the row is cleared, so a recycled row does not keep its old title,
        // tip and status.
        BleDevInfo bleDevInfo = DeviceManager.getInstance().getDevInfo(devId);
        if (bleDevInfo != null) {
            holder.getItem().setTitle(bleDevInfo.getTitle());
            holder.getItem().setTip(bleDevInfo.getTip());
            // Status text is a fixed label followed by the value of getOnlineStatus.
            holder.getItem().setRightText("在线状态:" + bleDevInfo.getOnlineStatus());
        } else {
            holder.getItem().setTitle("");
            holder.getItem().setTip("");
            holder.getItem().setRightText("");
        }
    }

    @Override
    public DeviceItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.funsdk_xm_adapter_dev_list, parent, false));
    }

    public final void setDevList(List<String> devList) {
        this.devList = devList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<String> list = devList;
        return list.size();
    }
}
