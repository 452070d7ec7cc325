/*
 * Bundles the data for one module tab: its FragmentActivity, resource ids for its name, name color
 * and icon, and a marker string stored in indicater.
 */
package com.talvora.attendance.model;

import android.support.v4.app.FragmentActivity;

public class ModelTabItem {
	/**
	 * Holds a strong reference to the activity, so an instance kept longer than the activity keeps
	 * the activity in memory.
	 */
	private FragmentActivity activity;//子模块的底部，Activity
	private int nameResId;//模块的名字
	private int drawableResId;//模块的切换图标
	private int nameColorId;//模块的名字颜色
	private String indicater;//模块的标识
	
	/**
	 * The arguments come in the order name, color, drawable, which differs from the field order.
	 * Passing the two ids the other way round still compiles but swaps icon and color.
	 */
	public ModelTabItem(FragmentActivity activity, int nameResId, int nameColorId, int drawableResId,
			String indicater) {
		super();
		this.activity = activity;
		this.nameResId = nameResId;
		this.drawableResId = drawableResId;
		this.indicater = indicater;
		this.nameColorId = nameColorId;
	}

	public FragmentActivity getActivity() {
		return activity;
	}

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

	public int getNameResId() {
		return nameResId;
	}

	public void setNameResId(int nameResId) {
		this.nameResId = nameResId;
	}

	public int getDrawableResId() {
		return drawableResId;
	}

	public int getNameColorId() {
		return nameColorId;
	}

	public void setNameColorId(int nameColorId) {
		this.nameColorId = nameColorId;
	}

	public void setDrawableResId(int drawableResId) {
		this.drawableResId = drawableResId;
	}

	public String getIndicater() {
		return indicater;
	}

	public void setIndicater(String indicater) {
		this.indicater = indicater;
	}
	
	
}
