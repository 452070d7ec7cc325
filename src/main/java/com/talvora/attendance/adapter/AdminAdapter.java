/*
 * Lists admins by name and mobile number, each row with a delete icon whose clicks go to the
 * listener passed in by the owner. The icon's tag holds the row position, so one shared listener
 * can tell which row was tapped.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.AdminModel;

public class AdminAdapter extends SetBaseAdapter<AdminModel> {
	private Context mContext;
	private View.OnClickListener deleteListener;

	public AdminAdapter(Context c, View.OnClickListener deleteListener) {
		mContext = c;
		this.deleteListener = deleteListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holer;
		if (convertView == null) {
			// A new row gets a fresh holder, and a recycled row reuses the holder in its tag,
			// which every getView call stores before returning.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_admin, null);
			holer = new ViewHolder(convertView);
		} else {
			holer = (ViewHolder) convertView.getTag();
		}
		AdminModel item = getItem(position);
		holer.name.setText(item.getName());
		holer.mobile.setText(item.getMobile());
		// The position is tagged again on every bind; otherwise a recycled icon would still carry
		// the position of the row it showed before.
		holer.deleteView.setTag(position);
		holer.deleteView.setOnClickListener(deleteListener);
		convertView.setTag(holer);
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView mobile;
		private ImageView deleteView;

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.admin_name);
			mobile = (TextView) v.findViewById(R.id.admin_mobile);
			deleteView = (ImageView) v.findViewById(R.id.admin_delete);
		}
	}
}
