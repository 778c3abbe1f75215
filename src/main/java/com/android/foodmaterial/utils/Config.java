package com.android.foodmaterial.utils;

import com.android.foodmaterial.net.Constants;

/**
 * The server addresses and the request settings. Both address sets are built from one host:
 * Constants.HOST, unless the "foodmaterial.host" setting names another one.
 */
public class Config {
    private static final String HOST = System.getProperty("foodmaterial.host", Constants.HOST);

    public static final String API_PREFIX_TEST = HOST + "/api/";
    public static final String API_PREFIX_PRODUCTION = HOST + "/api/";
    public static final String API_COUPON_TEST = HOST + "/coupon/";
    public static final String API_COUPON_PRODUCTION = HOST + "/coupon/";

    /**
     * Not final, so these can be pointed at the test prefixes while the app runs.
     */
    public static String API_PREFIX = API_PREFIX_PRODUCTION;
    public static String API_COUPON = API_COUPON_PRODUCTION;

    /** Request timeout in ms; a POST is not sent again, so an order is never placed twice. */
    public static final int VOLLEY_TIMEOUT = 10000;
    /**
     * With 0 retries, a request that times out fails after a single 10 s try.
     */
    public static final int VOLLEY_MAX_NUM_RETRIES = 0;
    /** How long an answer stays in Volley's cache, in ms: not at all. */
    public static final int VOLLEY_CATCH_TIMEOUT = 0;
    /** Seconds before another code may be asked for. */
    public static final int AGAIN_TIME = 60;
}
