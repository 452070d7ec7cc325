/*
 * Lists work schedule styles by name and shows a default badge on the default style. Besides
 * binding rows through a holder in the view tag, it edits the inherited list by id: removing
 * styles, replacing them and moving the default flag. It refreshes the list after the edits it
 * makes itself.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.WorkStyleInfoModel;

public class ScheduleAdapter extends SetBaseAdapter<WorkStyleInfoModel> {

	Context context;
	LayoutInflater inflater;

	public ScheduleAdapter(Context context) {
		this.context = context;
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkStyleInfoModel model = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.management_time_schedule, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.defaultText = (TextView) convertView.findViewById(R.id.item_default);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (model.isDefault()) {
			holder.defaultText.setVisibility(View.VISIBLE);
		} else {
			holder.defaultText.setVisibility(View.GONE);
		}
		holder.name.setText(model.getName());
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void removeItem(int position) {
		// The default style and the last remaining style are never removed, and in those cases the
		// call does nothing.
		if (!getItem(position).isDefault() && mListObject.size() != 1) {
			mListObject.remove(position);
			notifyDataSetChanged();
		}
	}

	public void removeItem(String workId) {
		// If no id matches, position ends equal to the list size and nothing is removed.
		int position = 0;
		for (WorkStyleInfoModel model : mListObject) {
			if (model.getId().equals(workId)) {
				break;
			}
			position++;
		}
		if (position < mListObject.size()) {
			removeItem(position);
		}
	}
	
	public void replaceItem(WorkStyleInfoModel m){
		int position = 0;
		for(WorkStyleInfoModel model : mListObject){
			if(model.getId().equals(m.getId())){
				// Only the first style with a matching id is replaced, and nothing changes when no
				// id matches.
				replaceItem(m, position);
				break;
			}
			position ++;
		}
	}

	public void setDefault(String workId) {
		// A null or empty id leaves every flag and the list unchanged.
		if (TextUtils.isEmpty(workId) == false) {
			int position = 0;
			for (WorkStyleInfoModel model : mListObject) {
				// Every style whose id matches is marked default and all others are cleared.
				// Because the comparison starts from workId, a null style id counts as no match.
				if (workId.equals(model.getId())) {
					mListObject.get(position).setDefault(true);
				} else {
					mListObject.get(position).setDefault(false);
				}
				position++;
			}
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView name;
		TextView defaultText;
	}

}
