/*
 * Serializable news item with id, title, HTML body and cover image address, all read-only and
 * filled from outside.
 */
package com.obletro.nursepeople.model;

import java.io.Serializable;

/**
 * Class：资讯列表项
 */
public class InfoModle implements Serializable {

    private String id;
    private String title;
    private String content;//HTML正文
    private String cover;//封面图片地址

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }
}
