/*
 * Draws a spinner: a full grey ring, plus a 90-degree orange arc whose start angle is computed
 * from the uptime clock, so its speed depends on elapsed time rather than frame rate.
 * onSizeChanged fits a square, inset by the stroke width, into the padded area, and onDraw keeps
 * scheduling redraws about every 16 ms while the view is shown.
 */
package com.rallerel.imgo.cmyys.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载转圈: a thin grey ring with an orange arc that spins while the view is shown.
 */
public class ProgressWheel extends View {

    /** degrees per second */
    private static final float SPIN_SPEED = 270f;
    private static final float BAR_LENGTH = 90f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int barWidth;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3dp and at least 1px; for example, density 2 gives 6px.
        barWidth = Math.max(1, (int) (3 * getResources().getDisplayMetrics().density));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#FF8800"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The smaller padded side keeps the circle round; the square is centred and inset by
        // barWidth so the stroke isn't clipped. Example: 100x60 with no padding and barWidth 6
        // gives size 60, left 26, top 6 and bounds 26..74 by 6..54.
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f + barWidth;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f + barWidth;
        bounds.set(left, top, left + size - 2 * barWidth, top + size - 2 * barWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before layout, or when the padding leaves no room.
        if (bounds.width() <= 0) {
            return;
        }
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // At 270 degrees per second, an uptime of 1000 ms gives start 270; the -90 below moves
        // angle 0 from three o'clock to twelve.
        float start = (SystemClock.uptimeMillis() * SPIN_SPEED / 1000f) % 360f;
        canvas.drawArc(bounds, start - 90, BAR_LENGTH, false, barPaint);
        // Once the view is hidden no further redraw is posted, and the loop restarts only when
        // onDraw next runs.
        if (isShown()) {
            postInvalidateDelayed(16);
        }
    }
}
