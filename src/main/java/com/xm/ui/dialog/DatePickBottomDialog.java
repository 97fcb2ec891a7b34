/*
 * Shows a bottom-anchored dialog with year, month and day number pickers whose values are indexes
 * into three string arrays. initData fills years with twenty consecutive years from the current
 * one, months with "01" to "12", and days for the length of the current month. Changing the year
 * or month calls updateDays, which rebuilds the day array when the month length changes.
 * Confirming reports the strings at the chosen indexes, with requestCode, to the listener and
 * dismisses; cancelling only dismisses.
 */
package com.xm.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xm.ui.widget.NumberPicker;

import demo.xm.com.libxmfunsdk.R;

import io.reactivex.annotations.Nullable;

import java.util.Calendar;
import java.util.Date;

public class DatePickBottomDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Parses the strings at the current indexes back into numbers and refreshes the day picker.
     * For example, month index 1 gives "02" and then 2.
     */
    public NumberPicker.OnValueChangedListener onValueChangedListener = new NumberPicker.OnValueChangedListener() {
        @Override
        public void onValueChanged(NumberPicker picker, int oldVal, int newVal, EditText text) {
            updateDays(
                    Integer.parseInt(years[yearPicker.getValue()]),
                    Integer.parseInt(months[monthPicker.getValue()])
            );
        }
    };

    public String[] years;
    public String[] months;
    public String[] days;

    public TextView sureButton;
    public TextView cancelButton;
    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;

    public View rootView;

    public OnDateSelectedListener listener;

    public int requestCode;

    public Calendar calendar;

    public final void initData() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // With a current year of Y the entries are Y, Y+1 … Y+19, so earlier years cannot be
        // chosen.
        String[] items = new String[20];
        for (int i = 0; i < items.length; i++) {
            String yy = year + "";
            items[i] = yy;
            year++;
        }
        years = items;
        months = new String[12];
        for (int i = 0; i < months.length; i++) {
            String mm = "";
            // Indexes 0 to 8 get a leading zero, so 1 to 9 show as "01" to "09", and 10 onward
            // stay as is.
            if (i < 9) {
                mm = "0";
            }
            months[i] = mm + (i + 1);
        }
        // The day count comes from today's month, for example 31 for a 31-day month, not from the
        // preset year and month.
        days = new String[calendar.getActualMaximum(Calendar.DATE)];
        for (int i = 0; i < days.length; i++) {
            String dd = "";
            if (i < 9) {
                dd = "0";
            }
            days[i] = dd + (i + 1);
        }
    }

    public final void setupDialogWindow() {
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //设置Dialog从窗体底部弹出
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.CornerPopwindowAnimStyle); //添加动画
        }
        // The back key can cancel the dialog, but a touch outside it does not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public final void updateDays(int year, int month) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // The day is set to 1 before the year and month. This stops a day such as 31 from rolling
        // the date into the next month when switching to a shorter one.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so month 2 ("02") becomes index 1.
        calendar.set(Calendar.MONTH, month - 1);
        int maximum = calendar.getActualMaximum(Calendar.DATE);
        // The picker is rebuilt only when the month length differs from the current array, for
        // example going from 31 to 30 days.
        if (maximum != days.length) {
            days = new String[maximum];
            for (int i = 0; i < days.length; i++) {
                String dd = "";
                if (i < 9) {
                    dd = "0";
                }
                days[i] = dd + (i + 1);
            }
            // The old labels are removed before the range changes, and the new ones are set once
            // the range 0 to length−1 is in place.
            dayPicker.setDisplayedValues(null);
            dayPicker.setMaxValue(days.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setDisplayedValues(days);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            if (listener != null) {
                listener.onDateSelected(years[yearPicker.getValue()], months[monthPicker.getValue()], days[dayPicker.getValue()], null, null, requestCode);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SimpleDialog);
        // Arrays already set are kept; they are built from today's date only while years is still
        // null.
        if (years == null) {
            initData();
        }
    }

    /**
     * These start positions are indexes, not calendar values. The default 0 selects the current
     * year, "01" and "01".
     */
    public int selectedYear;

    public int selectedMonth;

    public int selectedDay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // After the fragment is recreated from saved state, the arrays are built again from
        // today's date.
        if (savedInstanceState != null) {
            // 应用被回收了
            initData();
        }
        rootView = inflater.inflate(R.layout.funsdk_date_number_pick, container, false);
        sureButton = rootView.findViewById(R.id.tv_sure);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        yearPicker = rootView.findViewById(R.id.numpicker_y);
        monthPicker = rootView.findViewById(R.id.numpicker_Mo);
        dayPicker = rootView.findViewById(R.id.numpicker_d);


        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setMinValue(0);
        yearPicker.setDisplayedValues(years);
        // The value is set after the range and labels, so it must be a valid index from 0 to
        // length−1.
        yearPicker.setValue(selectedYear);

        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(selectedMonth);

        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(selectedDay);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Only year and month get the listener, because a day change does not affect the other
        // pickers.
        yearPicker.setOnValueChangedListener(onValueChangedListener);
        monthPicker.setOnValueChangedListener(onValueChangedListener);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupDialogWindow();
    }


    public interface OnDateSelectedListener {
        /**
         * 日期设置完成
         *
         * @param year    年
         * @param month   月
         * @param day     日
         * @param stype   保留字段
         * @param dataStr 保留字段(空)
         */
        void onDateSelected(String year, String month, String day, String stype,
                            String dataStr, int requestCode);
    }
}
