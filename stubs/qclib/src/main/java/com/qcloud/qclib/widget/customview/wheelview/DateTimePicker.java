// Stand-in for com.qcloud.qclib.widget.customview.wheelview.DateTimePicker: picks a date within a range and an hour and minute.
package com.qcloud.qclib.widget.customview.wheelview;

import android.app.Activity;
import android.widget.NumberPicker;

public class DateTimePicker extends DatePopup {
    private final NumberPicker hour;
    private final NumberPicker minute;
    private OnYearMonthDayTimePickListener listener;

    public DateTimePicker(Activity activity) {
        super(activity);
        hour = addColumn();
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute = addColumn();
        minute.setMinValue(0);
        minute.setMaxValue(59);
    }

    public void setDateRangeStart(int year, int month, int day) {
        setStart(year, month, day);
    }

    public void setDateRangeEnd(int year, int month, int day) {
        setEnd(year, month, day);
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        setDate(year, month, day);
        this.hour.setValue(hour);
        this.minute.setValue(minute);
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    void onFinish() {
        if (listener != null) listener.onDateTimePicked(yearText(), monthText(), dayText(), text(hour), text(minute));
    }

    /** All but the year come two digits wide. */
    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
