/*
 * Plain bean for one elderly warning record: String fields for ids, status, info, record, age,
 * type and createDate, plus a boolean searchFromPage, each with a getter and setter, and a
 * toString. Values are stored as given; age is a String here, unlike the int age in UserInfo.
 */
package com.obletro.nursepeople.model;

import java.io.Serializable;

/**
 * Class：老人预警记录
 *
 * Serializable without a serialVersionUID, so changing the fields changes the default UID and
 * breaks reading older serialized copies.
 */

public class TrainsInfoModle implements Serializable {
    /**
     * searchFromPage is the only non-String field and reads false until setSearchFromPage is
     * called.
     */
    private boolean searchFromPage;
    private String id;
    private String userId;
    private String warningStatus;
    private String warningInfo;
    private String createDate;
    private String warningRecord;
    /**
     * age is text, so a caller must parse it before any numeric comparison, and it may be null.
     */
    private String age;
    private String type;

    /**
     * isSearchFromPage and getSearchFromPage below both return this same field, so either name
     * reads the same value.
     */
    public boolean isSearchFromPage() {
        return searchFromPage;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean getSearchFromPage() {
        return searchFromPage;
    }

    public void setSearchFromPage(boolean searchFromPage) {
        this.searchFromPage = searchFromPage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWarningStatus() {
        return warningStatus;
    }

    public void setWarningStatus(String warningStatus) {
        this.warningStatus = warningStatus;
    }

    public String getWarningInfo() {
        return warningInfo;
    }

    public void setWarningInfo(String warningInfo) {
        this.warningInfo = warningInfo;
    }

    public String getWarningRecord() {
        return warningRecord;
    }

    public void setWarningRecord(String warningRecord) {
        this.warningRecord = warningRecord;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints searchFromPage unquoted first, then every String field in single quotes, with
        // null shown as 'null'.
        return "TrainsInfoModle{" +
                "searchFromPage=" + searchFromPage +
                ", id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", warningStatus='" + warningStatus + '\'' +
                ", warningInfo='" + warningInfo + '\'' +
                ", createDate='" + createDate + '\'' +
                ", warningRecord='" + warningRecord + '\'' +
                ", age='" + age + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
