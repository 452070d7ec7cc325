/*
 * Pages a fixed list of views one to one. Each position adds its view to the pager container, and
 * removing a page detaches that view.
 */
package com.talvora.attendance.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的适配器：每个视图一页
 */
public class NavigatorPagerAdapter extends PagerAdapter {
	private List<View> views;

	public NavigatorPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the view itself as the page
		// key.
		return view == object;
	}
}
