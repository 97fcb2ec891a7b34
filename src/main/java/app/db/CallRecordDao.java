package app.db;

import android.content.Context;

import com.xm.device.idr.entity.CallRecordNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The doorbell's call records of a device from a time on. The doorbell library keeps them; this
 * build has no record store of its own, so none are found.
 */
public class CallRecordDao {

    public static List<CallRecordNew> queryRecords(Context context, String devId, String fromTime) {
        return new ArrayList<>();
    }

    public static List<CallRecordNew> queryCallRecords(Context context, String devId, String fromTime) {
        return queryRecords(context, devId, fromTime);
    }
}
