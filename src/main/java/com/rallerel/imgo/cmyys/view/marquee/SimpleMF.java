/*
 * Builds one TextView for each entry of the list last given to setData, all with the same styling:
 * a single ellipsized line of vertically centred, dark grey 13sp text. SimpleMarqueeView reads
 * these views through the package-private getMarqueeViews.
 */
package com.rallerel.imgo.cmyys.view.marquee;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯的文字条目工厂: turns each entry of the data list into a one-line TextView for
 * SimpleMarqueeView.
 */
public class SimpleMF<T extends CharSequence> {

    private final Context mContext;
    private final List<TextView> mViews = new ArrayList<TextView>();

    public SimpleMF(Context context) {
        this.mContext = context;
    }

    public void setData(List<T> datas) {
        // Views from any earlier call are dropped first, and a null list leaves none.
        mViews.clear();
        if (datas == null) {
            return;
        }
        for (T data : datas) {
            TextView tv = new TextView(mContext);
            tv.setText(data);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mViews.add(tv);
        }
    }

    List<TextView> getMarqueeViews() {
        // Returns the live list rather than a copy, so a later setData changes what the caller
        // holds.
        return mViews;
    }
}
