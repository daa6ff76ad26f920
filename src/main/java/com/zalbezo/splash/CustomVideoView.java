package com.zalbezo.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView whose size can be set from code: once setMeasure has a size, onMeasure answers it
 * instead of the size VideoView works out itself.
 */
public class CustomVideoView extends VideoView {

    private int measureWidth;
    private int measureHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero or negative in either value keeps VideoView's own size. The new size only takes effect
     * on the next measure pass.
     */
    public void setMeasure(int width, int height) {
        this.measureWidth = width;
        this.measureHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first because onMeasure must always record a size. The override replaces that
        // size only when both set values are positive.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureWidth > 0 && measureHeight > 0) {
            setMeasuredDimension(measureWidth, measureHeight);
        }
    }
}
