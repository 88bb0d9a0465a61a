/*
 * Sends form-encoded POST requests off the main thread and reports the reply bodies back on it.
 * doPostAsyn queues work on a three-thread pool owned by a lazily created singleton. doPost opens
 * the connection, writes at most one name=value pair, and reads the reply through readResponse,
 * which gives null for non-2xx statuses. Any exception and any non-2xx reply both reach the
 * callback as a null result, and requestId comes back unchanged so replies can be matched to
 * requests.
 */
package com.example.qzqcapp.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求工具类：在线程池中发送POST请求，在主线程回调结果(失败时结果为null)
 */
public class HttpUtil {
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;
    private static HttpUtil instance;

    private ExecutorService service = Executors.newFixedThreadPool(3);
    private Handler handler = new Handler(Looper.getMainLooper());

    private HttpUtil() {
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * 异步POST请求
     * @param requestId 请求ID，原样回传
     * @param url 请求地址
     * @param paramName 参数名(为null时不发送请求体)
     * @param paramValue 参数值
     * @param callBack 回调(主线程)
     */
    public void doPostAsyn(final int requestId, final String url, final String paramName,
                           final String paramValue, final IRequestCallBack callBack) {
        service.submit(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = doPost(url, paramName, paramValue);
                } catch (Exception e) {
                    LogUtil.d("HttpUtil", "request " + requestId + " failed: " + e);
                }
                // Copied to a final local so the main-thread Runnable can capture it.
                final String response = result;
                // A null callback still sends the request; only the reply is dropped.
                if (callBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onRequestComplete(requestId, response);
                        }
                    });
                }
            }
        });
    }

    private String doPost(String url, String paramName, String paramValue) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            // With no parameter name, the output stream is still opened and closed, so an empty
            // body is sent.
            if (paramName != null) {
                // Only the value is URL-encoded, and a null value is sent as empty; for example,
                // name a with value x y gives a=x+y.
                String body = paramName + "=" + URLEncoder.encode(paramValue == null ? "" : paramValue, "UTF-8");
                os.write(body.getBytes("UTF-8"));
            }
            os.close();
            return readResponse(conn);
        } finally {
            // Frees the connection after the body has been read, and also when any step throws.
            conn.disconnect();
        }
    }

    /**
     * 读取应答内容(UTF-8)，非2xx时返回null
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            return null;
        }
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        // Decodes the whole body at once, so a multi-byte UTF-8 character split across buffer
        // reads stays intact.
        return bos.toString("UTF-8");
    }

    /**
     * 请求完成回调
     */
    public interface IRequestCallBack {
        void onRequestComplete(int requestId, String result);
    }
}
