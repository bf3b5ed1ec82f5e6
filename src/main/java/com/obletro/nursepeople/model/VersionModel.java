/*
 * Latest server version: an integer version number and the install package address, both
 * read-only.
 */
package com.obletro.nursepeople.model;

/**
 * Class：服务器上的最新版本
 */
public class VersionModel {

    private int appVersion;//版本号，与versionCode比较
    private String appAddress;//安装包下载地址

    public int getAppVersion() {
        return appVersion;
    }

    public String getAppAddress() {
        return appAddress;
    }
}
