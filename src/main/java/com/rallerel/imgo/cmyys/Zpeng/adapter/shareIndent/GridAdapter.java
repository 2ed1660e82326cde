/*
 * Picture grid for a share post whose state lives in static fields of ShareIndentActivity: drr
 * holds picked file paths, bmp the decoded thumbnails, and max how many paths have been decoded.
 * loadBitmaps runs from the constructor and from update, and decodes only the paths past max, so
 * earlier pictures are not decoded again. The grid then shows one cell per bitmap plus a trailing
 * add cell, which collapses once nine pictures are shown.
 */
package com.rallerel.imgo.cmyys.Zpeng.adapter.shareIndent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.Zpeng.activity.ShareIndentActivity;

/**
 * 晒单九宫格: one cell per picked picture (ShareIndentActivity.bmp) and, while fewer than nine are
 * picked, a last "+" cell that opens the picker. update() decodes the newly picked paths of
 * ShareIndentActivity.drr into bmp, counting them in ShareIndentActivity.max, and refreshes.
 */
public class GridAdapter extends BaseAdapter {

    /** 最多九张 */
    private static final int MAX_COUNT = 9;
    /** 缩略图边长 (px) */
    private static final int THUMB_SIZE = 400;

    private final Context context;
    private final int cellSize;

    public GridAdapter(Context context) {
        this.context = context;
        // Cell height is 80 dp in pixels, for example 120 px at density 1.5.
        this.cellSize = (int) (80 * context.getResources().getDisplayMetrics().density);
        loadBitmaps();
    }

    /**
     * 刷新图片
     */
    public void update() {
        loadBitmaps();
        notifyDataSetChanged();
    }

    private void loadBitmaps() {
        // Each accepted path adds one bitmap and increments max, so bmp keeps pace with drr as
        // long as max starts equal to bmp.size().
        while (ShareIndentActivity.max < ShareIndentActivity.drr.size()) {
            String path = ShareIndentActivity.drr.get(ShareIndentActivity.max);
            Bitmap bitmap = decode(path);
            if (bitmap == null) {
                // a file that cannot be read is dropped, so drr and bmp stay in step
                ShareIndentActivity.drr.remove(ShareIndentActivity.max);
                // No increment here: the removal shifts the next path into index max, which the
                // loop tries next.
                continue;
            }
            ShareIndentActivity.bmp.add(bitmap);
            ShareIndentActivity.max++;
        }
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // First pass reads only the bounds and allocates no pixels. If the bounds cannot be read,
        // the loop below does not run and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while both halved sides stay at least 400 px. A 4000x3000 image goes
        // 1, 2, 4 and stops because 3000/8 = 375, so it decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public int getCount() {
        // One extra for the add cell; it is still counted after nine pictures, and getView then
        // collapses it.
        return ShareIndentActivity.bmp.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < ShareIndentActivity.bmp.size() ? ShareIndentActivity.bmp.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds a new cell.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
        if (position < ShareIndentActivity.bmp.size()) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(ShareIndentActivity.bmp.get(position));
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // 添加图片
            TextView add = new TextView(context);
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextColor(Color.parseColor("#999999"));
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.parseColor("#F5F5F5"));
            border.setStroke(2, Color.parseColor("#DDDDDD"));
            add.setBackground(border);
            cell.addView(add, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Position 9 or above means bmp already holds nine pictures, so the add cell is hidden
            // and given zero height.
            if (position >= MAX_COUNT) {
                // nine pictures picked: no more can be added
                cell.setVisibility(View.GONE);
                cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            }
        }
        return cell;
    }
}
