/*
 * One image in a folder of pictures for a share post: its ID, thumbnail and full paths, and
 * whether the user has picked it, with Serializable letting it travel in an Intent or Bundle.
 */
package com.rallerel.imgo.cmyys.Zpeng.bean.shareIndentBean;

import java.io.Serializable;

/**
 * 功能：分享晒单图片文件加内的item
 */

public class ImageItem implements Serializable {

    public String imageId;        //图片ID
    public String thumbnailPath;  //缩略图路径
    public String imagePath;      //图片路径
    public boolean isSelected = false; //是否选中
}
