/*
 * Maps the login response into a head with a result code and message, and a data object with the
 * user's account fields, including tokenid.
 */
package com.obletro.nursepeople.api;

public class UserBean {

    public HeadBean head;
    public DataBean data;

    public static class HeadBean {
        /**
         * ret : 0
         * msg : 成功
         */
        public int ret;
        public String msg;
    }

    public static class DataBean {
        public String userId;
        public String loginName;
        public String height;
        public String state;
        public String roleId;
        public String photo;
        public String userNm;
        public String imgUrl;
        public String tokenid;
        public String appMark;
        public String thumbImg;
    }
}
