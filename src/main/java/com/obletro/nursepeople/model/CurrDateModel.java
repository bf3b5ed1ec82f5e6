/*
 * Holds year, month and day as strings. Only setters exist here, so the values are never read back
 * through this class.
 */
package com.obletro.nursepeople.model;

/**
 * Class：解析后的年月日
 */
public class CurrDateModel {

    private String year;
    private String month;
    private String day;

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
