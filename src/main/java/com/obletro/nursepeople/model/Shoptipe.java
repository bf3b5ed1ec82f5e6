/*
 * A product category entry: a string key and its value, both read-only.
 */
package com.obletro.nursepeople.model;

/**
 * Class：商品类别
 */
public class Shoptipe {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
