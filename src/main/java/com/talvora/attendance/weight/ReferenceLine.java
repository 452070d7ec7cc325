/*
 * Draws a nine-cell guide: two vertical and two horizontal 1-pixel lines at thirds of the screen
 * size reported by MyApplication, not of this view's own bounds.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;

/**
 * 九宫格区域参考线
 */

public class ReferenceLine extends View {
    private Paint linePaint;

    public ReferenceLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ReferenceLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.nine_region_line));
        linePaint.setStrokeWidth(1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = MyApplication.getScreenWidth();
        int height = MyApplication.getScreenHeight();

        // Integer division, so the step rounds down, e.g. 1000 gives 333.
        int itp_width = width/3;
        int itp_height = height/3;

        //画竖线
        int startX = itp_width;
        int i = 0;
        // The count cap matters when the size is not a multiple of 3: width 1000 puts lines at 333
        // and 666, and without the cap a third at 999 would still pass startX < width.
        while (startX < width&&i<2) {
            canvas.drawLine(startX, 0, startX, height, linePaint);
            startX += itp_width;
            i++;
        }

        //画横线
        int startY = itp_height;
        int j = 0;
        while (startY < height&&j<2) {
            canvas.drawLine(0, startY, width, startY, linePaint);
            startY += itp_height;
            j++;
        }

    }
}
