/*
 * Draws 27 labels in equal-height rows down the view and turns a touch's height into a row index.
 * Each touch event updates the chosen row and the hint text view, then redraws, so the highlight
 * follows the finger. The list itself is not scrolled here; only the chosen letter and the hint
 * view change.
 */
package com.zalbezo.floats.ctool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index beside the country list. Touching it shows the letter under the finger in the hint
 * text view (hidden again on release).
 */
public class SideBar extends View {
    /**
     * Row order is the index order: a touch's row number picks straight from this array, and "#"
     * is last to match PinyinComparator, which puts "#" rows after the lettered ones.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private TextView textView;
    /**
     * -1 means no row is highlighted; it returns to -1 on release or cancel.
     */
    private int chosen = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Integer division, so leftover pixels stay below the last row; a height of 540 gives rows
        // of 20 px.
        int rowHeight = getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == chosen);
            // Centres each letter horizontally by shifting left half its measured width.
            float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The text baseline sits at the bottom of row i, so the letter fills row i rather than
            // the row above it.
            float y = rowHeight * i + rowHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Float division maps the touch height to a row: height 540, y 100 gives 100 / 540 * 27 =
        // 5.0, row 5, "F". A touch far below the view gives 27 or more and is ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true claims the whole gesture, so the later moves and the release still arrive
        // here.
        return true;
    }
}
