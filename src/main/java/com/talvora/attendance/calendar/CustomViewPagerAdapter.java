/*
 * Maps pager positions onto a fixed view array by position modulo its length and reuses the same
 * view objects.
 */
package com.talvora.attendance.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历翻页的适配器。三个及以下的视图时每个视图一页（调用方翻页后回到中间一页）；
 * 更多视图时页数不限，视图按 position % 视图数 循环使用
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
    private V[] views;

    public CustomViewPagerAdapter(V[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length > 3 ? Integer.MAX_VALUE : views.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with four views, position 9 uses views[1].
        V view = views[position % views.length];
        // A reused view may still sit in a container from an earlier position, and a view can have
        // only one parent, so it is detached before it is added.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public V[] getAllItems() {
        return views;
    }
}
