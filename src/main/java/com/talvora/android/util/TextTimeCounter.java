/*
 * Countdown on a resend button: each tick disables the view, shows remaining seconds and swaps in
 * a background; finishing restores it.
 */
package com.talvora.android.util;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.talvora.attendance.R;

public class TextTimeCounter extends CountDownTimer {

    private TextView  textView;
    int oriColor,backColor;
    Drawable bac;

    public TextTimeCounter(long millisInFuture, long countDownInterval, TextView textView, int backColor) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.oriColor = this.textView.getCurrentTextColor();
        this.backColor = backColor;
        // The original background is captured before the first tick overwrites it.
        bac = textView.getBackground();
    }

    @Override
    public void onFinish() {
        // Clickable again and the saved background restored, then the saved reference dropped.
        this.textView.setText(R.string.verify_resend);
        this.textView.setClickable(true);
        this.textView.setBackgroundDrawable(bac);
        bac = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.textView.setClickable(false);
        // Integer division truncates, so 59500 ms left shows 59.
        this.textView.setText((millisUntilFinished / 1000) + "秒后重新发送");
        this.textView.setBackgroundResource(backColor);
    }

}
