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
    private NumberPicker wv_year, wv_month, wv_day, wv_hours, wv_mins;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * 初始化选择器，month 从 0 开始（同 Calendar）
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        wv_year = (NumberPicker) view.findViewById(R.id.year);
        wv_month = (NumberPicker) view.findViewById(R.id.month);
        wv_day = (NumberPicker) view.findViewById(R.id.day);
        wv_hours = (NumberPicker) view.findViewById(R.id.hour);
        wv_mins = (NumberPicker) view.findViewById(R.id.min);

        wv_year.setMinValue(START_YEAR);
        wv_year.setMaxValue(END_YEAR);
        wv_year.setWrapSelectorWheel(false);
        wv_year.setValue(year);
        wv_month.setMinValue(1);
        wv_month.setMaxValue(12);
        wv_month.setValue(month + 1);
        wv_day.setMinValue(1);
        updateDays();
        wv_day.setValue(day);

        // 年、月变化时天数跟着变（大小月、闰年）
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wv_year.setOnValueChangedListener(listener);
        wv_month.setOnValueChangedListener(listener);

        wv_hours.setMinValue(0);
        wv_hours.setMaxValue(23);
        wv_hours.setValue(h);
        wv_mins.setMinValue(0);
        wv_mins.setMaxValue(59);
        wv_mins.setValue(m);
        view.findViewById(R.id.time_layout).setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);

        // 按屏幕高度设置文字大小
        if (screenheight > 0 && Build.VERSION.SDK_INT >= 29) {
            float textSize = screenheight / 100 * 3;
            NumberPicker[] pickers = {wv_year, wv_month, wv_day, wv_hours, wv_mins};
            for (NumberPicker picker : pickers) {
                picker.setTextSize(textSize);
            }
        }
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
        wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 选中的时间，格式 yyyy-MM-dd HH:mm（不选时分时为 yyyy-MM-dd）
     */
    public String getTime() {
        String date = String.format(Locale.US, "%04d-%02d-%02d",
                wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
        if (!hasSelectTime) {
            return date;
        }
        return date + String.format(Locale.US, " %02d:%02d", wv_hours.getValue(), wv_mins.getValue());
    }
}
