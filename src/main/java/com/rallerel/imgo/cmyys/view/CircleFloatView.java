/*
 * Draws one bitmap as a square icon that the user can drag across the screen and tap. Touch events
 * shift currentx and currenty by the finger's raw movement. onDraw clamps that position to the
 * screen and writes the drawn bounds into dstRect, and clickStrict tests touches against dstRect,
 * so hits follow the most recently drawn position. A press that starts on the icon and is released
 * within 5 pixels of where it began counts as a click and reaches the CircleFloatViewOnClick
 * listener. Until setBitmap or setImgUrl supplies a bitmap, nothing is drawn and all touches are
 * passed on.
 */
package com.rallerel.imgo.cmyys.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rallerel.imgo.cmyys.util.DensityUtil;
import com.rallerel.imgo.cmyys.util.DeviceUtils;
import com.rallerel.imgo.cmyys.util.ImageUtil;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.netease.neliveplayer.util.string.StringUtil;

public class CircleFloatView extends View {
    public static String TAG = CircleFloatView.class.getCanonicalName();
    Paint pic_Paint;
    int screenwidth, screenheigh;
    /**
     * Source area of the bitmap; setBitmap widens it to the whole image so the full bitmap is
     * scaled into the icon square.
     */
    Rect srcRect = new Rect(0, 0, 0, 0);
    Rect dstRect = new Rect(0, 0, 0, 0);
    Bitmap bitmap;
    int statusH = 0; //状态栏高度
    private int imgW;
    private int imgH;
    private float currentx;
    private float currenty;
    private String url = "";
    private float lastx, lasty;
    /**
     * Raw position of the press, kept so the release can tell a tap from a drag.
     */
    int startX = 0, startY = 0;
    private Context context;

    public CircleFloatView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CircleFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private CircleFloatViewOnClick click;

    public void setClick(CircleFloatViewOnClick click) {
        this.click = click;
    }

    private void init() {
        statusH = LayoutUtil.getStatusHeight(context);
        screenwidth = DeviceUtils.getScreenDispaly(context)[0];
        screenheigh = DeviceUtils.getScreenDispaly(context)[1];
        pic_Paint = new Paint();
        pic_Paint.setAntiAlias(true);
        // The icon is a 50dp square that starts 50dp in from the right edge and 50dp below the
        // vertical middle of the screen.
        imgW = DensityUtil.dip2px(context, 50);
        imgH = imgW;
        dstRect = new Rect();
        currentx = screenwidth - DensityUtil.dip2px(context, 50);
        currenty = screenheigh / 2 + DensityUtil.dip2px(context, 50);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 先画静态图标
        if (bitmap != null) {
            float left = currentx;
            float top = currenty;
            // Only the drawn copy is clamped, and currentx and currenty keep their values. For
            // example, with screenwidth 1080 and imgW 150, a currentx of 1000 is drawn at left
            // 930.
            if (left <= 0) {
                left = 0;
            }
            if (left > screenwidth - imgW) {
                left = screenwidth - imgW;
            }
            if (top <= 0) {
                top = 0;
            }
            // The lower limit also leaves room for the status bar height, matching the offset that
            // touch handling subtracts from raw y.
            if (top > screenheigh - imgH - statusH) {
                top = screenheigh - imgH - statusH;
            }
            dstRect.left = (int) left;
            dstRect.top = (int) top;
            dstRect.right = ((int) left) + imgW;
            dstRect.bottom = ((int) top) + imgH;
            canvas.drawBitmap(bitmap, srcRect, dstRect, pic_Paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int clickposition;
        if (bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastx = event.getRawX();
                lasty = event.getRawY();
                startX = (int) lastx;
                startY = (int) lasty;
                Log.e("down", "lastx=" + lastx + "___lasty=" + lasty);
                Log.e("down", "startX=" + startX + "___startY=" + startY);
                // Raw y is in screen coordinates, so the status bar height is removed before
                // comparing it with dstRect.
                clickposition = clickStrict((int) lastx, ((int) lasty) - statusH);
                Log.e("down", "click.down.clickposition=" + clickposition);
                if (clickposition == 0) {
                    // Returning false for a press outside the icon leaves the gesture to other
                    // views, and this view gets no further events for that gesture.
                    return false;
                } else {
                    return true;
                }

            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the previous event, not since the press.
                currentx += event.getRawX() - lastx;
                currenty += event.getRawY() - lasty;
                lastx = event.getRawX();
                lasty = event.getRawY();
                Log.e("move", "lastx=" + lastx + "___lasty=" + lasty);
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int dx = (int) (event.getRawX() - startX);
                int dy = (int) (event.getRawY() - startY);
                Log.e("up", "getRawX=" + event.getRawX() + "___getRawY=" + event.getRawY());
                Log.e("up", "startX=" + startX + "___startY=" + startY);
                Log.e("up", "dx=" + dx + "___dy=" + dy);
                // Tap test: both offsets must be strictly within 5 pixels of the press. For
                // example, dx 3 and dy -4 is a tap, while dx 5 counts as a drag.
                if (-5 < dx && dx < 5 && -5 < dy && dy < 5) {
                    clickposition = clickStrict((int) event.getRawX(), (int) event.getRawY() - statusH);
                    if (clickposition != 0) {
                        Log.e("clickstrict", clickposition + "___");
                        //这里才是真的点击
                        if (clickposition == 1 && click != null) {
                            click.onClick(this);
//                        点击item事件回调
                        }

                        return true;
                    }
                }
                // A drag, or a release off the icon, falls through to return false.
                break;
            default:
                // Other actions, such as cancel, are consumed without any change.
                return true;
        }
        return false;
    }

    /**
     * 设置头像
     *
     * @param url
     */
    public void setImgUrl(String url) {


        // An empty URL, or one equal to the stored url, skips the download.
        if (StringUtil.isEmpty(url) || url.equals(this.url)) {
            return;
        }
        ImageUtil.getUrlBitmap(url, new Handler() {

            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // A what value of 0 marks a delivered bitmap; other messages are ignored.
                if (msg != null && msg.what == 0) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    setBitmap(bitmap);
                }

            }
        });
    }

    /**
     * 设置头像
     *
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the current one stays drawn.
        if (bitmap != null) {
            this.bitmap = bitmap;
            if (context != null) {
                srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                postInvalidate();
            }
        }
    }

    public int clickStrict(int rawx, int rawy) {
        Log.e("clickposition", "x=" + rawx + "___y=" + rawy);
        int position = 0;
        // Bounds are inclusive on all four sides; the method returns 1 for a hit and 0 otherwise.
        if (rawx >= dstRect.left
                && rawy >= dstRect.top
                && rawx <= dstRect.right
                && rawy <= dstRect.bottom) {
            position = 1;
        }
        return position;
    }


    /**
     * 控件回调
     */

    public interface CircleFloatViewOnClick {
        void onClick(View v);
    }

}
