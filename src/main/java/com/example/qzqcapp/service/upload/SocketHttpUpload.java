/*
 * Sends a multipart/form-data POST made of a text part for each entry in fields, then an optional
 * file part streamed from disk, then the closing boundary. Headers and text are written as UTF-8.
 * The connection is closed whether the request succeeds or throws, after the response is read.
 */
package com.example.qzqcapp.service.upload;

import com.example.qzqcapp.model.FormFile;
import com.example.qzqcapp.util.HttpUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传：文本字段加一个文件
 */
public class SocketHttpUpload {
    /**
     * A fixed boundary, so the parts are only delimited correctly when no field or file content
     * contains this text.
     */
    private static final String BOUNDARY = "----QzqceduFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";

    /**
     * @return 服务器返回的内容；响应码不是2xx时返回null
     */
    public static String post(String url, Map<String, String> fields, FormFile file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (fields != null) {
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    // Each text part is the boundary line, a Content-Disposition header with the
                    // field name, a blank line, then the value. A null map sends no text parts.
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (file != null) {
                out.write(("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"" + file.getParameterName()
                        + "\"; filename=\"" + file.getFileName() + "\"" + LINE_END
                        + "Content-Type: " + file.getContentType() + LINE_END + LINE_END).getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file.getFile())) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                // Ends the file content with a line break, so the closing boundary starts on its
                // own line.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary carries the trailing "--" that marks the last part. It is
            // written even when there are no fields and no file.
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.close();

            return HttpUtil.readResponse(conn);
        } finally {
            // Runs after the response has been read, and also when an exception is thrown.
            conn.disconnect();
        }
    }
}
