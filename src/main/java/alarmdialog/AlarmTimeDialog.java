/*
 * Builds a dialog in code with a title and a column of text rows, one for each time section string
 * in the first entry of TimeSection. show refills the column from the config each time it is
 * called; setTimeItem only rewrites the text of a row already shown.
 */
package alarmdialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.entity.TimeItem;

/**
 * Shows the alarm time sections of a detection config (EventHandler.TimeSection), one row a
 * section; the page puts a section edited elsewhere back with setTimeItem.
 */
public class AlarmTimeDialog {
    public Activity activity;
    public Dialog dialog;
    public LinearLayout rows;
    public AlarmInfoBean alarmInfo;

    public AlarmTimeDialog(Activity activity) {
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(FunSDK.TS("Alarm_Time"));
        root.addView(title);
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        root.addView(rows);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
    }

    public void show(AlarmInfoBean alarmInfo) {
        this.alarmInfo = alarmInfo;
        // Emptied first so that a reopened dialog does not add the sections again below the old
        // ones.
        rows.removeAllViews();
        String[][] sections = alarmInfo == null || alarmInfo.EventHandler == null ? null
                : alarmInfo.EventHandler.TimeSection;
        if (sections != null && sections.length > 0) {
            // Only sections[0] is shown; the other arrays of TimeSection get no rows, and a null
            // or empty TimeSection leaves the column empty.
            for (String section : sections[0]) {
                TextView row = new TextView(activity);
                row.setText(section);
                rows.addView(row);
            }
        }
        dialog.show();
    }

    /** Shows the edited section at position. */
    public void setTimeItem(int position, TimeItem item) {
        // Null items and positions outside the rows shown are ignored; alarmInfo is left as it is.
        if (item != null && position >= 0 && position < rows.getChildCount()) {
            ((TextView) rows.getChildAt(position)).setText(item.getTime() + " " + item.getWeeks());
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
