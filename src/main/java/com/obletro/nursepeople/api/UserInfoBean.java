/*
 * Maps the nurse-info response into a head of the same shape as the login response and a list of
 * nurse records. Because data is a list even when one userId is asked for, callers read a record
 * by index.
 */
package com.obletro.nursepeople.api;

import java.util.List;

public class UserInfoBean {

    public HeadBean head;
    /**
     * Each element is one nurse record for the queried user.
     */
    public List<DataBean> data;

    public static class HeadBean {
        /**
         * ret : 0
         * msg : 成功
         */

        public int ret;
        public String msg;
    }

    /**
     * Most fields are strings; age and timeGold are ints and price and summaryHour are doubles, so
     * a record built without them holds zero rather than null.
     */
    public static class DataBean {
        public String userId;
        public String officeId;
        public String nurseCode;
        public String grade;
        public String gradeValue;
        public String nativePlace;
        public String nativePlaceValue;
        public String judgeGrade;
        public String nurseNm;
        public String birthDate;
        public String idCard;
        public String sex;
        public int age;
        public String phone;
        public String nurseRange;
        public String nurseRangeName;
        public String address;
        public String remarks;
        public String state;
        public String nurseImgOri;
        public String nurseImgOriNm;
        public String nurseImgThumb;
        public String nurseImgThumbNm;
        public String nurseType;
        public int timeGold;
        public double price;
        public double summaryHour;
        public String id;
    }
}
