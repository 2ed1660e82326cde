/*
 * Stand-in for the MagicWindow (zxinsight) ad SDK's MWImageView (com.zxinsight): a plain ImageView
 * usable in a layout; binding a campaign key does nothing.
 */
package com.zxinsight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MWImageView extends ImageView {

    public MWImageView(Context context) {
        super(context);
    }

    public MWImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindEvent(String key) {
    }
}
