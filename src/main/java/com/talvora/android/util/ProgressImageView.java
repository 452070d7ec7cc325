/*
 * Image view that spins its own picture as a busy indicator, built once in init() and started or
 * stopped by show() and hide().
 */
package com.talvora.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ProgressImageView extends ImageView {

	private static final String tag = "ProgressImageView";
	private Animation am;

	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressImageView(Context context) {
		super(context);
		init();
	}

	public void init() {
		LinearInterpolator lin = new LinearInterpolator();
		// Pivot at half width and half height turns the image about its centre, one full turn per
		// second, forever, at constant speed.
		am = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		am.setDuration(1000);
		am.setRepeatCount(Animation.INFINITE);
		am.setRepeatCount(Animation.INFINITE);
		am.setInterpolator(lin);
	}

	public void show() {
		setVisibility(ProgressImageView.VISIBLE);
		this.setAnimation(am);
		// Only a not-yet-initialized animation is started; once it has been initialized, show()
		// logs and hides the view instead.
		if (!am.isInitialized()) {
			am.startNow();
		} else {
			Log.d(tag, "started");
			this.hide();
		}
	}

	public void hide() {
		clearAnimation();
		setVisibility(ProgressImageView.INVISIBLE);
	}

}
