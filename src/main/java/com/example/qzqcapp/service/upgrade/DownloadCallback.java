package com.example.qzqcapp.service.upgrade;

/**
 * 安装包下载回调(在主线程调用)
 */
public interface DownloadCallback {
    /** 新安装包的保存路径 */
    String getNewApkPath();

    /** 下载进度(0-100) */
    void onDownloadProgress(int progress);

    /** 下载结束 */
    void onDownloadComplete(boolean success);
}
