/*
 * Singleton that reads every external image from MediaStore, newest first, and groups the images
 * by album bucket while also keeping one flat list of all images. getImagesBucketList reuses the
 * last scan unless asked to refresh; getLatestImageAlbum always rescans.
 */
package com.example.qzqcapp.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.ImageBucket;
import com.example.qzqcapp.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机中的图片(MediaStore)，按相册分组
 */
public class AlbumHelper {
    private static AlbumHelper instance;

    private Context context;
    private Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
    private List<ImageItem> allImages = new ArrayList<ImageItem>();
    private boolean hasBuilt = false;

    private AlbumHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AlbumHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumHelper(context);
        }
        return instance;
    }

    /** 查询所有图片(最新的在前)，按相册分组 */
    private void buildImagesBucketList() {
        // Both collections are cleared first so that a rescan replaces the old results instead of
        // adding duplicates.
        bucketMap.clear();
        allImages.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cur != null) {
            while (cur.moveToNext()) {
                ImageItem item = new ImageItem();
                // Column indexes 0 to 3 follow the order of the columns array: id, bucket id,
                // bucket name, file path.
                item.imageId = cur.getString(0);
                item.imagePath = cur.getString(3);
                String bucketId = cur.getString(1);
                // The LinkedHashMap keeps buckets in order of first appearance, so the album
                // holding the newest image comes first.
                ImageBucket bucket = bucketMap.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cur.getString(2);
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucketMap.put(bucketId, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
                allImages.add(item);
            }
            cur.close();
        }
        // Set even when the query returns null, so a missing cursor leaves empty results that stay
        // cached until a refresh.
        hasBuilt = true;
    }

    /**
     * 获取相册列表
     * @param refresh 是否重新读取
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuilt) {
            buildImagesBucketList();
        }
        // Returns a new list, but the ImageBucket objects in it are the cached ones.
        return new ArrayList<ImageBucket>(bucketMap.values());
    }

    /**
     * 最近的图片组成的相册
     * @param maxCount 最多图片数
     */
    public ImageBucket getLatestImageAlbum(int maxCount) {
        buildImagesBucketList();
        ImageBucket bucket = new ImageBucket();
        bucket.bucketName = context.getString(R.string.latest_images);
        // Copying the subList detaches it from allImages, which the next scan clears. For example,
        // 500 images with maxCount 100 keep the 100 newest, while 30 images keep all 30.
        bucket.imageList = new ArrayList<ImageItem>(allImages.subList(0, Math.min(maxCount, allImages.size())));
        bucket.count = bucket.imageList.size();
        return bucket;
    }
}
