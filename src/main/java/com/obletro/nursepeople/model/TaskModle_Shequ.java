/*
 * Plain bean for one entry of a personal community-activity list: fifteen private fields, each
 * with a getter and setter that store and return the value unchanged, plus a toString that lists
 * every field. Nothing validates or converts values, so createDate, for one, stays whatever string
 * was set and null is accepted everywhere.
 */
package com.obletro.nursepeople.model;

import java.io.Serializable;

/**
 * Class：社区活动 ——个人社区活动列表
 *
 * Serializable without a serialVersionUID, so the default UID is derived from the class shape.
 * Adding, removing or retyping a field makes copies serialized before the change fail to read
 * back.
 */

public class TaskModle_Shequ implements Serializable {
    private String id;
    private String activityId;
    private String nurseId;
    private String place;
    private String compere;
    private String adate;
    private String projectName;
    private String communityName;
    private String communityId;
    private String edate;
    /**
     * integral and hours are boxed Double, so they can hold null; unboxing a null one into a
     * double, as in double h = getHours(), throws NullPointerException.
     */
    private Double integral;
    private Double hours;
    private String createDate;
    /**
     * isNew is a String, not a boolean, so any check against it compares text and has to allow for
     * null.
     */
    private String isNew;
    private String subState;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getNurseId() {
        return nurseId;
    }

    public void setNurseId(String nurseId) {
        this.nurseId = nurseId;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getCompere() {
        return compere;
    }

    public void setCompere(String compere) {
        this.compere = compere;
    }

    public String getAdate() {
        return adate;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public Double getIntegral() {
        return integral;
    }

    public void setIntegral(Double integral) {
        this.integral = integral;
    }

    public Double getHours() {
        return hours;
    }

    public void setHours(Double hours) {
        this.hours = hours;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored text as is; deciding which value means new is left to the caller.
     */
    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getSubState() {
        return subState;
    }

    public void setSubState(String subState) {
        this.subState = subState;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, while integral and hours print bare, so a
        // null String shows as 'null' and a null Double as null; hours set to 2.5 appears as
        // hours=2.5.
        return "TaskModle_Shequ{" +
                "id='" + id + '\'' +
                ", activityId='" + activityId + '\'' +
                ", nurseId='" + nurseId + '\'' +
                ", place='" + place + '\'' +
                ", compere='" + compere + '\'' +
                ", adate='" + adate + '\'' +
                ", projectName='" + projectName + '\'' +
                ", communityName='" + communityName + '\'' +
                ", communityId='" + communityId + '\'' +
                ", edate='" + edate + '\'' +
                ", integral=" + integral +
                ", hours=" + hours +
                ", createDate='" + createDate + '\'' +
                ", isNew='" + isNew + '\'' +
                ", subState='" + subState + '\'' +
                '}';
    }
}
