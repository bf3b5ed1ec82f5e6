/*
 * Holds one shared, application-wide string constant.
 */
package com.obletro.nursepeople.common;

public class Constants {
    /**
     * Compile-time constant, so classes using it must be recompiled after a change.
     */
    public static final String APP_MARK = "kanglehome";// 本APP标识
}
