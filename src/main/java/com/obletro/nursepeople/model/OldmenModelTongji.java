/*
 * Serializable, read-only archive record with id, name, sex code, age and ID card number. It also
 * holds the phone number. Id and sex stay strings, while age is an int.
 */
package com.obletro.nursepeople.model;

import java.io.Serializable;

/**
 * Class：扫码得到的老人档案
 */
public class OldmenModelTongji implements Serializable {

    private String id;//档案id
    private String name;
    private String sex;//0男 1女
    private int age;
    private String idcard;
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPhone() {
        return phone;
    }
}
