/*
 * Local user profile bean: nineteen private fields, each with a getter and setter that store
 * values unchanged, plus a toString covering all of them. The class carries the project's Table
 * annotation with name UserInfo, and userId is the field marked with Id. Its fields largely match
 * MyInfo.DataBean, but it lacks state, remarks, price, gradeValue, nativePlace and
 * nativePlaceValue and adds idCard and nurseRangeName; since the two types share no supertype,
 * copying from that response is done field by field.
 */
package com.obletro.nursepeople.model;

import com.obletro.nursepeople.db.sqlite.annotation.Id;
import com.obletro.nursepeople.db.sqlite.annotation.Table;

import java.io.Serializable;

/**
 * Class：用户信息
 *
 * Serializable without a serialVersionUID, so changing the field set changes the default UID
 * and breaks reading older serialized copies.
 */
@Table(name = "UserInfo")
public class UserInfo implements Serializable {
    /**
     * userId is the only field carrying the Id annotation, naming column userId; none of the other
     * fields is annotated.
     */
    @Id(column = "userId")
    private String userId;
    private String id;
    private String nurseNm;
    private String sex;
    /**
     * age, summaryHour and timeGold are primitives, so an unset value reads as 0 or 0.0 rather
     * than null, unlike the String fields.
     */
    private int age;
    private String nurseImgThumb;
    private String nurseImgOri;
    private String nurseCode;
    private String grade;
    private String nurseType;
    private String officeId;
    /**
     * nurseRangeName is separate from nurseRange, which is declared further down; each has its own
     * setter and neither is derived from the other.
     */
    private String nurseRangeName;


    /**
     * idCard has no counterpart in MyInfo.DataBean, so a profile filled from that response leaves
     * it null unless it is set separately.
     */
    private String idCard;
    private double summaryHour;
    private int timeGold;
    private String address;
    private String phone;
    private String nurseRange;
    private String judgeGrade;

    public String getJudgeGrade() {
        return judgeGrade;
    }

    public void setJudgeGrade(String judgeGrade) {
        this.judgeGrade = judgeGrade;
    }

    public String getNurseCode() {
        return nurseCode;
    }

    public void setNurseCode(String nurseCode) {
        this.nurseCode = nurseCode;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNurseNm() {
        return nurseNm;
    }

    public void setNurseNm(String nurseNm) {
        this.nurseNm = nurseNm;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getNurseImgThumb() {
        return nurseImgThumb;
    }

    public void setNurseImgThumb(String nurseImgThumb) {
        this.nurseImgThumb = nurseImgThumb;
    }

    public String getNurseImgOri() {
        return nurseImgOri;
    }

    public void setNurseImgOri(String nurseImgOri) {
        this.nurseImgOri = nurseImgOri;
    }

    public String getNurseType() {
        return nurseType;
    }

    public void setNurseType(String nurseType) {
        this.nurseType = nurseType;
    }


    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * summaryHour is a double and timeGold an int, the same types MyInfo.DataBean uses for these
     * fields.
     */
    public double getSummaryHour() {
        return summaryHour;
    }

    public void setSummaryHour(double summaryHour) {
        this.summaryHour = summaryHour;
    }

    public int getTimeGold() {
        return timeGold;
    }

    public void setTimeGold(int timeGold) {
        this.timeGold = timeGold;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNurseRange() {
        return nurseRange;
    }

    public void setNurseRange(String nurseRange) {
        this.nurseRange = nurseRange;
    }

    public String getNurseRangeName() {
        return nurseRangeName;
    }

    public void setNurseRangeName(String nurseRangeName) {
        this.nurseRangeName = nurseRangeName;
    }


    /**
     * Includes every field, quoting Strings and printing age, summaryHour and timeGold bare, so an
     * unset age appears as age=0 and a null String as 'null'.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", id='" + id + '\'' +
                ", nurseNm='" + nurseNm + '\'' +
                ", sex='" + sex + '\'' +
                ", age=" + age +
                ", nurseImgThumb='" + nurseImgThumb + '\'' +
                ", nurseImgOri='" + nurseImgOri + '\'' +
                ", nurseCode='" + nurseCode + '\'' +
                ", grade='" + grade + '\'' +
                ", nurseType='" + nurseType + '\'' +
                ", officeId='" + officeId + '\'' +
                ", nurseRangeName='" + nurseRangeName + '\'' +
                ", idCard='" + idCard + '\'' +
                ", summaryHour=" + summaryHour +
                ", timeGold=" + timeGold +
                ", address='" + address + '\'' +
                ", phone='" + phone + '\'' +
                ", nurseRange='" + nurseRange + '\'' +
                ", judgeGrade='" + judgeGrade + '\'' +
                '}';
    }

}
