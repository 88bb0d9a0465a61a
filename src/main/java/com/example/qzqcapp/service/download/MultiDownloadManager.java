/*
 * Downloads a URL to dir/fileName on a background thread, split into byte ranges across several
 * threads when the server reports a length and byte ranges. Each worker writes its range into one
 * shared .tmp file at its own offset. After all workers join, the temp file is renamed to the
 * target only if none failed. The callback gets the outcome on that background thread, not on the
 * UI thread.
 */
package com.example.qzqcapp.service.download;

import com.example.qzqcapp.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载：服务器支持分段(Accept-Ranges: bytes)时按线程数分段下载，否则单线程下载。
 * 下载到临时文件，完成后改名为目标文件；结束时(成功或失败)在下载线程中回调
 */
public class MultiDownloadManager {

    public void multiDownload(final IDownloadCallBack callBack, final String dir, final String url,
                              final String fileName, final int threadCount) {
        new Thread() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength gives -1 when the server sends no length, which forces a
                    // single part below.
                    final long length = conn.getContentLength();
                    boolean ranges = "bytes".equals(conn.getHeaderField("Accept-Ranges"));
                    conn.disconnect();
                    // threadCount of 0 or below still yields one part. An unknown length or no
                    // range support also falls back to one part.
                    final int parts = (length > 0 && ranges) ? Math.max(1, threadCount) : 1;

                    new File(dir).mkdirs();
                    final File tmpFile = new File(dir, fileName + ".tmp");
                    // Cleared first, so bytes from an earlier attempt cannot stay past the new
                    // end.
                    tmpFile.delete();
                    // A one-element array, so the anonymous workers can set the flag.
                    final boolean[] failed = {false};
                    Thread[] workers = new Thread[parts];
                    for (int i = 0; i < parts; i++) {
                        // The last part takes the remainder: length 1000 with 3 parts gives 333
                        // per part, so the ranges are 0-332, 333-665 and 666-999.
                        final long start = i * (length / parts);
                        final long end = (i == parts - 1) ? length - 1 : (i + 1) * (length / parts) - 1;
                        workers[i] = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // With a single part no Range header is sent, so start and end
                                    // are ignored.
                                    download(url, tmpFile, parts > 1, start, end);
                                } catch (Exception e) {
                                    LogUtil.d("MultiDownloadManager", "download failed: " + e);
                                    failed[0] = true;
                                }
                            }
                        };
                        workers[i].start();
                    }
                    // Waits for every worker before checking the flag, so the rename never happens
                    // while a part is still being written.
                    for (Thread worker : workers) {
                        worker.join();
                    }
                    if (!failed[0]) {
                        File target = new File(dir, fileName);
                        // Removes an existing target before the rename. success is true only when
                        // the rename works.
                        target.delete();
                        success = tmpFile.renameTo(target);
                    }
                } catch (Exception e) {
                    LogUtil.d("MultiDownloadManager", "download failed: " + e);
                }
                if (callBack != null) {
                    // Called once per download, with false on any worker failure, exception or
                    // failed rename.
                    callBack.onDownloadComplete(success);
                }
            }
        }.start();
    }

    /** 下载一段(或整个文件)写入文件的对应位置 */
    private void download(String url, File file, boolean ranged, long start, long end) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The range end is inclusive, matching the ends computed in multiDownload.
        if (ranged) {
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
        }
        try (InputStream is = conn.getInputStream(); RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Each worker opens its own handle to the shared file and writes only within its own
            // range.
            raf.seek(ranged ? start : 0);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
            }
        } finally {
            conn.disconnect();
        }
    }

    public interface IDownloadCallBack {
        void onDownloadComplete(boolean success);
    }
}
