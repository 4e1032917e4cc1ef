/*
 * Lays out one round BlockView per beat in a single row, the first in a distinct colour, and lets
 * a caller highlight one of them with flashBlock. The layout is 20 dp tall. Its width is either
 * blockCount blocks of 20 dp or the width the parent gives, and onLayout spreads any extra width
 * evenly between the blocks.
 */
package com.draromex.education.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.AppUtils;

public class BlockLayout extends ViewGroup {

    private int width;
    private int height;
    private int blockCount;

    public BlockLayout(@NonNull Context context) {
        this(context, null);
    }

    public BlockLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BlockLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    private void setup() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int defaultSize = AppUtils.dp2px(getContext(), 20);
        // Under AT_MOST the blocks sit side by side with no gap; 4 blocks of 20 dp give 80 dp.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = blockCount * defaultSize;
        } else {
            width = widthSize;
        }
        height = defaultSize;
        // Every child is measured to this layout's full width and height, though onLayout places
        // each one in a 20 dp square.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        measureChildren(childWidthSpec, childHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int blockWidth = AppUtils.dp2px(getContext(), 20);
        // Spacing is the leftover width split over the gaps: 200 px wide with 4 blocks of 40 px
        // gives (200 - 160) / 3 = 13 px and lefts 0, 53, 106 and 159. A single block skips the
        // division by zero.
        int spacing = blockCount == 1 ? 0 : (int) (((float) width - blockCount * blockWidth) / (blockCount - 1));
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int left = blockWidth * i + spacing * i;
            int right = left + blockWidth;
            view.layout(left, 0, right, blockWidth);
        }
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
        // Old children are dropped so the child count always matches the new value.
        removeAllViews();
        for (int i = 0; i < blockCount; i++) {
            BlockView childView = new BlockView(getContext());
            // 第一个板块特殊一点
            if (i == 0) {
                childView.setColor(Color.parseColor("#DA7B21"));
            }
            addView(childView);
        }
    }

    public void flashBlock(int position) {
        // getChildAt returns null for an index outside the children, and the instanceof check then
        // ignores the call.
        View view = getChildAt(position);
        if (view instanceof BlockView) {
            BlockView blockView = (BlockView) view;
            blockView.flash();
        }
    }

}
