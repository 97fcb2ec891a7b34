package app.transfer.view;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/** The screen that moves a device's cloud service to another device of the account. */
public interface TransferDeviceView {
    Context getContext();

    /** The devices the service may move to; null when they could not be listed. */
    void onDeviceListLoaded(List<SDBDeviceInfo> devices);

    /** Asks to confirm moving the service to the device at the index. */
    void showTransferDialog(int index, SDBDeviceInfo device);

    void onTransferResult(boolean isSuccess);

    void onRefreshDone(boolean isSuccess);
}
