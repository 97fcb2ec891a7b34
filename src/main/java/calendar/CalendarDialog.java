package calendar;

import android.content.Context;

import com.sydevia.dialog.SimpleDialog;

import java.util.Calendar;

/** The calendar to pick the day whose cloud recordings are played back. */
public class CalendarDialog extends SimpleDialog {

    /** Whether the cloud is asked as the signed-in user rather than as the device. */
    public boolean useUserId;

    public CalendarDialog(Context context, Calendar calendar, String devId, String fileType, int type, int chnId, boolean isCloud) {
        super(context, calendar, devId, fileType, type, chnId, isCloud);
    }

    public void setUseUserId(boolean useUserId) {
        this.useUserId = useUserId;
    }

    public void setOnDismissListener(Runnable onDismiss) {
        super.setOnDismissListener(dialog -> onDismiss.run());
    }
}
