/*
 * Holds one content string for the about page, read-only.
 */
package com.obletro.nursepeople.model;

/**
 * Class：关于我们 / 版本说明
 */
public class AboutAsModle {

    private String content;

    public String getContent() {
        return content;
    }
}
