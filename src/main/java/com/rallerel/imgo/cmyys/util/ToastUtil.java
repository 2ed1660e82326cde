/*
 * Shows short-duration toasts with either a given message or one of two fixed texts, for network
 * failure and for empty data.
 */
package com.rallerel.imgo.cmyys.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

    /**
     * 通用的网络异常提示
     */
    public static void show(Context context) {
        show(context, "网络异常，请检查网络后重试!");
    }

    public static void show(Context context, String msg) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 没有数据时的提示
     */
    public static void showNoData(Context context) {
        show(context, "暂无数据");
    }
}
