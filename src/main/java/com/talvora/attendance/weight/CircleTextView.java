/*
 * A TextView that paints a filled, antialiased circle behind its text. It measures itself as a
 * square of its larger measured side, so the circle can span the view. The fill color lives in
 * backPaint, which is set through setBackColor or directly through setBackgroundColor. Setting the
 * tag to the Integer 0 shrinks the circle to two thirds of its radius, and any other tag restores
 * the full size.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvora.attendance.R;

/**
 * Circle TextView
 */

public class CircleTextView extends TextView {
    private int backColor = 0;
    private Paint backPaint = new Paint();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);
    private boolean highlighted = false;

    public CircleTextView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            backColor = attrs.getAttributeIntValue(null, "background", R.color.weightDefaultBackColor);
        }

        backColor = ContextCompat.getColor(context, R.color.weightDefaultBackColor);

        updateBackPaint();
    }

    private void updateBackPaint() {

        // A value of 0 means no color has been chosen, so the default color is used.
        if (backColor == 0) {
            backColor = ContextCompat.getColor(getContext(), R.color.weightDefaultBackColor);
        }
        // backColor is first treated as a color resource id. If that lookup throws, as it does for
        // a plain color value that is not a resource id, the value itself is used as the color.
        try {
            backPaint.setColor(ContextCompat.getColor(getContext(), backColor));
        } catch (Exception e1) {
            try {
                backPaint.setColor(backColor);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        backPaint.setAntiAlias(true);
    }

    public void setBackColor(int col) {
        backColor = col;
        updateBackPaint();

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured size of 80×50 becomes 80×80.
        int max = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(max, max);
    }

    /**
     * Colors only the circle, not the view's background. There is no invalidate here, so the
     * change shows at the next redraw.
     */
    @Override
    public void setBackgroundColor(int col) {
        backPaint.setColor(col);
    }

    @Override
    public void setTag(Object obj) {
        super.setTag(obj);
        if (obj != null && obj instanceof Integer && ((Integer) obj) == 0) {
            highlighted = true;
            invalidate();
        } else {
            // Redraws only when the highlight is actually being turned off.
            if (highlighted == true) {
                highlighted = false;
                invalidate();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The filter turns on antialiasing and bitmap filtering for everything drawn to this
        // canvas, including the text that super.draw paints over the circle.
        canvas.setDrawFilter(drawFilter);


        int halfW = getWidth() / 2;
        int halfH = getHeight() / 2;
        int minL = Math.min(halfW, halfH);
        // Integer math: minL 50 gives 50 / 3 * 2 = 32, not 33.
        canvas.drawCircle(halfW, halfH, highlighted ? (float) (minL / 3 * 2) : minL, backPaint);

        super.draw(canvas);
    }

}
