/*
 * Adds a selection set on top of BaseSortAdapter. toggleChecked updates the set and refreshes,
 * getView marks selected rows with the activated state, and replacing the data clears the set.
 * Membership goes through HashSet, so it depends on SortModel equals and hashCode.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talvora.android.util.SortModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可选择的联系人列表：按 sortLetters 分组；单选时点一行只选中这一行，多选时点一行切换它的选中；选中的行高亮
 */
public class SortModelAdapter extends BaseSortAdapter {

	private boolean multiChoose;
	private Set<SortModel> selected = new HashSet<SortModel>();

	public SortModelAdapter(Context context, boolean multiChoose) {
		super(context);
		this.multiChoose = multiChoose;
	}

	public void toggleChecked(int position) {
		SortModel model = getItem(position);
		if (selected.contains(model)) {
			selected.remove(model);
		} else {
			if (!multiChoose) {
				// Single mode empties the set before adding, so at most one row stays selected.
				// Tapping the selected row deselects it and leaves none.
				selected.clear();
			}
			selected.add(model);
		}
		notifyDataSetChanged();
	}

	/** 选中的联系人，按列表顺序 */
	public List<SortModel> getSelectedList() {
		List<SortModel> list = new ArrayList<SortModel>();
		for (SortModel m : mListObject) {
			if (selected.contains(m)) {
				list.add(m);
			}
		}
		return list;
	}

	@Override
	public void replaceAll(List<SortModel> items) {
		// Old selections would refer to models that are no longer in the list.
		selected.clear();
		super.replaceAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header shows the whole sortLetters string, while sections compare only its first
		// char.
		View v = super.getView(position, convertView, parent);
		((ViewHolder) v.getTag()).catalog.setText(getItem(position).sortLetters);
		v.setActivated(selected.contains(getItem(position)));
		return v;
	}

	/** 分组按 sortLetters（调用者不设 sortKey），没有的归 # */
	@Override
	public int getSectionForPosition(int position) {
		String letters = getItem(position).sortLetters;
		return TextUtils.isEmpty(letters) ? '#' : letters.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}
}
