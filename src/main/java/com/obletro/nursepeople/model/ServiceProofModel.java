/*
 * Serializable proof image for a service order, holding the order id, type, full image URL and
 * thumbnail URL. toString renders the object as JSON through a new Gson instance.
 */
package com.obletro.nursepeople.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Class：服务凭证图片
 */
public class ServiceProofModel implements Serializable {

    private String id;
    private String orderId;
    private String type;
    private String imgUrl;
    private String thumbImg;

    /**
     * id is not set here, so a newly built proof serializes without it, because Gson skips null
     * fields by default.
     */
    public ServiceProofModel(String orderId, String type, String imgUrl, String thumbImg) {
        this.orderId = orderId;
        this.type = type;
        this.imgUrl = imgUrl;
        this.thumbImg = thumbImg;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * 上传凭证时服务端收到的就是列表的toString，所以这里输出JSON对象
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
