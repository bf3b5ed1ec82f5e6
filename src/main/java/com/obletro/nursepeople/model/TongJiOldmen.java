/*
 * Holds only an id and a name, both read through getters.
 */
package com.obletro.nursepeople.model;

/**
 * Class：社区活动参加的老人
 */
public class TongJiOldmen {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
