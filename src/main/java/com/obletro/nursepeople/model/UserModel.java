/*
 * User data from login: user id, token id, user name, login name and role id. All are strings with
 * getters only.
 */
package com.obletro.nursepeople.model;

/**
 * Class：登录接口返回的用户
 */
public class UserModel {

    private String userId;
    private String tokenid;
    private String userNm;
    private String loginName;
    private String roleId;

    public String getUserId() {
        return userId;
    }

    public String getTokenid() {
        return tokenid;
    }

    public String getUserNm() {
        return userNm;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getRoleId() {
        return roleId;
    }
}
