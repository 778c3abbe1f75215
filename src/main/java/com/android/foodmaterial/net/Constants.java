/*
 * Holds app-wide network settings: server host, a debug switch, the UTF-8 charset name and the app
 * version number.
 */
package com.android.foodmaterial.net;

public class Constants {
    
    /**
     * 网络接口地址
     */
    public final static String HOST = "http://203.0.113.10:8005";

    // 是否需要调试模式
    public static final boolean DEBUG = true;

    public static final String CODE_TYPE = "UTF-8";

    /**
     * App的版本号
     */
    public static final int APP_VERSION = 1;
}
