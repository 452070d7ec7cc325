/*
 * Holds rows in one mutable list and calls notifyDataSetChanged after every change so the bound
 * list redraws. Replace and remove by position check the range first and do nothing for -1 or any
 * other out-of-range index. getAllItem returns the live list, so changes made through it do not
 * trigger a refresh.
 */
package com.talvora.attendance.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据放在 mListObject 的 Adapter 基类，增删改后刷新列表
 */
public abstract class SetBaseAdapter<T> extends BaseAdapter {

	protected List<T> mListObject = new ArrayList<T>();

	@Override
	public int getCount() {
		return mListObject.size();
	}

	@Override
	public T getItem(int position) {
		return mListObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its row across inserts or
		// removals.
		return position;
	}

	public List<T> getAllItem() {
		return mListObject;
	}

	public void addItem(T item) {
		mListObject.add(item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		// A null list adds nothing, but the refresh still runs, so replaceAll(null) shows an empty
		// list.
		if (items != null) {
			mListObject.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> items) {
		mListObject.clear();
		addAll(items);
	}

	public void replaceItem(T item, int position) {
		if (position >= 0 && position < mListObject.size()) {
			mListObject.set(position, item);
			notifyDataSetChanged();
		}
	}

	public void removeItem(int position) {
		if (position >= 0 && position < mListObject.size()) {
			mListObject.remove(position);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mListObject.clear();
		notifyDataSetChanged();
	}

	/**
	 * 嵌在 ScrollView 里的 ListView 按所有行的高度设置自身高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// UNSPECIFIED lets each row report its natural height. Each row is newly inflated
			// because no convertView is passed.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 40px with a 2px divider give 120 + 2*2 = 124px.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
