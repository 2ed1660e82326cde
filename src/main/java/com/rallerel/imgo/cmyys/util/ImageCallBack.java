/*
 * Callback through which an image loader hands a loaded drawable to its ImageView.
 */
package com.rallerel.imgo.cmyys.util;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * 类名：ImageCallBack 说明：加载图片的ui处理回调接口
 */
public interface ImageCallBack {

	public void imageLoad(ImageView imageView, BitmapDrawable drawable);
}
