/*
 * Read-only record of one care service order. It holds the elderly person's name, sex, photo,
 * phone and address, along with the price and the payment, order and service states. It also
 * carries the start, end and creation dates and the proof pictures. It has no setters or
 * constructor arguments, so its fields are filled from outside by reflection or deserialization,
 * and it is Serializable so it can be passed whole.
 */
package com.obletro.nursepeople.model;

import java.io.Serializable;
import java.util.List;

/**
 * Class：护理服务订单（首页任务、服务历史、老人详情共用）
 */
public class HistoryTaskModle_huli implements Serializable {

    private String id;
    private String userId;//老人用户id
    private String fullNm;
    private String sex;
    private String photo;
    private String tel;
    private String address;
    /**
     * The price is kept as text, exactly as received, with no numeric parsing.
     */
    private String price;
    private String payState;//0未付款 1已付款 2已退款
    private String orderState;
    private String state;//0待服务 1服务中 2已服务 3取消申请中 4已取消
    private String startDate;
    private String endDate;
    private String createDate;
    /**
     * The list is serialized with the order, which works because ServiceProofModel is Serializable
     * too.
     */
    private List<ServiceProofModel> proofPictures;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getFullNm() {
        return fullNm;
    }

    public String getSex() {
        return sex;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getPrice() {
        return price;
    }

    public String getPayState() {
        return payState;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getState() {
        return state;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<ServiceProofModel> getProofPictures() {
        return proofPictures;
    }
}
