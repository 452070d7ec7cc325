/*
 * Draws a vertical slider for picking an integer in a range: an axis at one third of the width,
 * evenly spaced labelled ticks, and a filled circle at the current value. setRange supplies the
 * bounds and redraws. onDraw may shrink stepCount, which the indicator, the step height and the
 * touch handling all share. A touch snaps to the nearest tick, clamps the value, reports it to the
 * listener and redraws.
 */
package com.talvora.attendance.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvora.attendance.R;
import com.talvora.attendance.util.MyLog;

/**
 * 描述：滑动选择亮度，图案的滑动条的控件
 */

public class VectoralLineView extends View implements View.OnTouchListener {
    private Paint linePaint;// 画中轴，刻度线和中轴线的
    private Paint textPaint;// 画刻度值

    private int maxValue, minValue;
    private int currentPos;

    private ValueChangeListener valueChangeListener;
    private Paint thumbPaint;// 画滑动条

    private final String logTag = VectoralLineView.class.getSimpleName();

    private int viewHeight, viewWidth;

    private int strokeWidth = 1;// 画线的粗细
    /**
     * Number of intervals, so there are stepCount + 1 ticks. onDraw lowers it when the range is
     * narrower, and nothing raises it again.
     */
    private int stepCount = 6;// 几个分割

    final int verticalPadding = 40;// 上下边距

    public VectoralLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public VectoralLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public VectoralLineView(Context context) {
        super(context);

        initPaints(context);
    }

    // 初始化画笔
    private void initPaints(Context context) {
        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(ContextCompat.getColor(context,R.color.line_color));

        textPaint = new Paint();
        textPaint.setTextSize(context.getResources().getDimension(
                R.dimen.text_size_bottom));
        textPaint.setColor(ContextCompat.getColor(context,R.color.line_color));

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(ContextCompat.getColor(context,R.color.green));

        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size set by super.onMeasure is what the drawing code uses.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Equal bounds would divide by zero in the tick values and the indicator position.
        if (maxValue == minValue) {
            return;
        }

        drawAxis(canvas);

        // With a range narrower than six, e.g. 0 to 3, stepCount becomes 3 so each tick lands on a
        // distinct integer. The change persists for later draws and touches.
        if (maxValue - minValue < stepCount) {
            stepCount = maxValue - minValue;
        }

        for (int i = 0; i <= stepCount; i++) {
            drawTick(canvas, i, stepCount);
            // Tick i shows minValue + i * range / stepCount in integer arithmetic, so 0 to 100
            // with six steps gives 0, 16, 33, 50, 66, 83, 100.
            drawLabel(canvas, i, minValue + i * (maxValue - minValue) / stepCount, stepCount);
        }

        drawIndicator(canvas);
        // The caption is centred horizontally on the axis, with its baseline 10 px above the
        // bottom edge.
        canvas.drawText("亮度", (float) (viewWidth / 3 - textPaint
                .measureText("亮度") / 2), viewHeight- 10, textPaint);
    }

    public void drawIndicator(Canvas canvas) {

        // Integer division rounds the value down to a tick: 0 to 100 over six steps with value 50
        // gives 50*6/100 = 3, so the circle is drawn three step heights below the padding, with a
        // radius of one eighth of the width.
        canvas.drawCircle((float) (viewWidth / 3),
                getOneSteheight() * ((currentPos - minValue) * stepCount
                        / (maxValue - minValue))
                        + verticalPadding, viewWidth / 8, thumbPaint);
    }

    /**
     * 画中轴
     *
     * @param canvas
     */
    private void drawAxis(Canvas canvas) {
        if (minValue != maxValue) {
            canvas.drawLine((float) (viewWidth / 3), verticalPadding,
                    (float) (viewWidth / 3 + strokeWidth), viewHeight
                            - verticalPadding, linePaint);
        }

    }

    /**
     * 画线
     *
     * @param canvas 画布
     * @param index  第几个刻度
     * @param max    刻度个数
     */
    private void drawTick(Canvas canvas, int index, int max) {
        // End ticks reach a sixth of the width on each side of the axis and inner ticks a tenth,
        // so at width 300 they span 50 to 150 versus 70 to 130.
        int M = (int) (viewWidth / 3.0f - viewWidth / 6);
        int N = (int) (viewWidth / 3.0f + viewWidth / 6);
        int P = (int) (viewWidth / 3.0f - viewWidth / 10);
        int Q = (int) (viewWidth / 3.0f + viewWidth / 10);
        float startY = verticalPadding + index * getOneSteheight();
        float endY = verticalPadding + index * getOneSteheight();

        canvas.drawLine(((index == 0 || index == max) ? M : P), startY,
                ((index == 0 || index == max) ? N : Q), endY, linePaint);
    }

    /**
     * 画上面刻度上的值
     *
     * @param canvas 画布
     */
    private void drawLabel(Canvas canvas, int index, int numeric, int max) {
        int X = (int) (viewWidth / 3.0f + viewWidth / 4);

        float startY = verticalPadding + index * getOneSteheight();
        canvas.drawText(String.valueOf(numeric), X, startY, textPaint);
    }

    /**
     * 设置当前值
     *
     * @param value 设置当前值
     */
    public void setCurrentPos(int value) {
        // Only stores the value. Unlike setRange it does not invalidate, so the circle moves at
        // the next redraw.
        this.currentPos = value;
    }

    public int getMaxPos() {
        return maxValue;
    }

    // 设置最大值，最小值
    public void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
        invalidate();
    }

    // 设置监听器，当监听到滑动的点后（参数中）接口会有相应变化
    public void setValueChangeLis(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float offsetY = event.getY() - verticalPadding;
        // A zero height means the view has not been measured yet, and returning false leaves the
        // event unconsumed.
        if (viewHeight == 0) {
            return false;
        }

        float stepHeight = getOneSteheight();
        // This takes the tick above the finger, then moves one down once the finger is past half a
        // step: with step 70 and offset 110, index 1 becomes 2.
        int flatIndex = (int) (offsetY / stepHeight);

        float intervalHeight = flatIndex * stepHeight;
        if (intervalHeight + stepHeight / 2 < offsetY) {
            flatIndex += 1;
        }

        // Maps the tick index back to a value, e.g. index 2 of six over 0 to 100 gives 33.
        // Clamping covers touches above the first tick or below the last.
        currentPos = flatIndex * (maxValue - minValue) / stepCount + minValue;
        if (currentPos > maxValue) {
            currentPos = maxValue;
        }
        if (currentPos < minValue) {
            currentPos = minValue;
        }

        notifyValueChanged(currentPos);

        invalidate();
        return true;
    }

    /**
     * @return 每个间隔的高度
     */
    public float getOneSteheight() {
        // The pixel span is divided as integers, e.g. a height of 425 gives 345 / 6 = 57, leaving
        // the extra pixels below the last tick.
        return (viewHeight - verticalPadding * 2) / stepCount;
    }

    public void notifyValueChanged(int currentPos2) {
        if (valueChangeListener != null) {
            try {
                valueChangeListener.onValueChanged(currentPos2);
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.w(logTag, e.toString());
            }
        }
    }
}
