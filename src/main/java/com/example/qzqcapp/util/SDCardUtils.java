/*
 * Checks whether the APK save directory, created if absent, has more usable bytes than the given
 * download size.
 */
package com.example.qzqcapp.util;

import android.content.Context;

import java.io.File;

/**
 * 存储空间工具类
 */
public class SDCardUtils {

    /**
     * 安装包保存目录的可用空间是否足够下载升级包
     * @param size 升级包大小(字节)
     */
    public static boolean canUpgrade(long size, Context context) {
        return new File(FileUtil.getApkSavePath(context)).getUsableSpace() > size;
    }
}
