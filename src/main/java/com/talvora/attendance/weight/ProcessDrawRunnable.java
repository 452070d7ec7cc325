/*
 * Animation tick for PercentSimpleTextView that advances the view's currentPos field on each run.
 */
package com.talvora.attendance.weight;

/**
 * PercentSimpleTextView 的进度动画：每 interval 毫秒前进 step，直到目标宽度
 */
class ProcessDrawRunnable implements Runnable {
    private final PercentSimpleTextView view;

    ProcessDrawRunnable(PercentSimpleTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.currentPos += view.step;
        // Clamps the last step and ends the reposting; for example, step 7 from 95 toward 100
        // stops at 100.
        if (view.currentPos >= view.forLineWidth) {
            view.currentPos = view.forLineWidth;
        } else {
            view.postDelayed(this, view.interval);
        }
        view.invalidate();
    }
}
