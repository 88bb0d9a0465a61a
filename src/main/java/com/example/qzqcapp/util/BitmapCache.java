/*
 * Loads local image files as downscaled bitmaps, both for display and for upload. display() first
 * checks a process-wide LRU cache keyed by file path. On a miss it decodes on a two-thread pool
 * and hands the bitmap to the callback on the main thread; the cache and the pool are static and
 * shared by every caller. revitionImageSize() does the two-pass decode that both paths use, and
 * compressImage() re-encodes a larger decode as a JPEG temp file in the app cache directory.
 */
package com.example.qzqcapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.example.qzqcapp.QzqceduApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载与缓存
 */
public class BitmapCache {
    /**
     * Longest side allowed for thumbnails shown through display().
     */
    private static final int DISPLAY_SIZE = 256;
    /**
     * Longest side allowed for an image before it is compressed for upload.
     */
    private static final int COMPRESS_SIZE = 1280;
    /**
     * Capacity is one eighth of the heap limit in bytes, because sizeOf measures entries in bytes;
     * for example, a 256 MB limit gives a 32 MB cache.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Bytes per row times rows, so the budget counts pixel memory rather than the number
            // of entries.
            return value.getRowBytes() * value.getHeight();
        }
    };
    private static final ExecutorService service = Executors.newFixedThreadPool(2);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 在后台加载本地图片，完成后在主线程回调
     */
    public static void display(final String path, final ImageView imageView, final ImageLoadCallback callback) {
        // A cache hit calls back at once on the caller's thread; a miss calls back later on the
        // main thread.
        Bitmap cached = cache.get(path);
        if (cached != null) {
            callback.loadbmp(imageView, cached, path);
            return;
        }
        service.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = revitionImageSize(path, DISPLAY_SIZE);
                    // Decoding gives null for a file that is not an image, and then the callback
                    // is never called.
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(path, bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.loadbmp(imageView, bitmap, path);
                        }
                    });
                } catch (IOException e) {
                    LogUtil.d("BitmapCache", "display " + path + ": " + e);
                }
            }
        });
    }

    /**
     * 按尺寸缩小解码图片，宽高都不超过size
     */
    public static Bitmap revitionImageSize(String path, int size) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions, and the stream is reopened below because this
        // pass has consumed it.
        InputStream in = new FileInputStream(path);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // Doubles the sample until both sides fit. For example, 1000x600 with size 256 goes to
        // 500x300 and then 250x150, so the sample is 4.
        while ((options.outWidth / sample) > size || (options.outHeight / sample) > size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * 压缩图片到临时JPEG文件
     * @return 临时文件路径；图片无法解码时返回null
     */
    public static String compressImage(String path, int quality) {
        try {
            Bitmap bitmap = revitionImageSize(path, COMPRESS_SIZE);
            if (bitmap == null) {
                return null;
            }
            // Each call creates a new uniquely named file, and nothing here deletes it.
            File out = File.createTempFile("upload_", ".jpg", QzqceduApplication.getContext().getCacheDir());
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.d("BitmapCache", "compressImage " + path + ": " + e);
            return null;
        }
    }

    /**
     * 图片加载完成回调
     */
    public interface ImageLoadCallback {
        void loadbmp(ImageView imageView, Bitmap bitmap, String url);
    }
}
