/*
 * A no-argument hook; it hands listeners neither positions nor the indicator.
 */
package com.ralvatia.stepview;

/**
 * 监听指示器的绘制：HorizontalStepsViewIndicator 算好圆心位置后（onSizeChanged、每次 onDraw）回调
 */
public interface OnStepsDrawnListener {
    void onStepsDrawn();
}
