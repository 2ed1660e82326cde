/*
 * Sends HTTP requests through one lazily created, app-wide Volley queue. post and get wrap a
 * UTF-8-defaulting StringRequest and pass it to add, which applies the optional tag and a no-retry
 * policy and then enqueues it. PostRequest turns the success and error listeners into Handler
 * messages, and cancelAll removes queued requests by tag. The class also reports the active
 * network type, loads images through a lazily initialized global Universal Image Loader, and
 * converts dp to px.
 */
package com.rallerel.imgo.cmyys.util.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rallerel.imgo.cmyys.ImgoApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类：整个应用共用一个 Volley 请求队列。
 * 请求经 HurlStack（HttpURLConnection）发出，所以 JVM 的代理设置对它们有效。
 */
public class VolleyUtil {

    /** 读取/连接超时时间 */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Created once and shared; always read it through getRequestQueue so the lazy creation stays
     * under its lock.
     */
    private static RequestQueue requestQueue;

    /**
     * 共用的请求队列，第一次使用时用 Application 的 Context 创建。
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The application context keeps this long-lived queue from holding on to an activity.
            requestQueue = Volley.newRequestQueue(ImgoApplication.getContext(), new HurlStack());
        }
        return requestQueue;
    }

    /**
     * POST 表单请求
     */
    public static void post(String url, Map<String, String> params, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        post(url, params, listener, errorListener, null);
    }

    /**
     * POST 表单请求，tag 用于 cancelAll
     */
    public static void post(String url, final Map<String, String> params, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, String tag) {
        // The anonymous subclass captures params; Volley calls getParams when it builds the form
        // body.
        StringRequest request = new Utf8StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // A null map becomes an empty one, so the request goes out with no form fields.
                return params != null ? params : new HashMap<String, String>();
            }
        };
        add(request, tag);
    }

    /**
     * GET 请求
     */
    public static void get(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get(url, listener, errorListener, null);
    }

    /**
     * GET 请求，tag 用于 cancelAll
     */
    public static void get(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                           String tag) {
        // GET sends no body, so any query must already be in the url.
        add(new Utf8StringRequest(Request.Method.GET, url, listener, errorListener), tag);
    }

    /**
     * POST 表单请求，结果交给 handler：msg.what 为 what，msg.obj 为返回内容，失败时为 null。
     */
    public static void PostRequest(String url, Map<String, String> params, final Handler handler, final int what) {
        post(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers listener callbacks on the main thread; the response string
                // becomes msg.obj.
                handler.sendMessage(Message.obtain(handler, what, response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure, whether a timeout, no network or an HTTP error, arrives as the
                // same null obj, so the handler cannot tell them apart; an empty successful body
                // arrives as "" instead.
                handler.sendMessage(Message.obtain(handler, what, null));
            }
        });
    }

    /**
     * 取消带有该 tag 的请求
     */
    public static void cancelAll(String tag) {
        // A null tag cancels nothing.
        if (tag != null) {
            getRequestQueue().cancelAll(tag);
        }
    }

    /**
     * 取消某个界面发出的请求（tag 为该界面的类名）
     */
    public static void cancelAll(Class<? extends Activity> act) {
        if (act != null) {
            // Matches only requests whose tag was set to this same simple name, for example
            // "MainActivity".
            cancelAll(act.getSimpleName());
        }
    }

    /**
     * 当前网络类型名称，如 "WIFI"、"MOBILE"；没有网络时为 ""。
     */
    public static String getNetTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName();
    }

    /**
     * 加载网络图片，加载中和失败时显示 defaultRes。
     */
    public static void loadImage(ImageView imageView, String url, int defaultRes) {
        loadImage(imageView, url, defaultRes, 0);
    }

    /**
     * 加载网络图片，cornerRadius（像素）大于 0 时显示为圆角图片。
     */
    public static void loadImage(ImageView imageView, String url, int defaultRes, int cornerRadius) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The global loader is initialized on first use with the default configuration and the
        // application context, and every later call shares it.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        // The same placeholder covers loading, an empty URL and failure; images are cached in
        // memory and on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (cornerRadius > 0) {
            // The radius is in pixels; 0 or less keeps the plain displayer.
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        imageLoader.displayImage(url, imageView, builder.build());
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 10dp at density 3.0 gives 30.5, which the cast truncates to 30.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Applies the optional tag, then replaces the default retry policy: TIMEOUT_MS is the timeout
     * of the single attempt, and with 0 retries the backoff multiplier never takes effect.
     */
    private static void add(Request<String> request, String tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        // 不自动重发，避免下单等请求被重复提交
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests in the queue run on Volley's network threads.
        getRequestQueue().add(request);
    }

    /**
     * 返回头没有指明字符集时按 UTF-8 解析。
     */
    private static class Utf8StringRequest extends StringRequest {

        Utf8StringRequest(int method, String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // parseCharset reads the charset from Content-Type, for example GBK from
                // "text/html; charset=GBK", and falls back to UTF-8 when none is named.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // A charset name the platform does not support falls back to the platform default
                // charset.
                parsed = new String(response.data);
            }
            // Cache headers are parsed so Volley's cache can store the reply.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
