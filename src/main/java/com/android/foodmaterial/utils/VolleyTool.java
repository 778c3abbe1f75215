package com.android.foodmaterial.utils;

import com.android.foodmaterial.application.MyVolley;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;

/**
 * One image loader for the whole app, over the shared request queue.
 */
public class VolleyTool {
    public static ImageLoader getImageLoader() {
        return MyVolley.getmImageLoader();
    }

    /** Drops the cached answer of a GET, so that the next request goes to the server. */
    public static void invalidate(String url) {
        // Passing true expires the entry fully, rather than only marking it for refresh.
        MyVolley.getmRequestQueue().getCache().invalidate(Request.Method.GET + ":" + url, true);
    }

    /**
     * Drops every entry in the shared request queue's cache.
     */
    public static void clearCache() {
        MyVolley.getmRequestQueue().getCache().clear();
    }
}
