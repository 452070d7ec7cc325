/*
 * Serves fragments straight from the caller's list, whose current size sets the page count; the
 * three-argument constructor also attaches the adapter to the pager.
 */
package com.talvora.android.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 一页一个 Fragment 的 ViewPager 适配器；传入 ViewPager 时直接设为它的适配器
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public FragmentViewPagerAdapter(FragmentManager fm, ViewPager pager, List<Fragment> fragments) {
		this(fm, fragments);
		// Runs after the fields are set, because setAdapter can query getCount right away.
		pager.setAdapter(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
