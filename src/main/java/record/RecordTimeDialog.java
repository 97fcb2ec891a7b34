package record;

import android.content.Context;

import com.sydevia.dialog.SimpleDialog;

import java.util.Calendar;

/** The calendar to pick the day (and the channel) of the recordings to look at. */
public class RecordTimeDialog extends SimpleDialog {

    public RecordTimeDialog(Context context, Calendar calendar, String devId, String fileType, int type, int chnId, boolean isCloud) {
        super(context, calendar, devId, fileType, type, chnId, isCloud);
    }

    public void setDefaultChannel(int chnId) {
        setChannel(chnId);
    }

    public void setOnTimeSelectListener(OnDateSelectListener listener) {
        setOnDateSelectListener(listener);
    }
}
