/*
 * Shows each IdModel's name in a single-text row. Rows are recycled, so inflation and the view
 * lookup run only when a row is new.
 */
package com.talvora.attendance.activity.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.adapter.SetBaseAdapter;
import com.talvora.attendance.model.IdModel;

import java.util.List;

/**
 * 签到方式列表，每行显示方式名称
 */
public class SignStyleAdapter extends SetBaseAdapter<IdModel> {
	private Context mContext;

	public SignStyleAdapter(Context context) {
		mContext = context;
	}

	/**
	 * null 时清空列表
	 */
	public void setData(List<IdModel> data) {
		replaceAll(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, null);
			// The shared item_text layout has a choice marker this list does not use, so it is
			// hidden once, when the row is created.
			convertView.findViewById(R.id.item_choose).setVisibility(View.GONE);
			name = (TextView) convertView.findViewById(R.id.tv);
			// The tag holds the TextView itself because it is the only view rebound on reuse.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(getItem(position).getName());
		return convertView;
	}
}
