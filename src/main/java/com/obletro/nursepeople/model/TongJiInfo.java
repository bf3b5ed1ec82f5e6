/*
 * Plain bean holding counts of participating elderly people by category for one community
 * activity: a string id, eight int counters, a getter and setter for each, and a toString. Setters
 * store values unchanged, so nothing keeps the category counts consistent with inNumber or with
 * each other.
 */
package com.obletro.nursepeople.model;

/**
 * Class：社区活动参加老人统计
 *
 * The counts are ints, so an unset count reads as 0 and cannot be told apart from a real zero.
 */

public class TongJiInfo {
    private String id;
    private int inNumber;//参加人数
    private int eld;//高龄老人数量
    private int eldNest;//高龄空巢老人数量
    private int emptyNest;//空巢老人数量
    private int subWance;//低保老人数量
    private int loffInd;//失独老人数量
    private int disability;//失能老人数量
    /**
     * other is an int counter like those above it and prints last in toString.
     */
    private int other;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInNumber() {
        return inNumber;
    }

    /**
     * Does not check or recompute the category counts; inNumber 10 with eld 12 is stored exactly
     * as given, and negative values are accepted too.
     */
    public void setInNumber(int inNumber) {
        this.inNumber = inNumber;
    }

    public int getEld() {
        return eld;
    }

    public void setEld(int eld) {
        this.eld = eld;
    }

    public int getEldNest() {
        return eldNest;
    }

    public void setEldNest(int eldNest) {
        this.eldNest = eldNest;
    }

    public int getEmptyNest() {
        return emptyNest;
    }

    public void setEmptyNest(int emptyNest) {
        this.emptyNest = emptyNest;
    }

    public int getSubWance() {
        return subWance;
    }

    public void setSubWance(int subWance) {
        this.subWance = subWance;
    }

    public int getLoffInd() {
        return loffInd;
    }

    public void setLoffInd(int loffInd) {
        this.loffInd = loffInd;
    }

    public int getDisability() {
        return disability;
    }

    public void setDisability(int disability) {
        this.disability = disability;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    @Override
    public String toString() {
        // Only id is quoted; counters print bare, so an unset counter shows as 0, for example
        // eld=0.
        return "TongJiInfo{" +
                "id='" + id + '\'' +
                ", inNumber=" + inNumber +
                ", eld=" + eld +
                ", eldNest=" + eldNest +
                ", emptyNest=" + emptyNest +
                ", subWance=" + subWance +
                ", loffInd=" + loffInd +
                ", disability=" + disability +
                ", other=" + other +
                '}';
    }
}
