/*
 * One service-level dictionary entry: an integer key and its text value.
 */
package com.obletro.nursepeople.model;

/**
 * Class：服务等级字典项
 */
public class NurseRange {

    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
