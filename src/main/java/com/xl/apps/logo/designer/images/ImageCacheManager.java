/*
 * Lazily builds one Volley RequestQueue and ImageLoader, shared through getInstance. The loader
 * looks up decoded bitmaps in BitmapCache by request key before fetching them. Because the queue
 * uses NoCache, the in-memory LRU is the only cache.
 */
package com.xl.apps.logo.designer.images;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

/**
 * One app-wide Volley image loader for remote pictures (community logos, avatars). Decoded
 * bitmaps are kept in memory, up to an eighth of the heap.
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;

    private final ImageLoader imageLoader;

    private ImageCacheManager() {
        // NoCache stores no HTTP responses, and HurlStack carries out the requests.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        // The limit is maxMemory / 8 in bytes: a 256 MB heap allows up to 32 MB of bitmaps.
        imageLoader = new ImageLoader(queue, new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8)));
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Bitmaps by request key, sized in bytes.
     */
    public static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        public BitmapCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counting bytes makes the limit a byte budget that matches the heap-based size; a
            // 100×100 ARGB_8888 bitmap counts as 40,000.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
