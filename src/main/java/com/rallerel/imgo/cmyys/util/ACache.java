/*
 * Stores strings as UTF-8 files, one per key, in a single folder under the app's internal cache
 * directory. The file name is the decimal hashCode of the key. A single process-wide instance is
 * created lazily by get, and its methods are synchronized on it, so reads, writes and deletes
 * never overlap.
 */
package com.rallerel.imgo.cmyys.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 简单的文件缓存：每个 key 对应应用缓存目录下 ACache 文件夹中的一个文件。
 */
public class ACache {

    private static final String CACHE_DIR_NAME = "ACache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            // Uses the application context for the directory so the singleton holds no reference
            // to the calling activity.
            File dir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR_NAME);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            instance = new ACache(dir);
        }
        return instance;
    }

    /**
     * 保存字符串
     */
    public synchronized void put(String key, String value) {
        File file = newFile(key);
        OutputStream out = null;
        try {
            // Recreates the folder before each write, because clearing the internal cache (for
            // example DataCleanManager.cleanInternalCache) deletes the whole folder after get has
            // created it.
            cacheDir.mkdirs();
            // FileOutputStream truncates an existing file, so put replaces the old value entirely;
            // IO errors are printed and swallowed, so the caller cannot tell a write failed.
            out = new FileOutputStream(file);
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 读取字符串，没有缓存时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length at the time of the read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked, so this loops until the buffer is
            // full or the stream ends; on an early end only the bytes read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 删除缓存
     */
    public synchronized boolean remove(String key) {
        // Returns false when no file exists for the key.
        return newFile(key).delete();
    }

    private File newFile(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
