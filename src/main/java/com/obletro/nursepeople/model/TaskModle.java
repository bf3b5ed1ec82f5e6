/*
 * A service task's full name, type, price, start date and photo. All are read-only strings, and
 * price and date are not parsed.
 */
package com.obletro.nursepeople.model;

/**
 * Class：服务任务
 */
public class TaskModle {

    private String fullNm;
    private String type;
    private String price;
    private String startDate;
    private String photo;

    public String getFullNm() {
        return fullNm;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getPhoto() {
        return photo;
    }
}
