/*
 * Loads asset images as BitmapDrawables through one shared instance. A cache hit is returned at
 * once. A miss is decoded on AsyncTask's thread pool, then cached and handed to an
 * ImageLoadCallback on the main thread. The cache is an LruCache sized in bytes, and it is written
 * on the main thread just before the callback runs.
 */
package com.mideno.btswallpapers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from the app's assets off the main thread and keeps them in a memory cache.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final Resources resources;
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getRowBytes() * value.getBitmap().getHeight();
                }
            };

    private ImageLoader(Context context) {
        // Only the application context's resources are kept, so the singleton holds no activity.
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached image at once. Otherwise returns null and hands the image to the callback on the
     * main thread once it is decoded; nothing is handed on when the asset can't be read.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(assetPath);
                if (bitmap == null) {
                    // On failure no callback is posted, so the view keeps its tag and its previous
                    // image.
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                        cache.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private Bitmap decode(String assetPath) {
        InputStream stream = null;
        try {
            stream = resources.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
