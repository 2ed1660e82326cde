/*
 * Deletes the contents of the app's internal cache, its external cache and the WebView cache
 * databases and folder. The shared helper empties a directory recursively but keeps the directory
 * itself.
 */
package com.rallerel.imgo.cmyys.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存数据
 */
public class DataCleanManager {

    /**
     * 清除内部缓存 (/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除外部缓存 (/sdcard/Android/data/包名/cache)
     */
    public static void cleanExternalCache(Context context) {
        // The external cache is only touched when external storage is mounted; getExternalCacheDir
        // may still return null, which the helper ignores.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 清除 WebView 的缓存数据库和缓存目录
     */
    public static void clearWebViewCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        // The app_webview folder lies in the app's data directory, next to the files directory, so
        // it is found as a sibling of getFilesDir.
        deleteFilesByDirectory(new File(context.getFilesDir().getParentFile(), "app_webview"));
    }

    /**
     * 删除目录下的文件和子目录，目录本身保留
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File item : files) {
                    if (item.isDirectory()) {
                        // Empties the subdirectory first, because File.delete only removes a
                        // directory when it is empty.
                        deleteFilesByDirectory(item);
                    }
                    // Subdirectories are deleted too, so only the top directory survives; failed
                    // deletes are silently ignored.
                    item.delete();
                }
            }
        }
    }
}
