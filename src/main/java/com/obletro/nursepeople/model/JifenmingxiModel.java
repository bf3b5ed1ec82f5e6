/*
 * Read-only record of one points change: when it was recorded, who created it, its gain-or-deduct
 * type and the point amount as an int.
 */
package com.obletro.nursepeople.model;

/**
 * Class：积分明细的一条记录
 */
public class JifenmingxiModel {

    private String recordDate;
    private String createBy;
    private String type;//0 获得积分，1 扣除积分
    private int integral;

    public String getRecordDate() {
        return recordDate;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getType() {
        return type;
    }

    public int getIntegral() {
        return integral;
    }
}
