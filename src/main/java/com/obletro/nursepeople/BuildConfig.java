package com.obletro.nursepeople;

/**
 * 用于存储编译的一些配置信息的类
 * 这个就是在编译时候自动生成的 编译环境参数文件
 * 
 */
public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String APPLICATION_ID = "com.obletro.nurse_jiayi";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 28;

    public static final String VERSION_NAME = "1.0";
}
