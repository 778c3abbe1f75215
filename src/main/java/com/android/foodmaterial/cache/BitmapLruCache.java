/*
 * Volley looks a picture up through getBitmap, which asks the memory LRU first and then the disk
 * cache. A disk hit is copied back into memory, so the next lookup stays in memory. putBitmap
 * writes to memory, and also to disk unless the key is already there. If the disk cache fails to
 * open or a disk call throws, the cache simply works from memory.
 */
package com.android.foodmaterial.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Volley's image cache: pictures in memory, and on disk under their URL's MD5 so that they
 * outlive the process.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    /**
     * Disk limit of 10 MB, in bytes.
     */
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;
    private BitmapDiskLruCache diskCache;

    public BitmapLruCache(Context context) {
        // The memory limit is one eighth of the heap, in bytes, because sizeOf counts bytes: a 256
        // MB heap gives a 32 MB cache.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
        try {
            diskCache = new BitmapDiskLruCache(new File(context.getCacheDir(), "bitmaps"), DISK_CACHE_SIZE);
        } catch (IOException e) {
            // A null diskCache leaves the cache in memory only; every disk step checks for it.
            diskCache = null;
        }
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counts each bitmap by its pixel bytes, in the same unit as the limit.
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = get(url);
        if (bitmap == null && diskCache != null) {
            try {
                bitmap = diskCache.get(diskKey(url));
            } catch (IOException e) {
                bitmap = null;
            }
            if (bitmap != null) {
                // A picture read from disk goes back into memory, so the next lookup skips the
                // disk.
                put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
        String key = diskKey(url);
        // An existing disk entry isn't written again, so a URL already on disk isn't encoded a
        // second time.
        if (diskCache != null && !diskCache.isContains(key)) {
            try {
                diskCache.put(key, bitmap);
            } catch (IOException e) {
                // memory only
            }
        }
    }

    private static String diskKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            // %032x pads to 32 hex digits, keeping the leading zeros the BigInteger would drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Fallback key: the URL's hash with the sign bit cleared, so it is never negative.
            return String.valueOf(url.hashCode() & 0x7fffffff);
        }
    }
}
