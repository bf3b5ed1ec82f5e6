/*
 * An elderly person's name, sex, age and photo, together with the list of TrainsInfoModle entries
 * returned by getArchivesWarings. Only getters exist, so values are filled from outside.
 */
package com.obletro.nursepeople.model;

import java.util.List;

/**
 * Class：老人信息及其预警记录
 */
public class TrainsModle {

    private String fullNm;
    private String sex;
    private int age;
    private String photo;
    private List<TrainsInfoModle> archivesWarings;

    public String getFullNm() {
        return fullNm;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getPhoto() {
        return photo;
    }

    public List<TrainsInfoModle> getArchivesWarings() {
        return archivesWarings;
    }
}
