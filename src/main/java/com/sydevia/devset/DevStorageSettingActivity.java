/*
 * Shows the SD card capacity of the current device and formats the card. Setup sends a StorageInfo
 * read, and its answer is summed into the total and free rows. The format button asks for
 * confirmation first, then shows a loading spinner and sends an OPStorageManager set. A successful
 * format triggers a fresh StorageInfo read, so the rows show the space left after formatting. Both
 * requests come back through the same OnFunSDKResult, told apart by message code and config name.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StorageInfoBean;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.CommonDialogs;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.List;
import java.util.Locale;

import app.base.ErrorHandler;
import convert.ByteConverter;

/**
 * Device settings: storage. The card's total and free space from the device's StorageInfo (sizes
 * in MB, summed over each disk's partitions), and formatting it (OPStorageManager, "Clear") after
 * a confirmation.
 */
public class DevStorageSettingActivity extends BaseActivity {
    public ListSelectItem totalItem;
    public ListSelectItem freeItem;

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_storage_setting);
        ((XTitleBar) findViewById(R.id.dev_storage_title)).setLeftClick(this::finish);
        totalItem = findViewById(R.id.lsi_storage_total);
        freeItem = findViewById(R.id.lsi_storage_free);
        totalItem.setTitle(FunSDK.TS("Total_Capacity"));
        freeItem.setTitle(FunSDK.TS("Remaining_Capacity"));
        findViewById(R.id.btn_storage_format).setOnClickListener(v -> CommonDialogs.showConfirmDismissDialog(this,
                FunSDK.TS("Format_Storage_Tip"), sure -> formatStorage(), null));
        requestStorageInfo();
    }

    public void requestStorageInfo() {
        FunSDK.DevGetConfigByJson(registerFunSdk(), getDevId(), "StorageInfo", 1024, -1, 8000, 0);
    }

    public void formatStorage() {
        getHelper().showLoading();
        // Waits up to 60000 ms for the answer, against 8000 ms for the StorageInfo read.
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "OPStorageManager",
                "{\"Name\":\"OPStorageManager\",\"OPStorageManager\":{\"Action\":\"Clear\",\"SerialNo\":0,\"PartNo\":0}}", -1, 60000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 5129 answers the format request; the spinner from formatStorage is hidden whether the
        // format failed or not.
        if (msg.what == 5129 && "OPStorageManager".equals(msgContent.str)) {
            getHelper().dismissLoading();
            if (msg.arg1 < 0) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            } else {
                Toast.makeText(this, FunSDK.TS("Format_Success"), Toast.LENGTH_SHORT).show();
                // Re-reads the card so the rows show the capacity after formatting.
                requestStorageInfo();
            }
        } else if (msg.what == 5128 && "StorageInfo".equals(msgContent.str)) {
            HandleConfigData<List<StorageInfoBean>> data = new HandleConfigData<>();
            // A negative code or a reply that does not parse goes to the error handler and leaves
            // both rows as they were.
            if (msg.arg1 < 0 || !data.getDataObj(ByteConverter.bytesToString(msgContent.pData), StorageInfoBean.class)) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                return 0;
            }
            long total = 0;
            long free = 0;
            for (StorageInfoBean disk : data.getObj()) {
                // Counts at most PartNumber partitions and never goes past the end of the list, so
                // a PartNumber larger than the list cannot index out of range.
                for (int i = 0; i < disk.PartNumber && i < disk.Partition.size(); i++) {
                    total += ByteConverter.toMegabytes(disk.Partition.get(i).TotalSpace);
                    free += ByteConverter.toMegabytes(disk.Partition.get(i).RemainSpace);
                }
            }
            // A total of 0 is shown as no SD card, with the free row left blank.
            totalItem.setRightText(total == 0 ? FunSDK.TS("TR_No_SD_Card") : gigabytes(total));
            freeItem.setRightText(total == 0 ? "" : gigabytes(free));
        }
        return 0;
    }

    private static String gigabytes(long megabytes) {
        // Locale.ENGLISH keeps a dot as the decimal separator; for example 1536 MB gives 1536 /
        // 1024.0 = 1.5, shown as "1.50 GB".
        return String.format(Locale.ENGLISH, "%.2f GB", megabytes / 1024.0);
    }

    @Override
    public void onChannelChanged(int id) {
    }
}
