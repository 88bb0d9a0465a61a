/*
 * Resolves the app's storage locations. A per-type directory is taken from the app-specific
 * external files area, falling back to internal storage when that is unavailable. The pictures
 * directory holds fixed file names for the camera output and the downloaded avatar. A recursive
 * delete is also provided.
 */
package com.example.qzqcapp.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.model.ImageItem;

import java.io.File;

/**
 * 文件路径工具类
 */
public class FileUtil {
    private static final String CAPTURED_IMAGE_NAME = "captured_image.jpg";
    private static final String HEAD_IMAGE_NAME = "head.jpg";

    private static File getDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        // getExternalFilesDir gives null when shared storage is unavailable; the fallback uses the
        // same type name as a subfolder of internal files.
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        // Runs on every call; the result is ignored, since an existing directory also returns
        // false.
        dir.mkdirs();
        return dir;
    }

    /** 安装包保存目录(以分隔符结尾) */
    public static String getApkSavePath(Context context) {
        return getDir(context, "apk").getAbsolutePath() + File.separator;
    }

    /** 拍照保存的图片文件 */
    private static File getCapturedImageFile() {
        // Uses a fixed name, so each capture overwrites the previous one.
        return new File(getDir(QzqceduApplication.getContext(), Environment.DIRECTORY_PICTURES), CAPTURED_IMAGE_NAME);
    }

    /** 拍照的输出地址 */
    public static Uri getCapturedImageUri() {
        return Uri.fromFile(getCapturedImageFile());
    }

    /** 拍照得到的图片 */
    public static ImageItem getCapturedImageItem() {
        File file = getCapturedImageFile();
        ImageItem item = new ImageItem();
        item.imageId = file.getAbsolutePath();
        item.imagePath = file.getAbsolutePath();
        return item;
    }

    /** 下载的头像文件 */
    public static File getDownloadHeadFile() {
        return new File(getDir(QzqceduApplication.getContext(), Environment.DIRECTORY_PICTURES), HEAD_IMAGE_NAME);
    }

    /**
     * 删除文件；若是目录，则删除其中的内容
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            // listFiles gives null on an I/O error, and such a directory is left alone.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                    // Each child is emptied first, because delete fails on a non-empty directory;
                    // the top directory itself is kept.
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }
}
