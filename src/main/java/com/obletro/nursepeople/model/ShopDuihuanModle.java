/*
 * One points exchange record: item name, points, quantity, creation date, state code and picture.
 * Points and quantity are ints, and the state stays a string code.
 */
package com.obletro.nursepeople.model;

/**
 * Class：积分兑换记录
 */
public class ShopDuihuanModle {

    private String name;
    private int integral;
    private int num;
    private String createDate;
    private String state;//0已提交，其余已确定
    private String picture;

    public String getName() {
        return name;
    }

    public int getIntegral() {
        return integral;
    }

    public int getNum() {
        return num;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getState() {
        return state;
    }

    public String getPicture() {
        return picture;
    }
}
