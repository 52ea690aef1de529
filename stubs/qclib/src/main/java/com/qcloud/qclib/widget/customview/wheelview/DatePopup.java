// Part of the stand-in for qcloud's wheel pickers (DatePicker, DateTimePicker): a bottom popup of number wheels with a title and a finish button.
package com.qcloud.qclib.widget.customview.wheelview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

abstract class DatePopup extends PopupWindow {
    private final LinearLayout columns;
    private final TextView titleView;
    private final TextView finishView;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final int[] start = {1970, 1, 1};
    private final int[] end = {2100, 12, 31};

    DatePopup(Activity activity) {
        super(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        finishView = new TextView(activity);
        finishView.setText("完成");
        finishView.setTextColor(0xFF1E88E5);
        finishView.setPadding(pad, pad, pad, pad);
        finishView.setOnClickListener(v -> {
            dismiss();
            onFinish();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(finishView);
        root.addView(bar);
        columns = new LinearLayout(activity);
        columns.setGravity(Gravity.CENTER);
        root.addView(columns);
        year = addColumn();
        month = addColumn();
        day = addColumn();
        NumberPicker.OnValueChangeListener rangeUpdater = (p, o, n) -> updateRanges();
        year.setOnValueChangedListener(rangeUpdater);
        month.setOnValueChangedListener(rangeUpdater);
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Called with the chosen values once finish is pressed. */
    abstract void onFinish();

    final NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(columns.getContext());
        picker.setFormatter(value -> String.format(Locale.US, "%02d", value));
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker);
        return picker;
    }

    static String text(NumberPicker picker) {
        return String.format(Locale.US, "%02d", picker.getValue());
    }

    final String yearText() {
        return String.valueOf(year.getValue());
    }

    final String monthText() {
        return text(month);
    }

    final String dayText() {
        return text(day);
    }

    final void setStart(int y, int m, int d) {
        start[0] = y;
        start[1] = m;
        start[2] = d;
        updateRanges();
    }

    final void setEnd(int y, int m, int d) {
        end[0] = y;
        end[1] = m;
        end[2] = d;
        updateRanges();
    }

    final void setDate(int y, int m, int d) {
        updateRanges();
        year.setValue(y);
        updateRanges();
        month.setValue(m);
        updateRanges();
        day.setValue(d);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setFinishText(String text) {
        finishView.setText(text);
    }

    private static void bounds(NumberPicker picker, int min, int max) {
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
    }

    /** Months and days outside [start, end] cannot be chosen. */
    private void updateRanges() {
        bounds(year, start[0], end[0]);
        int y = year.getValue();
        bounds(month, y == start[0] ? start[1] : 1, y == end[0] ? end[1] : 12);
        int m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        bounds(day, y == start[0] && m == start[1] ? start[2] : 1, y == end[0] && m == end[1] ? Math.min(end[2], days) : days);
    }
}
