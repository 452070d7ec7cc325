/*
 * Binds each found enterprise's name into the shared item_text row and recycles rows through a tag
 * that holds the TextView.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.EnterpriseModel;

/**
 * 查找到的企业列表，每行显示企业名称
 */
public class EnterpriseAdapter extends SetBaseAdapter<EnterpriseModel> {
	private Context mContext;

	public EnterpriseAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, null);
			// The choice marker of the shared layout is hidden once, at creation, because this
			// list only shows names.
			convertView.findViewById(R.id.item_choose).setVisibility(View.GONE);
			name = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(getItem(position).getEpName());
		return convertView;
	}
}
