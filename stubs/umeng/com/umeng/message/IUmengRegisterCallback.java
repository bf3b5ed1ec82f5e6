// A plain local stand-in for the Umeng push SDK, written for this project: only the members the app calls.
package com.umeng.message;

/** 注册结果回调, registrationId 即 device_token. */
public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
