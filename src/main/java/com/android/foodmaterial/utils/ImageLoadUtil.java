/*
 * Sets up the Universal Image Loader singleton so that each displayImage call without options of
 * its own caches pictures in memory and on disk. It has to run before the first display call.
 */
package com.android.foodmaterial.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoadUtil {
    public static void configuration(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }
}
