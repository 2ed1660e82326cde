/*
 * Downloads a bitmap on a new thread and hands it to a Handler, converts a bitmap to PNG bytes,
 * and clears an ImageView's drawable. Download results travel as a Message whose what code marks
 * success or failure.
 */
package com.rallerel.imgo.cmyys.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * 在子线程下载网络图片，结果发给 handler：成功 what 为 0、obj 为 Bitmap，失败 what 为 1。
     */
    public static void getUrlBitmap(final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                try {
                    // An empty URL skips the download and goes straight to the failure message.
                    if (!StringUtil.isEmpty(url)) {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        InputStream in = conn.getInputStream();
                        // decodeStream returns null for data it can't decode, which also ends as
                        // the failure message.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "图片下载失败:" + url + " " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                Message msg = Message.obtain(handler);
                if (bitmap != null) {
                    // Success here is what 0 and failure what 1, the reverse of
                    // HttpExecuteUtil.sendPostResquest.
                    msg.what = 0;
                    msg.obj = bitmap;
                } else {
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Bitmap 转为 PNG 字节
     */
    public static byte[] BitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored by the compressor.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 释放 ImageView 上显示的图片（只去掉引用，不回收 Bitmap：它可能还在图片缓存或资源缓存中被共用）
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // A null view is ignored.
        imageView.setImageDrawable(null);
    }
}
