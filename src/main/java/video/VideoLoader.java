package video;

import android.content.Context;

import com.sydevia.dialog.SimpleDialog;

import java.util.Calendar;

/** Asks for the day of the recordings to load: start shows the calendar, stop closes it. */
public class VideoLoader extends SimpleDialog {

    public VideoLoader(Context context, Calendar calendar, String devId, String fileType, int type, int chnId, boolean isCloud) {
        super(context, calendar, devId, fileType, type, chnId, isCloud);
    }

    public void setListener(OnDateSelectListener listener) {
        setOnDateSelectListener(listener);
    }

    public void start() {
        show();
    }

    public void stop() {
        dismiss();
    }
}
