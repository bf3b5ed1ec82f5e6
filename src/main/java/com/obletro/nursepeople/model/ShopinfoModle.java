/*
 * A points-shop item with name, picture, point cost and remaining stock. Each field is read only
 * through a getter.
 */
package com.obletro.nursepeople.model;

/**
 * Class：积分商品
 */
public class ShopinfoModle {

    private String name;
    private int integral;//消耗积分
    private int surplusNum;//剩余数量
    private String picture;

    public String getName() {
        return name;
    }

    public int getIntegral() {
        return integral;
    }

    public int getSurplusNum() {
        return surplusNum;
    }

    public String getPicture() {
        return picture;
    }
}
