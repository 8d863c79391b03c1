package com.xl.apps.logo.designer.util;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.xl.apps.logo.designer.images.ImageCacheManager;

/**
 * Volley image loader for the logo viewer. Its queue keeps downloaded responses on disk in the
 * app's cache folder; decoded bitmaps are kept in memory.
 */
public class ImageUtils {

    private static ImageUtils instance;

    private final ImageLoader imageLoader;

    private ImageUtils(Context context) {
        imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()),
                new ImageCacheManager.BitmapCache((int) (Runtime.getRuntime().maxMemory() / 16)));
    }

    public static synchronized ImageUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUtils(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
