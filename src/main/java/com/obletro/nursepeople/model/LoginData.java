/*
 * Login request values fixed in the constructor. With no getters, they are read only when the
 * object is serialized, for example into JSON.
 */
package com.obletro.nursepeople.model;

/**
 * Class：登录请求参数，由Gson转成登录接口的data字段
 */
public class LoginData {

    private String loginName;
    private String password;
    private String deviceToken;
    private String appMark;
    private String role;

    public LoginData(String loginName, String password, String deviceToken, String appMark, String role) {
        this.loginName = loginName;
        this.password = password;
        this.deviceToken = deviceToken;
        this.appMark = appMark;
        this.role = role;
    }
}
