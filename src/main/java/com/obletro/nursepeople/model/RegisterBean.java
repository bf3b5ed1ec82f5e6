/*
 * Uses the same head shape as MyInfo, but data is one DataBean of user, role, office, token and
 * state strings, not a list; every field is public and starts null.
 */
package com.obletro.nursepeople.model;

/**
 * Class：注册接口返回模型类
 */
public class RegisterBean {


    /**
     * head : {"ret":1,"msg":"绑定手机号成功"}
     */

    public HeadBean head;
    public DataBean data;

    public static class HeadBean {
        /**
         * ret : 1
         * msg : 绑定手机号成功
         */

        public int ret;
        public String msg;
    }

    public static class DataBean {

        public String userId;
        public String roleId;
        public String officeId;
        public String tokenid;
        public String state;
    }
}
