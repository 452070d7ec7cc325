/*
 * Shows EmployeeInfo rows as a nickname and a formatted mobile number, inflating
 * list_management_emp_added and caching the two TextViews in a holder stored as the row's tag.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.EmployeeInfo;
import com.talvora.attendance.util.SystemUtils;

public class EmployeeShowAdapter extends SetBaseAdapter<EmployeeInfo>{
	Context context;
	LayoutInflater inflater;
	
	public EmployeeShowAdapter(final Context context){
		this.context = context;
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// result stays the recycled view unless none was given, so the row returned is either the
		// reused view or the newly inflated one.
		View result = convertView;
		EmployeeViewHolder viewHolder = null;
		EmployeeInfo employeeModel = getItem(position);
		
		if (convertView == null) {
			result = inflater.inflate(R.layout.list_management_emp_added, null);
			viewHolder = initViewHolder(result);
		} else {
			// A recycled view with no tag gets a fresh holder built from it.
			viewHolder = (EmployeeViewHolder) result.getTag();
			if(viewHolder == null) {
				viewHolder = initViewHolder(convertView);
			}
		}
		if (viewHolder != null && employeeModel != null) {
			
			viewHolder.name.setText(employeeModel.getNickname());
			
			viewHolder.phone.setText(SystemUtils.prettyPhoneNumber(employeeModel.getMobile()));
		}
		
		return result;
	}
	/**
	 * Returns null only for a null view; otherwise the holder is also set as the view's tag so
	 * later binds reuse it.
	 */
	private EmployeeViewHolder initViewHolder(View convertView) {
		EmployeeViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = new EmployeeViewHolder();
			
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.management_list_item_name);
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.management_list_item_tel);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}
	
	public static class EmployeeViewHolder {
		TextView name;
		TextView phone;
	}

}
