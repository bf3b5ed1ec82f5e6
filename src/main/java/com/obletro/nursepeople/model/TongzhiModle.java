/*
 * A training notice with id, title, trainer, start and end time, place and remarks. Every value is
 * kept as a string, times included, and no field has a setter.
 */
package com.obletro.nursepeople.model;

/**
 * Class：培训通知
 */
public class TongzhiModle {

    private String id;
    private String title;
    private String trainer;
    private String startTime;
    private String endTime;
    private String trainPlace;
    private String remarks;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTrainer() {
        return trainer;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTrainPlace() {
        return trainPlace;
    }

    public String getRemarks() {
        return remarks;
    }
}
