/*
 * Draws a filled circle in a base colour; after flash it draws the circle once in the active
 * colour and returns to the base colour about 100 ms later. flash sets a flag and invalidates, and
 * onDraw clears the flag while drawing the highlight and schedules the redraw that restores the
 * normal look.
 */
package com.draromex.education.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import util.AppUtils;

public class BlockView extends View {

    private int width;
    private int height;
    /**
     * Base colour, replaceable through setColor; activeColor stays fixed.
     */
    private int color;

    private Paint paint;

    private int activeColor;
    /**
     * Set by flash and cleared by the next draw, so several flash calls before one frame give a
     * single highlight.
     */
    private boolean flashing;

    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    private void setup() {
        initPaint();
    }

    private void initPaint() {
        activeColor = Color.parseColor("#47AFD6");
        color = Color.parseColor("#603461");
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void flash() {
        flashing = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flashing) {
            flashing = false;
            paint.setColor(activeColor);
            // Radius and centre come from the measured width; height only sets the vertical
            // centre.
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
            // The delayed redraw finds flashing false and paints the base colour again.
            postInvalidateDelayed(100);
        } else {
            paint.setColor(color);
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int defaultSize = AppUtils.dp2px(getContext(), 12.5f);
        // Under AT_MOST the size is 12.5 dp, shrunk to the space offered; otherwise the given size
        // is used.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(defaultSize, widthSize);
        } else {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(defaultSize, heightSize);
        } else {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    public void setColor(int color) {
        this.color = color;
        // Redraws at once so a new colour shows without waiting for a flash.
        invalidate();
    }

}
