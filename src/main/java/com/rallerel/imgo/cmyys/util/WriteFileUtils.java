package com.rallerel.imgo.cmyys.util;

import android.os.Environment;

/**
 * 文件保存位置
 */
public class WriteFileUtils {

    /**
     * 头像等图片保存目录（以 / 结尾）
     */
    public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/imgocmyys/photo/";
}
