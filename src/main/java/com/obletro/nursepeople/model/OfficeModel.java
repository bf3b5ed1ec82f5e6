/*
 * A community or office entry holding only an id and a name.
 */
package com.obletro.nursepeople.model;

/**
 * Class：社区（机构）
 */
public class OfficeModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
