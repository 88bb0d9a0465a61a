/*
 * An AsyncTask that streams one file from params[0] to the path in params[1], reporting percent
 * progress and the final outcome to a DownloadCallback. Both callbacks arrive through
 * onProgressUpdate and onPostExecute, on the thread AsyncTask uses for them.
 */
package com.example.qzqcapp.service.upgrade;

import android.os.AsyncTask;

import com.example.qzqcapp.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：execute(下载地址, 保存路径)
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private DownloadCallback callback;

    public DownloadAsyncTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Any non-2xx status fails before the file is created, so an error page is never
            // saved.
            if (code < 200 || code >= 300) {
                return false;
            }
            long total = conn.getContentLength();
            File file = new File(params[1]);
            file.getParentFile().mkdirs();
            try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long count = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    count += len;
                    // A progress value is published only when the length is known; with -1 the
                    // callback gets no progress. The count is multiplied before dividing in long
                    // arithmetic: 4096 of 8192 bytes gives 50.
                    if (total > 0) {
                        publishProgress((int) (count * 100 / total));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.d("DownloadAsyncTask", "download failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The callback passed to the constructor must be non-null, since both callbacks use it
        // without a check.
        callback.onDownloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onDownloadComplete(success);
    }
}
