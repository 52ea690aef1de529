// Stand-in for com.qcloud.qclib.widget.customview.wheelview.DatePicker: picks a year, month and day within a range.
package com.qcloud.qclib.widget.customview.wheelview;

import android.app.Activity;

public class DatePicker extends DatePopup {
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setRangeStart(int year, int month, int day) {
        setStart(year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        setEnd(year, month, day);
    }

    public void setSelectedItem(int year, int month, int day) {
        setDate(year, month, day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    void onFinish() {
        if (listener != null) listener.onDatePicked(yearText(), monthText(), dayText());
    }

    /** month and day come two digits wide ("03"). */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
