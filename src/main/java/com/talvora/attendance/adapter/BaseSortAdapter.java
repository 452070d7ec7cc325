/*
 * Shows sorted contacts with name and formatted phone number, adding a section header above the
 * first row of each group. A row's group is the first character of its sortKey. getView compares
 * the row's position with the first position found for that character, and shows the header with
 * the sortKey text only on that first row.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.android.util.SortModel;
import com.talvora.attendance.R;
import com.talvora.attendance.util.SystemUtils;

import java.util.Locale;

public class BaseSortAdapter extends SetBaseAdapter<SortModel> {
	private LayoutInflater inflater;
	public BaseSortAdapter(Context context){
		if(context != null){
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortModel model = getItem(position);
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_sort, null);
			viewHolder = initViewHolder(convertView);
		}else {
			// A recycled view may have no holder in its tag; in that case, a holder is built and
			// tagged again.
			viewHolder = (ViewHolder)convertView.getTag(); 
			if(viewHolder == null){
				viewHolder = initViewHolder(convertView);
			}
		}
		int section = getSectionForPosition(position);
		// With keys A1, A2 and B1 at positions 0 to 2, position 1 belongs to section A, whose
		// first position is 0, so its header is hidden; position 2 is the first B row and shows
		// its header.
		if(position == getPositionForSection(section)){ 
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(model.sortKey);
		}else{
			viewHolder.catalog.setVisibility(View.GONE);
		}
		if(viewHolder != null && model != null){
			viewHolder.name.setText(model.name);
			viewHolder.phone.setText(SystemUtils.prettyPhoneNumber(model.number));
		}

		return convertView;
	}
	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		String key = mListObject.get(position).sortKey;
		// An empty or null key gives the fixed section 0x23; any other key gives its first
		// character's code unchanged.
		return TextUtils.isEmpty(key) ? 0x23 : key.charAt(0);
	}
	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose upper-cased first character equals
		// the section, or -1; rows with empty keys are skipped, so section 0x23 matches only a key
		// that actually starts with that character.
		for (int i = 0; i < getCount(); i++) {
			String str = mListObject.get(i).sortKey;
			if(!TextUtils.isEmpty(str)){
				char firstChar = str.toUpperCase(Locale.CHINESE).charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	private ViewHolder initViewHolder(View convertView){
		ViewHolder viewHolder = null;
		if(convertView != null){
			viewHolder = new ViewHolder();
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.name = (TextView)convertView.findViewById(R.id.sort_name);
			viewHolder.phone = (TextView)convertView.findViewById(R.id.sort_number);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	public class ViewHolder{
		TextView catalog;
		TextView name;
		TextView phone;
	}

}
