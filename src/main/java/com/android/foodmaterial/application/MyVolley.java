package com.android.foodmaterial.application;

import android.content.Context;

import com.android.foodmaterial.cache.BitmapLruCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * A static holder for a single request queue and its image loader. init must run before either
 * getter is used, or that call throws.
 */
public class MyVolley {
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	private MyVolley() {
		// no instances
	}

	public static RequestQueue getmRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static ImageLoader getmImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

	public static RequestQueue init(Context context) {
		// Each call replaces the queue. A queue created earlier is dropped but not stopped.
		mRequestQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(context));
		return mRequestQueue;
	}

}
