/*
 * A LinearLayout whose height is measured under the same constraint as its width, so it comes out
 * square whenever the width is given exactly.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 描述：正方形的线性布局
 */

public class SquareLineartLayout extends LinearLayout {

    public SquareLineartLayout(Context context) {
        super(context);
    }

    public SquareLineartLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLineartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice means the parent's height constraint is ignored entirely.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
