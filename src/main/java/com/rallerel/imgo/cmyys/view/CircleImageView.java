/*
 * Draws the view's current drawable as a centre-cropped circle, optionally with a stroked ring
 * around it, while keeping the URL loading inherited from SmartImageView. init converts the 2dp
 * border width to pixels once per construction. onDraw turns the drawable into a bitmap through
 * getBitmap, fits that bitmap with a shader matrix into the inner circle, and then strokes the
 * ring. setBorderColor keeps borderColor and borderPaint in step and redraws only when the colour
 * actually changes.
 */
package com.rallerel.imgo.cmyys.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

/**
 * 圆形头像: loads its picture from a URL like SmartImageView (setImageUrl), and draws whatever
 * drawable it holds cropped to a circle, with a ring around it.
 */
public class CircleImageView extends SmartImageView {

    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    private static final int DEFAULT_BORDER_WIDTH_DP = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Rounds 2dp to whole pixels. At density 3.0, 2*3+0.5 = 6.5 truncates to 6; at density
        // 1.5, 3.5 truncates to 3.
        borderWidth = (int) (DEFAULT_BORDER_WIDTH_DP * getResources().getDisplayMetrics().density + 0.5f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    /**
     * 设置边框颜色; 0 (transparent) leaves no visible ring.
     */
    public void setBorderColor(int borderColor) {
        if (this.borderColor == borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;
        // The ring is drawn only when it is visible and has a non-zero width. Otherwise the
        // picture takes the whole radius instead of leaving an empty band.
        boolean ring = Color.alpha(borderColor) != 0 && borderWidth > 0;
        // For example, a 100x80 content area gives radius 40, and with a 6px ring the picture
        // circle has radius 34.
        float imageRadius = ring ? radius - borderWidth : radius;
        if (bitmap != null && imageRadius > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // centre-crop the picture into the circle
            float size = imageRadius * 2;
            // Taking the larger ratio makes the bitmap cover the circle's square, cropping the
            // longer side. A 200x100 bitmap fitted to size 68 scales by max(0.34, 0.68) = 0.68,
            // giving 136x68.
            float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
            shaderMatrix.reset();
            shaderMatrix.setScale(scale, scale);
            // Translating after scaling centres the scaled bitmap on (cx, cy); in the 136x68
            // example the image starts 68px left of cx.
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
        }
        if (ring) {
            // A stroke is centred on its path, so drawing at radius - borderWidth/2 keeps the
            // whole ring inside the view and lets it meet the picture circle's edge.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable that is not a BitmapDrawable is rendered into a new bitmap at its intrinsic
        // size. If it reports no size, the view's size is used instead, with a minimum of 1x1.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            w = Math.max(getWidth(), 1);
            h = Math.max(getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
