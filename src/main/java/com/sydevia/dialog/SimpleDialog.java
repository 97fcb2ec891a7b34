package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.CalendarView;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar to pick the day whose records (fileType "jpg" or "h264", from the device or the cloud)
 * are searched, for device devId and channel chnId. A picked day goes to the listener with the
 * type the dialog was opened with; the dialog closes when the listener accepts it.
 */
public class SimpleDialog extends Dialog {
    public String devId;
    public String fileType;
    public int type;
    public int chnId;
    public boolean isCloud;
    public OnDateSelectListener listener;

    public interface OnDateSelectListener {
        boolean onDateSelected(int type, Date date, String devId, int chnId);
    }

    public SimpleDialog(Context context, Calendar calendar, String devId, String fileType, int type, int chnId, boolean isCloud) {
        super(context);
        this.devId = devId;
        this.fileType = fileType;
        this.type = type;
        this.chnId = chnId;
        this.isCloud = isCloud;
        CalendarView calendarView = new CalendarView(context);
        if (calendar != null) {
            calendarView.setDate(calendar.getTimeInMillis());
        }
        calendarView.setMaxDate(System.currentTimeMillis());
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth, 0, 0, 0);
            picked.set(Calendar.MILLISECOND, 0);
            if (listener == null || listener.onDateSelected(this.type, picked.getTime(), this.devId, this.chnId)) {
                dismiss();
            }
        });
        setContentView(calendarView);
    }

    public void setChannel(int chnId) {
        this.chnId = chnId;
    }

    public void setChannelId(int chnId) {
        this.chnId = chnId;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }
}
