/*
 * Carries a single url string, set by the constructor and exposed only through its getter.
 */
package com.obletro.nursepeople.model;

/**
 * Class：显示头像更改 实体类
 */
public class AvatarEvent {

    private String url;

    public AvatarEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
