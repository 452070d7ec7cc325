/*
 * Animation tick for PercentTextView. Each run grows the view's progressWidth field by gap and
 * reposts itself until the width reaches targetWidth, clamping the last step and redrawing every
 * time.
 */
package com.talvora.attendance.weight;

/**
 * PercentTextView 的进度动画：每 interval 毫秒前进 gap，直到目标宽度
 */
class TextDrawRunnable implements Runnable {
    private final PercentTextView view;

    TextDrawRunnable(PercentTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.progressWidth += view.gap;
        if (view.progressWidth >= view.targetWidth) {
            view.progressWidth = view.targetWidth;
        } else {
            view.postDelayed(this, view.interval);
        }
        view.invalidate();
    }
}
