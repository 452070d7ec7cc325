/*
 * Shows a horizontal step bar with a text label under each step. The inflated layout supplies a
 * HorizontalStepsViewIndicator and a RelativeLayout, and this view registers itself as the
 * indicator's draw listener. setSteps and setCurrentStep pass the step count and the completed
 * position down to the indicator. Each time the indicator reports a draw, onStepsDrawn rebuilds
 * every label at the circle centres the indicator exposes, so label positions follow the
 * indicator's layout rather than this view's own measurement.
 */
package com.ralvatia.stepview;

import library.stepview.res.StepColors;
import library.stepview.res.StepIds;
import library.stepview.res.StepLayouts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 自定义的stepsView,（包括指示器和文字）
 */
public class HorizontalStepView extends LinearLayout implements OnStepsDrawnListener {
    //自定义的指示器，主要是进度条和圆形数字指示器的绘制
    private HorizontalStepsViewIndicator indicator;
    // 未完成的文字颜色
    private int unCompletedTextColor = ContextCompat.getColor(getContext(), StepColors.text_common);
    // 完成了的文字颜色
    private int completedTextColor = ContextCompat.getColor(getContext(), StepColors.text_common);
    // 文字的大小
    private int textSize = 14;
    // 当前的步骤
    private int currentStep;
    // 总共的步骤
    private List<String> steps;
    // 这里主要是在indicator的底部绘制对应的文字
    private RelativeLayout textContainer;
    /**
     * Holds only the label created most recently; each pass of onStepsDrawn overwrites it, so it
     * never refers to any earlier label.
     */
    private TextView stepTextView;
    /**
     * Only this constructor inflates the layout, and the one- and two-argument constructors chain
     * here, so indicator and textContainer are set before any setter can be called.
     */
    public HorizontalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 设置指示器的颜色
     * @param unCompletedLineColor 未完成的线颜色
     * @param unCompleteCircleColor 未完成的指示器边框颜色
     * @param completedLineColor 完成的线颜色
     * @param completeCircleColor 完成的指示器边框颜色
     */
    public void setIndicatorColors(int unCompletedLineColor,int unCompleteCircleColor,int completedLineColor,int completeCircleColor){
        // These only store the colours in the indicator; its onDraw copies them into its paints,
        // so they show on the indicator's next redraw.
        indicator.setUnCompletedLineColor(unCompletedLineColor);
        indicator.setUnCompleteCircleColor(unCompleteCircleColor);
        indicator.setCompletedLineColor(completedLineColor);
        indicator.setCompleteCircleColor(completeCircleColor);
    }

    public HorizontalStepView(Context context) {
        this(context, null);
    }
    public HorizontalStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Inflating with this as the parent attaches the layout's views directly under this
        // LinearLayout, which is why the lookups below search rootView.
        View rootView = LayoutInflater.from(getContext()).inflate(StepLayouts.widget_horizontal_stepsview, this);
        indicator =
            (HorizontalStepsViewIndicator) rootView.findViewById(StepIds.steps_indicator);
        // Without this registration onStepsDrawn is never called and no labels appear.
        indicator.setOnDrawListener(this);
        textContainer = (RelativeLayout) rootView.findViewById(StepIds.rl_text_container);
    }
    /**
     * 设置完成和未完成Steps的文本
     * @param texts steps的文本
     * @return
     */
    public HorizontalStepView setSteps(List<String> texts){
        steps = texts;
        // texts must be non-null because its size is read at once; the count goes to the
        // indicator, which requests a new layout because its width depends on it.
        indicator.setStepNum(steps.size());
        return this;
    }

    /**
     * 设置默认显示的位置
     * @param step 步骤
     * @return
     */
    public HorizontalStepView setCurrentStep(int step)
    {
        currentStep = step;
        // Labels use i <= currentStep while the indicator treats only positions below
        // complectingPosition as done; with step 2, labels 0 to 2 are bold but only circles 0 and
        // 1 are filled.
        indicator.setComplectingPosition(currentStep);
        return this;
    }
    /**
     * 设置步骤文字的字体大小
     * @param textSize 字体大小
     */
    public HorizontalStepView setTextSize(int textSize){
        // Zero or negative sizes are ignored and the previous size, initially 14 sp, is kept;
        // existing labels are untouched, so a new size shows at the next onStepsDrawn.
        if (textSize > 0) {
            this.textSize = textSize;
        }
        return this;
    }

    /**
     * 监听画图的函数（实际是监听Indicator的画图）
     */
    @Override
    public void onStepsDrawn()
    {
        if (textContainer != null) {
            // 先remove掉所有的文字TextView
            textContainer.removeAllViews();
            // The indicator fills this list in onSizeChanged; before that it is empty and no
            // labels are added.
            List<Float> xPositionList = indicator.getCircleCenterPointPositionList();
            if (steps != null && xPositionList != null && xPositionList.size() > 0) {
                for(int i =0;i<steps.size();i++)
                {
                    stepTextView = new TextView(getContext());
                    stepTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    stepTextView.setText(steps.get(i));
                    // An UNSPECIFIED spec with size 0 lets the TextView report its natural
                    // one-line width, which the centring below needs.
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    stepTextView.measure(w, w);
                    int measuredWidth = stepTextView.getMeasuredWidth();
                    // Centres the label on its circle: with a centre at 540 px and a measured
                    // width of 120 px, x becomes 480. Integer division drops half a pixel for odd
                    // widths.
                    stepTextView.setX(xPositionList.get(i)-(measuredWidth/2));
                    stepTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Only completed labels become bold; both colours start from the same
                    // text_common resource, so by default bold is the only visible difference.
                    if (i <= currentStep) {
                        stepTextView.setTypeface(null, Typeface.BOLD);
                        stepTextView.setTextColor(completedTextColor);
                    }
                    else {
                        stepTextView.setTextColor(unCompletedTextColor);
                    }
                    textContainer.addView(stepTextView);
                }
            }
        }
    }

}
