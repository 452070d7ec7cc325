/*
 * Draws the step track: a filled circle holding its 1-based number for each step, with bars
 * joining neighbouring circles. onMeasure sets the width from the step count, radius and spacing.
 * onSizeChanged then centres the circles inside the width recorded from the parent's spec and
 * stores their x positions, which the listener reads through getCircleCenterPointPositionList.
 * onDraw notifies the listener first, then paints bars and circles, picking completed or
 * uncompleted paints by comparing each index with complectingPosition. The colour setters only
 * store values; onDraw copies them into the paints on every pass.
 */
package com.ralvatia.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的indicator，这里主要指进度条和对应的圆形
 */
public class HorizontalStepsViewIndicator extends View {

    // 定义整个控件的最佳高度
    private int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
    //所有的圆心位置
    private List<Float> circleCenterPoints;
    //定义未完成的线画笔
    private Paint unCompletedLinePaint;
    private Paint completedLinePaint;
    //定义未完成的圆形画笔
    private Paint unCompletedCirclePaint;
    private Paint completedCirclePaint;
    //未完成线的颜色
    private int unCompletedLineColor = 0xFF888888;
    private int completedLineColor = 0xffffffff;

    //未完成圆圈的颜色
    private int unCompleteCircleColor = 0xFFffffff;
    private int completeCircleColor = 0xff0000ff;

    // 绘图的中心Y坐标
    private float centerY;
    //文字画笔
    private Paint textPaint;
    //每个圆之间的间距
    private float spacing;

    //绘制的步骤数量
    private int stepNum = 0;

    // 虚线效果
    private PathEffect dashPathEffect;

    // 圆形半径
    private float circleRadius;

    // 测量的宽度
    private int measuredWidth;

    // 监听绘图
    private OnStepsDrawnListener drawListener;

    private final String tag = getClass().getSimpleName();

    // 进度条的线条高度
    private float lineHeight;
    /**
     * Vertical bounds shared by every bar, set in onSizeChanged to half of lineHeight above and
     * below centerY.
     */
    private float lineBottom;
    private float lineTop;
    /**
     * Bars and circles with an index below this value are drawn as completed.
     */
    private int complectingPosition;

     /**
      * Holds a single listener; a later call replaces the earlier one, and null stops the
      * callbacks.
      */
     public void setOnDrawListener(OnStepsDrawnListener listen)
     {
         this.drawListener = listen;
     }
     public HorizontalStepsViewIndicator(Context context) {
         this(context, null);
     }

     public HorizontalStepsViewIndicator(Context context, AttributeSet attrs) {
         this(context, attrs, 0);
     }

     public HorizontalStepsViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
         super(context, attrs, defStyleAttr);
         initPaints();
     }

     private void initPaints() {
         dashPathEffect = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);
         // These are raw pixels, not dp, so bars and circles are 20 px on any screen density,
         // while spacing comes from the 100 dp defaultHeight.
         lineHeight = 20;
         circleRadius = 20;
         spacing = defaultHeight;
         circleCenterPoints = new ArrayList<Float>();

         textPaint = new Paint();
         textPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
         // A text size equal to the radius keeps the step number inside the 40 px circle.
         textPaint.setTextSize(circleRadius);

         completedLinePaint = new Paint();
         completedLinePaint.setAntiAlias(true);
         completedLinePaint.setColor(completedLineColor);
         completedLinePaint.setStyle(Paint.Style.FILL);

         unCompletedLinePaint = new Paint();
         unCompletedLinePaint.setAntiAlias(true);
         unCompletedLinePaint.setColor(unCompletedLineColor);
         unCompletedLinePaint.setStyle(Paint.Style.FILL);
         unCompletedLinePaint.setStrokeWidth(1);

         completedCirclePaint = new Paint();
         completedCirclePaint.setAntiAlias(true);
         completedCirclePaint.setColor(completeCircleColor);
         completedCirclePaint.setStyle(Paint.Style.FILL);

         unCompletedCirclePaint = new Paint();
         unCompletedCirclePaint.setAntiAlias(true);
         unCompletedCirclePaint.setColor(unCompleteCircleColor);
         unCompletedCirclePaint.setStyle(Paint.Style.FILL);
         unCompletedCirclePaint.setStrokeWidth(1);
     }

     //onMeasure其实不具有任何决策权，它更像是一个建议。决定权在父View手上
     // 例如父控件是一个ScrollView、但自己却是一个HorizontalStepsViewIndicator，所以先要经过Scrollview的父类的measureChild()
     //后调用getChildMeasureSpec计算好MeasureSpec，在把子View的size和mode传递给子view，也就是HorizontalStepsViewIndicator的onMeasure()
     @Override protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         // 获取measureSpec的mode
         int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
         int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

         int height;

         // 宽度有限定时记录下来，用于计算圆心位置
         if (widthSpecMode != MeasureSpec.UNSPECIFIED) {
             // Only bounded width specs update the stored width; under UNSPECIFIED the previous
             // value, initially 0, stays and the circle centres are computed from it.
             measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
         }

         //Mode=UNSPECIFIED时，表示没有限定，这时取我们的defaultHeight，否则取defaultHeight与MeasureSpec.getSize(measureSpec)中较小的值
         if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
             height = defaultHeight;
         }
         else {
             height = Math.min(defaultHeight, MeasureSpec.getSize(heightMeasureSpec));
         }
         // The width spec is not applied here: 3 steps with radius 20 and a spacing of 300 px give
         // 3*40 + 2*300 = 720 px. The height never exceeds defaultHeight.
         setMeasuredDimension((int)(stepNum * circleRadius * 2 + (stepNum - 1) * spacing), height);
     }

     @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
         super.onSizeChanged(w, h, oldw, oldh);
         // 计算中心点Y坐标
         centerY = 1f * getHeight() * 0.5f;
         // 计算最上面的Y坐标和最下面的Y坐标
         lineTop = centerY - lineHeight / 2;
         lineBottom = centerY + lineHeight / 2;

         // Clearing first leaves exactly stepNum entries after each size change.
         circleCenterPoints.clear();
         for (int i = 0; i < stepNum; i++) {
             // 假设2个圆心之间的距离为Spacing，圆的直径为Diameter，组件的宽度为W、位于中心
             float paddingLeft = (measuredWidth - stepNum * circleRadius * 2 - (stepNum - 1) * spacing) / 2;
             float circleCenterPoint = paddingLeft + circleRadius + circleRadius * 2 * i + i * spacing;
             circleCenterPoints.add(circleCenterPoint);
         }

         // 回调对外的OnStepsDrawnListener
         if (drawListener != null)
         {
             // Notifies the listener once the centres exist, so labels can be placed before the
             // first draw.
             drawListener.onStepsDrawn();
         }
     }

     @Override protected synchronized void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         // 回调对外的OnStepsDrawnListener
         if (drawListener != null)
         {
             // Called on every draw, before the track is painted, so the listener rebuilds its
             // views on each pass.
             drawListener.onStepsDrawn();
         }
         unCompletedCirclePaint.setColor(completeCircleColor);
         completedCirclePaint.setColor(completeCircleColor);
         unCompletedLinePaint.setColor(unCompletedLineColor);
         completedLinePaint.setColor(completedLineColor);

         //绘制进度条
         for (int i = 0;i<circleCenterPoints.size()-1;i++)
         {
             //绘制直线时，直接使用相邻两个圆心的坐标即可
             float startX = circleCenterPoints.get(i);
             float stopX = circleCenterPoints.get(i+1);
             //通过当前的位置更改颜色。
             if (i <complectingPosition) {
                 // Each bar runs from 10 px inside one circle to 10 px inside the next, and the
                 // circles drawn afterwards cover both ends. With centres 200 and 540 and radius
                 // 20 the rect spans 210 to 530 and is 20 px tall.
                 canvas.drawRect(startX + circleRadius-10, lineTop, stopX - circleRadius+10, lineBottom, completedLinePaint);
             }
             else {
                 canvas.drawRect(startX + circleRadius-10, lineTop, stopX - circleRadius+10, lineBottom, unCompletedLinePaint);
             }
         }
         String stepNum = "";
         //绘制圆圈
         for (int i = 0;i<circleCenterPoints.size();i++) {
             stepNum = String.valueOf(i + 1);
             float startX = circleCenterPoints.get(i);
             Rect bounds = new Rect((int) (startX - circleRadius), (int) (centerY - circleRadius), (int) (startX + circleRadius), (int) (centerY + circleRadius));
             //通过当前的位置更改颜色。
             if (i < complectingPosition) {
                 textPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
                 // A completed step is a solid circle in completeCircleColor with a white number.
                 canvas.drawCircle(startX, centerY, circleRadius, completedCirclePaint);
                 textPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
                 // The number is centred horizontally by half its measured width, and a baseline
                 // at centerY plus half the radius puts it near the vertical middle of the circle.
                 canvas.drawText(stepNum, startX - textPaint.measureText(stepNum) / 2, centerY + circleRadius / 2, textPaint);
             }
             else {
                 unCompletedCirclePaint.setColor(unCompleteCircleColor);
                 // An uncompleted step is a full circle in unCompleteCircleColor covered by a
                 // white circle one pixel smaller, which leaves a 1 px ring around a black number.
                 canvas.drawCircle(startX, centerY, circleRadius, unCompletedCirclePaint);
                 unCompletedCirclePaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
                 canvas.drawCircle(startX, centerY, circleRadius - 1, unCompletedCirclePaint);


                 textPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
                 canvas.drawText(stepNum, startX - textPaint.measureText(stepNum) / 2, centerY + circleRadius / 2, textPaint);
             }

         }
     }

     public List<Float> getCircleCenterPointPositionList(){
         // Returns the live list, not a copy; it is cleared and refilled in onSizeChanged, so
         // callers should read it when needed rather than keep it.
         return circleCenterPoints;
     }

     //设置绘制的步骤数量
     public void setStepNum(int stepCount) {
         this.stepNum = stepCount;
         //indicator的宽度由stepNum决定，所以个数变了，就要重新测量
         requestLayout();
     }

     //设置当前完成的位置
     public void setComplectingPosition(int currentPosition)
     {
         // Only stores the value; nothing here triggers a redraw, so the change appears at the
         // next draw.
         this.complectingPosition = currentPosition;
     }

     //设置完成的圆形颜色
     public void setCompleteCircleColor(int color){
         // onDraw reads this value, so the new colour applies from the next draw onward.
         completeCircleColor = color;
     }

     //设置未完成的圆形颜色
     public void setUnCompleteCircleColor(int color){
         unCompleteCircleColor = color;
     }
     //设置未完成的线颜色
     public void setUnCompletedLineColor(int color) {
         unCompletedLineColor = color;
     }
     //设置完成了的线颜色
     public void setCompletedLineColor(int color) {
         completedLineColor = color;
     }
 }
