/*
 * Adapts the shared SimpleDialog calendar: the constructor passes every argument straight to
 * SimpleDialog, setListener registers a date-select listener, and setOnDismissListener runs a
 * plain Runnable whenever the dialog is dismissed.
 */
package calendar;

import android.content.Context;

import com.sydevia.dialog.SimpleDialog;

import java.util.Calendar;

/** The calendar to pick the day whose device recordings are played back. */
public class PlaybackCalendar extends SimpleDialog {

    public PlaybackCalendar(Context context, Calendar calendar, String devId, String fileType, int type, int chnId, boolean isCloud) {
        super(context, calendar, devId, fileType, type, chnId, isCloud);
    }

    public void setListener(OnDateSelectListener listener) {
        setOnDateSelectListener(listener);
    }

    public void setOnDismissListener(Runnable onDismiss) {
        super.setOnDismissListener(dialog -> onDismiss.run());
    }
}
