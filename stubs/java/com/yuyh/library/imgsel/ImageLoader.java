/*
 * Stand-in for the yuyh image selector's ImageLoader (com.yuyh.library.imgsel): the app supplies one
 * to draw each picture of the picker.
 */
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
