/*
 * Sends one blocking form POST with HttpURLConnection and returns the whole response body as UTF-8
 * text, or null on any failure. The call can block for up to the connect and read timeouts, so it
 * must not run on the main thread; HttpsRequest calls it from its worker task.
 */
package com.welvotia.utils.httpdns;

import com.welvotia.utils.futils.LoggerUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步 http 请求，需在子线程调用
 */
public class HttpUtil {

    /**
     * POST 表单参数（params 为 null 时发送空请求体），返回响应原文，出错返回 null
     */
    public static String httpPostForJson(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                // Keys and values are form-encoded, so {"ts":"1", "p":"a b"} becomes "ts=1&p=a+b"
                // in the map's iteration order. Null values are sent as empty.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Allows 15000 ms to connect, and 15000 ms again for each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Fixing the length before getOutputStream sends a Content-Length header instead of
            // using chunked transfer; the bytes written must match this length exactly.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            os.close();

            // For an error status such as 404 or 500, getInputStream throws, so those responses
            // end in the catch and return null.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LoggerUtil.d("httpPostForJson error: " + url + " " + e);
            return null;
        } finally {
            // Runs on both success and failure, and releases the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
