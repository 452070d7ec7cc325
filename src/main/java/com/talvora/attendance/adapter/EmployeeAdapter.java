/*
 * Binds EmployeeModel rows, each showing a name and a formatted mobile, into an index list that
 * shows a letter header on the first row of each sort-key group. A row's section is the first
 * character of its sort key, and getView compares that section with getPositionForSection to
 * decide whether to show the header. removeItemById and replaceItem find rows by mobile number in
 * the inherited mListObject and pass the index to the base class.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.util.SystemUtils;

import java.util.Locale;

public class EmployeeAdapter extends SetBaseAdapter<EmployeeModel> {
	
	private LayoutInflater inflater = null;


	public EmployeeAdapter(Context context) {
		super();
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EmployeeModel employeeModel = getItem(position);
		EmployeeViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.management_employee_list_item, null);
			viewHolder = initViewHolder(convertView);
		} else {
			viewHolder = (EmployeeViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = initViewHolder(convertView);
			}
		}

		// With sort keys "A", "Ab" and "B", row 1 has section 'A', whose first position is 0, so
		// its header is hidden while rows 0 and 2 show "A" and "B".
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(employeeModel.getSortKey());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		if (viewHolder != null && employeeModel != null) {
			viewHolder.name.setText(employeeModel.getUserName());
			viewHolder.phone.setText(SystemUtils.prettyPhoneNumber(employeeModel.getMobile()));
		}

		return convertView;
	}

	/**
	 * Returns the key's first character as an int, or '#' for a null or empty key.
	 */
	public int getSectionForPosition(int position) {
		String key = mListObject.get(position).getSortKey();
		if (TextUtils.isEmpty(key)) {
			return '#';
		} else {
			return key.charAt(0);
		}
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mListObject.get(i).getSortKey();
			if (!TextUtils.isEmpty(sortStr)) {
				char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Each id removes at most its first match by mobile, and the loop breaks right after removing,
	 * so iteration never goes on over the shortened list. pos is reset for the next id.
	 */
	public void removeItemById(String[] employIds) {
		int pos = 0;
		for(String id : employIds) {
			for(EmployeeModel m:mListObject){
				if(m.getMobile().equals(id)){
					removeItem(pos);
					break;
				}
				pos++;
			}
			pos = 0;
		}
	}
	

	/**
	 * pos counts up to the first model whose mobile equals the new item's, and that slot is
	 * replaced.
	 */
	public void replaceItem(EmployeeModel item){
		int pos = 0;
		for(EmployeeModel e : mListObject){
			if(e.getMobile().equals(item.getMobile())){
				break;
			}
			pos ++;
		}
		replaceItem(item, pos);
		
	}

	/**
	 * Stores the holder as the view's tag so recycled rows skip the findViewById lookups.
	 */
	private EmployeeViewHolder initViewHolder(View convertView) {
		EmployeeViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = new EmployeeViewHolder();
			viewHolder.catalog = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.management_list_item_name);
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.management_list_item_tel);
			
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	public class EmployeeViewHolder {
		TextView catalog;
		TextView name;
		TextView phone;
		
	}
}
