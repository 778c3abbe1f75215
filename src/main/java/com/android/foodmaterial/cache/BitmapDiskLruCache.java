/*
 * Stores and loads bitmaps on disk through DiskLruCache, keyed by the given string, with one value
 * file per entry. put opens an editor at once and hands it to an AsyncTask. That task writes PNG
 * bytes in the background, then commits or aborts on the main thread. get and isContains read
 * synchronously on the caller's thread. A write only becomes visible after the task commits, so a
 * get made right after put may not see the new bitmap yet.
 */
package com.android.foodmaterial.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.jakewharton.disklrucache.DiskLruCache;

class BitmapDiskLruCache {
    private final DiskLruCache mDiskLruCache;
    private static final int BUFFER_SIZE = 8 * 1024;

    BitmapDiskLruCache(File cacheDir, long diskCacheSize) throws IOException {
        // Uses app version 1 and a value count of 1, so each key holds a single file, which is
        // read and written as index 0 below.
        mDiskLruCache = DiskLruCache.open(cacheDir, 1, 1, diskCacheSize);
    }

    public void put(String url, Bitmap data) throws IOException {
        // The editor is taken on the calling thread and stays held until the task's onPostExecute
        // commits or aborts it.
        DiskLruCache.Editor editor = mDiskLruCache.edit(url);
        SaveBitmapTask saveBitmapTask = new SaveBitmapTask(data, editor);
        saveBitmapTask.execute();
    }

    public boolean isContains(String url) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskLruCache.get(url);
            // A non-null snapshot means a committed entry exists. The finally block closes it so
            // its stream is released on every path.
            return snapshot != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        // Reached only after an IOException, which is treated as not cached.
        return false;
    }

    public Bitmap get(String url) throws IOException {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = mDiskLruCache.get(url);
        if (snapshot == null) {
            return null;
        }
        final InputStream in = snapshot.getInputStream(0);
        if (in != null) {
            final BufferedInputStream buffIn =
                    new BufferedInputStream(in, BUFFER_SIZE);
            // decodeStream returns null when the bytes cannot be decoded, so a null result can
            // also mean an unreadable entry.
            bitmap = BitmapFactory.decodeStream(buffIn);
            buffIn.close();
        }
        snapshot.close();
        return bitmap;
    }

    public void clear() throws IOException {
        // Deletes every stored value and closes the cache, so this object cannot be used for reads
        // or writes afterward.
        mDiskLruCache.delete();
    }


    private class SaveBitmapTask extends AsyncTask<Void, Void, Boolean> {
        private final Bitmap mBitmap;
        private final DiskLruCache.Editor mEditor;

        SaveBitmapTask(Bitmap bitmap, DiskLruCache.Editor editor) {
            mBitmap = bitmap;
            mEditor = editor;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            OutputStream out = null;
            boolean result = false;
            try {
                // Index 0 is the single value slot created by the value count of 1 in the
                // constructor.
                out = new BufferedOutputStream(mEditor.newOutputStream(0), BUFFER_SIZE);

                // PNG is lossless, so the quality value 100 has no effect. compress returns false
                // if writing fails, and the task then aborts the edit.
                result = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        // Closing flushes the 8 KB buffer into the editor's file before
                        // onPostExecute commits it.
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after the write finishes. A successful write is committed so
            // later get calls can find it. Otherwise abort discards the partial write.
            try {
                if (result) {
                    mDiskLruCache.flush();
                    mEditor.commit();
                } else {
                    mEditor.abort();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
