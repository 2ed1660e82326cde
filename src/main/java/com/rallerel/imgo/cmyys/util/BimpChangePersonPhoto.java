/*
 * Writes a bitmap to a file path as JPEG at quality 100 and reports whether it succeeded.
 */
package com.rallerel.imgo.cmyys.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片保存
 */
public class BimpChangePersonPhoto {

    /**
     * 把 Bitmap 以 JPEG 保存到 filename
     */
    public static boolean saveBitmap2file(Bitmap bmp, String filename) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            // Returns the result of compress; a path that can't be opened throws
            // FileNotFoundException, which gives false, and the stream is closed in finally in
            // either case.
            return bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
