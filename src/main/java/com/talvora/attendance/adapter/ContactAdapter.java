/*
 * Binds EmployeeModel rows with a letter header on the first row of each group. A section is the
 * char value of the first sort letter, or '#' when there are no letters. getView shows the header
 * only when the row's position equals the first position with that section, so a group shows one
 * header only if the list is sorted by letter and the group's rows sit together.
 */
package com.talvora.attendance.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.util.SystemUtils;

import java.util.List;

/**
 * 同事录列表：按 getSortLetters 分组（没有的归 #），每组第一行显示字母，行内是姓名和手机号
 */
public class ContactAdapter extends SetBaseAdapter<EmployeeModel> {

	public void setData(List<EmployeeModel> list) {
		replaceAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmployeeModel model = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		// Example: rows with A, A, B give sections 65, 65, 66. Rows 0 and 2 show A and B, and row
		// 1 hides its header.
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			// The int section is cast back to a char to print the letter, or # for rows without
			// letters.
			viewHolder.catalog.setText(String.valueOf((char) section));
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.name.setText(model.getName());
		viewHolder.number.setText(SystemUtils.prettyPhoneNumber(model.getPhone()));
		return convertView;
	}

	/** 该行分组字母的 char 值 */
	public int getSectionForPosition(int position) {
		String letters = getItem(position).getSortLetters();
		return TextUtils.isEmpty(letters) ? '#' : letters.charAt(0);
	}

	/** 第一次出现该分组字母的位置，没有时 -1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	private static class ViewHolder {
		TextView catalog;
		TextView name;
		TextView number;
	}
}
