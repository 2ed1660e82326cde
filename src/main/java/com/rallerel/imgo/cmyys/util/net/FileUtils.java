/*
 * Caches bitmaps as PNG files in one folder, each named by the MD5 hex of a caller-given key, and
 * reads, sizes, checks or deletes them by the same key. Every method rebuilds the folder path on
 * each call. It uses external storage when that is mounted and the app cache directory otherwise,
 * so a key maps to the same file in every method as long as the mount state does not change. The
 * cache root is a static field that only the constructor fills, so an instance must exist before
 * the fallback path is used.
 */
package com.rallerel.imgo.cmyys.util.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.rallerel.imgo.cmyys.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    private final static String FOLDER_NAME = "/imgocmyys";

    /**
     * Read once when the class loads and shared by all instances.
     */
    private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
    private static String mDataRootPath = null;

    public FileUtils(Context context) {

        // This writes to a static field, so each new instance replaces the fallback root for all
        // instances and the last context passed wins.
        mDataRootPath = context.getCacheDir().getPath();
    }

    private static String getStorageDirectory() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                mSdRootPath + FOLDER_NAME : mDataRootPath + FOLDER_NAME;
    }

    public File savaBitmap(String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = null;
        try {
            String path = getStorageDirectory();
            File folderFile = new File(path);
            if (!folderFile.exists()) {
                Log.d("FileUtils", folderFile.getAbsolutePath());
                // mkdir creates only the last path element, so it depends on the storage root
                // already existing.
                folderFile.mkdir();
            }

            file = new File(path + File.separator + getMD5(fileName));
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // On an I/O failure the caller gets null, the same result as for a null bitmap.
            file = null;
        }
        return file;
    }

    public void deleteBitmap(String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return;
        }

        String path = getStorageDirectory();
        File folderFile = new File(path);
        if (!folderFile.exists()) {
            Log.d("FileUtils", folderFile.getAbsolutePath());
            return;
        }
        File file = new File(path + File.separator + getMD5(fileName));
        file.delete();
    }

    public Bitmap getBitmap(String fileName) {
        return BitmapFactory.decodeFile(getStorageDirectory() + File.separator + getMD5(fileName));
    }

    public boolean isFileExists(String fileName) {
        return new File(getStorageDirectory() + File.separator + getMD5(fileName)).exists();
    }

    public long getFileSize(String fileName) {
        return new File(getStorageDirectory() + File.separator + getMD5(fileName)).length();
    }

    public void deleteFile() {
        // Deletes each direct child and then the folder itself; File.delete removes a directory
        // only when it is empty, so a subfolder with contents would leave the folder in place.
        File dirFile = new File(getStorageDirectory());
        if (!dirFile.exists()) {
            return;
        }
        if (dirFile.isDirectory()) {
            String[] children = dirFile.list();
            for (int i = 0; i < children.length; i++) {
                new File(dirFile, children[i]).delete();
            }
        }
        dirFile.delete();
    }

    public static String getMD5(String info) {
        String res = null;
        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII keys the hash depends
            // on that charset.
            md5.update(info.getBytes());

            res = getHashString(md5);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return res;
    }

    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking after the shift removes sign extension: byte 0xAB is -85, -85 >> 4 is -6,
            // and -6 & 0xf is 10, which gives "a"; then 0xAB & 0xf gives "b". Each byte yields two
            // lowercase hex digits, so a 16-byte MD5 becomes 32 characters.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
