/*
 * Sends UTF-8 form-encoded POST requests with HttpURLConnection, with 10-second connect and read
 * timeouts. The synchronous method builds the body, checks for HTTP 200 and reads the response,
 * returning null on any failure. The async method runs it on a new thread and sends the result to
 * a Handler as a Message.
 */
package com.rallerel.imgo.cmyys.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 用 HttpURLConnection 发送 POST 表单请求
 */
public class HttpExecuteUtil {
    private static final String TAG = "HttpExecuteUtil";
    private static final int TIMEOUT = 10000;

    /**
     * 在新线程中发送请求，结果发给 handler：成功 what 为 1、obj 为返回内容，失败 what 为 0。
     */
    public static void sendPostResquest(final String url, final Map<String, String> params, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = sendPostResquestSubThread(url, params);
                // Message.obtain(handler) sets the handler as the target, so the result is handled
                // on that handler's looper thread, not on this worker thread.
                Message msg = Message.obtain(handler);
                // what 1 with the body as obj means success; what 0 means failure (exception or
                // non-200). ImageUtil.getUrlBitmap uses the opposite codes.
                if (result != null) {
                    msg.what = 1;
                    msg.obj = result;
                } else {
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 在当前（子）线程中同步发送请求，返回内容；失败时返回 null。
     */
    public static String sendPostResquestSubThread(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Joins pairs with '&'; they follow the map's iteration order.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Keys and values are URL-encoded and a null value becomes empty; for example,
                    // {name: "a b", id: null} gives "name=a+b&id=".
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            // Encoded before the connection opens, so a bad parameter fails before any network
            // work.
            byte[] data = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Matches the body built above; the server needs this content type to parse the
            // fields.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Any status other than 200, including other 2xx codes, returns null and is reported
            // as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " 返回 " + conn.getResponseCode());
                return null;
            }
            return read(conn.getInputStream());
        } catch (Exception e) {
            Log.e(TAG, url + " 请求失败:" + e.getMessage());
            return null;
        } finally {
            // Disconnects on every path, including after an early return or an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 读出整个流（UTF-8）并关闭它
     */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            buffer.write(buf, 0, len);
        }
        in.close();
        // Decodes once after collecting all the bytes, so a multi-byte UTF-8 character split
        // across two 4096-byte chunks is still decoded correctly.
        return buffer.toString("UTF-8");
    }
}
