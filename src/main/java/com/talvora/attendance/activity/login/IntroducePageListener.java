/*
 * Only onPageSelected acts, writing the position into IntroduceActivity.pageIndex, so that field
 * follows both swipes and programmatic page changes; scroll progress is ignored.
 */
package com.talvora.attendance.activity.login;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * 引导页翻页监听：记录当前页
 */
public class IntroducePageListener implements OnPageChangeListener {
	private IntroduceActivity activity;

	public IntroducePageListener(IntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.pageIndex = position;
	}
}
