/*
 * Row adapter over a list of SDBDeviceInfo. Each row shows the device name above its serial
 * number, and a tap hands the row's index and device to showTransferDialog.
 */
package app.transfer.adapter;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import adapter.TextRowAdapter;
import app.transfer.view.TransferDeviceView;

/** The devices the cloud service may move to; a tap asks to confirm the move. */
public class TransferDeviceAdapter extends TextRowAdapter {

    private final TransferDeviceView view;
    private List<SDBDeviceInfo> data = new ArrayList<>();

    public TransferDeviceAdapter(TransferDeviceView view) {
        this.view = view;
    }

    public void setData(List<SDBDeviceInfo> data) {
        // The list is kept by reference; null becomes empty, so the count is 0 rather than
        // failing.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    protected CharSequence textOf(int position) {
        SDBDeviceInfo device = data.get(position);
        return device.getDevName() + "\n" + device.getSN();
    }

    @Override
    protected void onRowClick(int position) {
        // The index is this list's position, which the presenter's transfer uses to index its own
        // targets list.
        view.showTransferDialog(position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
