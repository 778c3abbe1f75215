package com.android.foodmaterial.utils;

import com.android.foodmaterial.application.MyApplication;
import com.android.foodmaterial.application.MyVolley;
import com.android.foodmaterial.cache.BitmapLruCache;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;

/**
 * One image loader for the whole app, over the shared request queue.
 */
public class VolleyTool {
    private static ImageLoader imageLoader;

    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(MyVolley.getmRequestQueue(),
                    new BitmapLruCache(MyApplication.getInstance()));
        }
        return imageLoader;
    }

    /** Drops the cached answer of a GET, so that the next request goes to the server. */
    public static void invalidate(String url) {
        MyVolley.getmRequestQueue().getCache().invalidate(Request.Method.GET + ":" + url, true);
    }

    public static void clearCache() {
        MyVolley.getmRequestQueue().getCache().clear();
    }
}
