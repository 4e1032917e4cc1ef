/*
 * Shows a metronome pendulum bitmap with a thumb the user drags up and down to pick the tempo. The
 * thumb's centre stays between 10 % and 80 % of the view height, and that range maps linearly to
 * 10 through 220 bpm: updateThumbPosition turns bpm into a position, and updateBpmFromPosition
 * turns a position back into bpm. During a drag onBpmChanging fires on each move that shifts the
 * thumb, and onBpmChangeEnd fires when the finger lifts. setAngle tilts the whole view about its
 * bottom centre.
 */
package com.draromex.education.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.chenwei.jiepaiqi.R;

/**
 * 节拍器拍子
 */
public class JiepaiView extends View {

    /**
     * Receives tempo changes only from dragging; setBpm does not call it.
     */
    public interface BpmChangeListener {

        /**
         * 节拍正在改变中
         *
         * @param bpm BPM
         */
        public void onBpmChanging(int bpm);

        /**
         * 节拍改变完成，手指离开屏幕
         *
         * @param bpm BPM
         */
        public void onBpmChangeEnd(int bpm);

    }

    private Bitmap zhenBitmap, thumbBitmap; // 摇摆的拍子，可移动的滑块
    private RectF zhenRect = new RectF(), thumbRect = new RectF(); // 用于绘制摇摆的拍子和可移动的滑块
    private Paint paint;
    /**
     * True only while a gesture that began inside the thumb is in progress.
     */
    private boolean dragging;
    /**
     * The last touch point; each move is measured from it, not from where the gesture began.
     */
    private float touchX, touchY;
    private float minThumbY, maxThumbY; // 最大移动位置
    /**
     * Also used before the first measure, so the thumb starts at the 120 bpm position.
     */
    private int bpm = 120;
    private int viewWidth, viewHeight;
    private BpmChangeListener bpmListener;

    public JiepaiView(Context context) {
        this(context, null);
    }

    public JiepaiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JiepaiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public JiepaiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    private void setup() {
        loadBitmaps();
    }

    private void loadBitmaps() {
        zhenBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.jiepai_view_zhen);
        thumbBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.jiepai_view_thumb);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(zhenBitmap, null, zhenRect, paint);
        canvas.drawBitmap(thumbBitmap, null, thumbRect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the view takes the larger of the two bitmaps, limited to the space
            // offered.
            viewWidth = Math.min(Math.max(zhenBitmap.getWidth(), thumbBitmap.getWidth()), widthSize);
        } else {
            viewWidth = widthSize;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            viewHeight = Math.min(Math.max(zhenBitmap.getHeight(), thumbBitmap.getHeight()), heightSize);
        } else {
            viewHeight = heightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
        // Both bitmaps are centred horizontally; the pendulum is stretched to the full height
        // while the thumb keeps its own height.
        zhenRect.left = Math.max(0, (viewWidth - zhenBitmap.getWidth()) / 2f);
        zhenRect.right = Math.min(viewWidth, zhenRect.left + zhenBitmap.getWidth());
        zhenRect.top = 0;
        zhenRect.bottom = viewHeight;
        thumbRect.left = Math.max(0, (viewWidth - thumbBitmap.getWidth()) / 2f);
        thumbRect.right = Math.min(viewWidth, thumbRect.left + thumbBitmap.getWidth());
        // The thumb is reset to the top before updateThumbPosition moves it, so repeated measure
        // passes do not add up offsets.
        thumbRect.top = 0;
        thumbRect.bottom = thumbRect.top + thumbBitmap.getHeight();
        // 滑动区域
        minThumbY = viewHeight * 0.1f;
        maxThumbY = viewHeight * 0.8f;
        updateThumbPosition();
        setPivotX(viewWidth / 2f);
        // Rotation from setAngle turns about the bottom centre, so the view swings from its base.
        setPivotY(viewHeight);
    }

    /**
     * 更新滑动块的位置
     */
    private void updateThumbPosition() {
        // 把滑动块滑动到bpm对应的位置
        float progress = (maxThumbY - minThumbY) / (210f) * (bpm - 10);
        // For a view 1000 px tall the range is 100 to 800 px, so 120 bpm gives 700 / 210 * 110 ≈
        // 366.7 and the centre moves to about 466.7 px. The offset is taken from the current
        // centre, so repeated calls land on the same spot.
        float needOffset = minThumbY + progress - thumbRect.centerY();
        thumbRect.offset(0, needOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not consume touches, so they pass on.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Vertical movement since the last recorded touch; only ACTION_MOVE uses it.
        float dragY = y - touchY;
        switch (event.getAction()) {
            // 按下时判断触摸手指是否换在滑动块里面
            case MotionEvent.ACTION_DOWN:
                if (thumbRect.contains(x, y)) {
                    dragging = true;
                    touchX = x;
                    touchY = y;
                    return true;
                }
                // A touch outside the thumb is not consumed, so the rest of that gesture is not
                // delivered here.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // 如果手指拖动脱离的滑动块
                    if (thumbRect.centerY() + dragY < minThumbY) {
                        // The move is shortened so the centre stops exactly at the range limit
                        // instead of passing it.
                        dragY = minThumbY - thumbRect.centerY();
                    } else if (thumbRect.centerY() + dragY > maxThumbY) {
                        dragY = maxThumbY - thumbRect.centerY();
                    }
                    // A zero move, such as one pinned at a limit, changes nothing and sends no
                    // callback.
                    if (dragY != 0) {
                        thumbRect.offset(0, dragY);
                        updateBpmFromPosition();
                        if (bpmListener != null) {
                            bpmListener.onBpmChanging(bpm);
                        }
                        invalidate();
                    }
                    // Recorded even when the move was clamped, so after the finger passes a limit
                    // the thumb follows later moves from the new point and stays offset from the
                    // finger.
                    touchX = x;
                    touchY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (bpmListener != null) {
                        bpmListener.onBpmChangeEnd(bpm);
                    }
                }
                // Cleared on every up event, whether or not a drag was in progress.
                dragging = false;
                break;
        }
        return false;
    }

    /**
     * 重新设置一下角度
     */
    public void setAngle(float fraction) {
        // A fraction of 1 gives 20 degrees and -1 gives -20 degrees.
        setRotation(fraction * 20);
    }

    /**
     * 根据滑动的位置更新节拍
     */
    private void updateBpmFromPosition() {
        float progress = thumbRect.centerY() - minThumbY;
        // The inverse of updateThumbPosition: in the same 1000 px view a centre at 466.7 px gives
        // 210 / 700 * 366.7 + 10 ≈ 120, and the int cast drops any fraction.
        bpm = (int) (210f / (maxThumbY - minThumbY) * progress + 10f);
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
        // Moves the thumb without notifying bpmListener, so a tempo set from code does not echo
        // back.
        updateThumbPosition();
        invalidate();
    }

    public void setOnBPMChangeListener(BpmChangeListener listener) {
        bpmListener = listener;
    }

}
