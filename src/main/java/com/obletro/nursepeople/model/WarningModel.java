/*
 * One warning: creation date, warning type and details, all strings read through getters.
 */
package com.obletro.nursepeople.model;

/**
 * Class：老人预警信息
 */
public class WarningModel {

    private String createDate;
    private String warningInfo;//预警类型
    private String remarks;//预警详情

    public String getCreateDate() {
        return createDate;
    }

    public String getWarningInfo() {
        return warningInfo;
    }

    public String getRemarks() {
        return remarks;
    }
}
