package com.obletro.nursepeople.mvp;

/**
 * MVP 中 View 层的标记接口
 */
public interface BaseView {
}
