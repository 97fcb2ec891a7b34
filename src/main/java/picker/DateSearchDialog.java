package picker;

import android.content.Context;

import com.sydevia.dialog.SimpleDialog;

import java.util.Calendar;

/**
 * The calendar to pick the day whose alarm messages are searched. The preview, cloud and record
 * options are shown or hidden as the caller asks.
 */
public class DateSearchDialog extends SimpleDialog {

    public boolean previewVisible = true;
    public boolean cloudVisible = true;
    public boolean cloudChecked;
    public boolean recordVisible = true;

    public DateSearchDialog(Context context, Calendar calendar, String devId, String fileType, int type, int chnId, boolean isCloud) {
        super(context, calendar, devId, fileType, type, chnId, isCloud);
    }

    public void setOnDateSelectedListener(OnDateSelectListener listener) {
        setOnDateSelectListener(listener);
    }

    public void setPreviewVisible(boolean visible) {
        previewVisible = visible;
    }

    public void setCloudVisible(boolean visible) {
        cloudVisible = visible;
    }

    public void setCloudChecked(boolean checked) {
        cloudChecked = checked;
        isCloud = checked;
    }

    public void setRecordVisible(boolean visible) {
        recordVisible = visible;
    }

    public void setOnDismissListener(Runnable onDismiss) {
        super.setOnDismissListener(dialog -> onDismiss.run());
    }
}
