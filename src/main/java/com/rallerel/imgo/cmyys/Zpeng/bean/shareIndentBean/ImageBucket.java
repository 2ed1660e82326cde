/*
 * Groups the images of one folder: its name, how many images it holds and the ImageItem entries
 * for them.
 */
package com.rallerel.imgo.cmyys.Zpeng.bean.shareIndentBean;

import java.util.List;

/**
 * 功能：分享晒单图片文件加封装类
 */
public class ImageBucket {

    public int count = 0;       //目录下有几张图片
    public String bucketName;   //这个目录的名字
    public List<ImageItem> imageList;
}
