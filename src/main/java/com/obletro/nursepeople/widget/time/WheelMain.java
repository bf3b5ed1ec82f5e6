/*
 * Drives the five NumberPickers in a given view as a date-time wheel. initDateTimePicker looks
 * them up, sets their ranges and starting values and links the day to year and month, and getTime
 * reads them back as a string. initDateTimePicker must run before getTime, which reads the picker
 * fields it fills in. screenheight must be set before initDateTimePicker to change the text size.
 * With hasSelectTime false, the time row is hidden and getTime leaves out hour and minute.
 */
package com.obletro.nursepeople.widget.time;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import com.obletro.nursepeople.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日（时分）选择器，视图来自 R.layout.timepicker
 */
public class WheelMain {
    private static final int START_YEAR = 1950, END_YEAR = 2100;

    /** 屏幕高度，用于确定文字大小 */
    public int screenheight;
    private View view;
    private boolean hasSelectTime;
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * 初始化选择器，month 从 0 开始（同 Calendar）
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        yearPicker = (NumberPicker) view.findViewById(R.id.year);
        monthPicker = (NumberPicker) view.findViewById(R.id.month);
        dayPicker = (NumberPicker) view.findViewById(R.id.day);
        hourPicker = (NumberPicker) view.findViewById(R.id.hour);
        minutePicker = (NumberPicker) view.findViewById(R.id.min);

        yearPicker.setMinValue(START_YEAR);
        yearPicker.setMaxValue(END_YEAR);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The month picker shows 1–12, so a Calendar month of 0 appears as 1, and getTime writes
        // the shown value.
        monthPicker.setValue(month + 1);
        dayPicker.setMinValue(1);
        // updateDays needs year and month set first, and the day range must exist before
        // setValue(day).
        updateDays();
        dayPicker.setValue(day);

        // 年、月变化时天数跟着变（大小月、闰年）
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Lowering the maximum also lowers a day past it: 31 January turned to February
                // 2025 becomes 28.
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hour);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        view.findViewById(R.id.time_layout).setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);

        // 按屏幕高度设置文字大小
        if (screenheight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The division is on ints: a 1920px screen gives 1920 / 100 = 19, times 3 = 57.
            // setTextSize on NumberPicker exists from API 29, hence the version check.
            float textSize = screenheight / 100 * 3;
            NumberPicker[] pickers = {yearPicker, monthPicker, dayPicker, hourPicker, minutePicker};
            for (NumberPicker picker : pickers) {
                picker.setTextSize(textSize);
            }
        }
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, and day 1 keeps set() from rolling into the next
        // month before getActualMaximum reads the month's length.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 选中的时间，格式 yyyy-MM-dd HH:mm（不选时分时为 yyyy-MM-dd）
     */
    public String getTime() {
        String date = String.format(Locale.US, "%04d-%02d-%02d",
                yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        if (!hasSelectTime) {
            return date;
        }
        return date + String.format(Locale.US, " %02d:%02d", hourPicker.getValue(), minutePicker.getValue());
    }
}
