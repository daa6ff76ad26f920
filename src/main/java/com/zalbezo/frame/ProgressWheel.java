/*
 * Animates itself through the draw loop: spin sets the flag and a start time, each onDraw advances
 * the angle by the time since the previous frame and asks for another frame, and stopSpinning
 * clears the flag so the loop ends at the next draw. The size defaults to 40 dp unless the parent
 * sets one, and onSizeChanged fits a centred circle inside the padding with room for the stroke.
 */
package com.zalbezo.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading indicator: while spinning it draws a turning arc; stopped, it draws nothing.
 */
public class ProgressWheel extends View {

    /**
     * Sweep of the arc in degrees, leaving a 90-degree gap in the ring.
     */
    private static final float BAR_LENGTH = 270f;
    /** Degrees turned per second. */
    private static final float SPEED = 230f;
    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final float barWidth;

    /**
     * Shared by spin, stopSpinning and onDraw: the flag gates drawing, angle is the current start
     * and lastFrameTime the time of the previous frame.
     */
    private boolean spinning;
    private float angle;
    private long lastFrameTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 4 * density;
        barPaint.setColor(Color.parseColor("#FF5A9BF0"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Starts turning the arc.
     */
    public void spin() {
        // The clock is reset only when spinning starts, so the first frame measures from now
        // instead of from an old frame time, and a repeated spin call leaves the running animation
        // alone.
        if (!spinning) {
            spinning = true;
            lastFrameTime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    /**
     * Stops turning and clears the arc.
     */
    public void stopSpinning() {
        spinning = false;
        // Resetting the angle makes the next spin start from the top.
        angle = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp rounded to the nearest pixel, e.g. density 3 gives 120; resolveSize then applies
        // any exact or at-most size from the parent.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle takes the smaller side of the area inside the padding, so it stays round in a
        // non-square view.
        float diameter = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // Centres the circle on the longer side and insets it by half the stroke so the stroke is
        // not clipped; with w = h = 120, no padding and a 12 px stroke the bounds run from 6 to
        // 114.
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - diameter) / 2 + barWidth / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - diameter) / 2 + barWidth / 2;
        circleBounds.set(left, top, left + diameter - barWidth, top + diameter - barWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Elapsed time times speed: a 16 ms frame adds 230 * 16 / 1000 = 3.68 degrees; the modulo
        // keeps the angle below 360.
        angle = (angle + SPEED * (now - lastFrameTime) / 1000f) % 360f;
        lastFrameTime = now;
        // Canvas angles start at 3 o'clock, so subtracting 90 starts the turning arc from 12
        // o'clock.
        canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
        // Asks for the next frame; once spinning is false the early return above stops re-posting
        // and the loop ends.
        postInvalidateOnAnimation();
    }
}
