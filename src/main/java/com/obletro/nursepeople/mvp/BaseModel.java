package com.obletro.nursepeople.mvp;

/**
 * MVP 中 Model 层的标记接口
 */
public interface BaseModel {
}
