/*
 * Binds SortModel rows to the contact item layout and reuses views through ViewHolder tags. A
 * row's group letter is the first char of its sortLetters. A header shows only on the first row
 * that carries that letter, so the list must already keep equal letters together, as
 * PinyinComparator orders them. Checkbox state is rebuilt from mSelectedList on every bind, so a
 * recycled row never keeps another contact's tick.
 */
package com.talvora.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.adapter.SetBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人列表：按 sortLetters 分组（没有的归 #），每组第一行显示字母；勾选框不单独响应点击，
 * 由行的点击切换，选中的联系人按对象记在 mSelectedList，搜索换列表时保留
 */
public class ContactsSortAdapter extends SetBaseAdapter<SortModel> {
	private LayoutInflater inflater;
	/**
	 * Membership is tested through SortModel.equals by contains and remove.
	 */
	private List<SortModel> mSelectedList = new ArrayList<SortModel>(); // 记录选中状态

	public ContactsSortAdapter(Context context, List<SortModel> list) {
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
		addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortModel model = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.management_contact_item, null);
			viewHolder = new ViewHolder();
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		// For example, with rows sorted A, A, B, row 1 has section 'A' whose first position is 0,
		// so its header is hidden.
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			// Turns the char code back into a letter, e.g. 66 gives "B".
			viewHolder.catalog.setText(String.valueOf((char) section));
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.name.setText(model.name);
		viewHolder.number.setText(model.number);
		viewHolder.cbChecked.setChecked(mSelectedList.contains(model));
		return convertView;
	}

	/** 该行分组字母的 char 值 */
	public int getSectionForPosition(int position) {
		String letters = getItem(position).sortLetters;
		return TextUtils.isEmpty(letters) ? '#' : letters.charAt(0);
	}

	/** 第一次出现该分组字母的位置，没有时 -1 */
	public int getPositionForSection(int section) {
		// A linear scan from the top that runs once per bound row, so binding cost grows with the
		// length of the list.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	public void toggleChecked(int position) {
		if (mSelectedList.contains(getItem(position))) {
			removeSelected(position);
		} else {
			mSelectedList.add(getItem(position));
			notifyDataSetChanged();
		}
	}

	public void removeSelected(int position) {
		mSelectedList.remove(getItem(position));
		notifyDataSetChanged();
	}

	/** 选中的联系人（即本列表，调用者的增删会改变选中） */
	public List<SortModel> getSelectedList() {
		return mSelectedList;
	}

	public static class ViewHolder {
		TextView catalog;
		TextView name;
		TextView number;
		public CheckBox cbChecked;
	}
}
