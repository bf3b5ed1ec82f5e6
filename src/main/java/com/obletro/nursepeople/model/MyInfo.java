/*
 * Response shape with a head that holds a numeric ret and a msg, and data as a list of DataBean
 * records. All fields are public and have no accessors, so callers read and write them directly.
 */
package com.obletro.nursepeople.model;

import java.util.List;

/**
 * Class：获取护理站信息返回model
 */
public class MyInfo {


    /**
     * head : {"ret":1,"msg":"成功"}
     */

    public HeadBean head;
    /**
     * data is a list, unlike the single DataBean in RegisterBean, so one response can carry
     * several records; it stays null when nothing assigns it.
     */
    public List<DataBean> data;

    public static class HeadBean {
        /**
         * ret : 1
         * msg : 成功
         */

        public int ret;
        public String msg;
    }

    public static class DataBean {

        public String userId;
        public String id;
        public String nurseNm;
        public String sex;
        public int age;
        public String nurseImgThumb;
        public String nurseImgOri;
        public String nurseCode;
        public String grade;//工作级别
        public String nurseType;
        public String officeId;
        public String state;
        public double summaryHour;
        public int timeGold;
        public String address;
        public String phone;
        public String remarks;
        public String nurseRange;
        public double price;
        public String gradeValue;
        public String judgeGrade;//评估级别
        public String nativePlace;
        public String nativePlaceValue;
    }
}
