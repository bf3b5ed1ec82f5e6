/*
 * Groups the points records under one date. The date can only be set here, while the record list
 * can be set and read back.
 */
package com.obletro.nursepeople.model;

import java.util.List;

/**
 * Class：积分明细按日期分组，一个日期下的全部记录
 */
public class JifenmingxiModel_1 {

    private String date;
    private List<JifenmingxiModel> list;

    public void setDate(String date) {
        this.date = date;
    }

    public List<JifenmingxiModel> getList() {
        return list;
    }

    public void setList(List<JifenmingxiModel> list) {
        this.list = list;
    }
}
