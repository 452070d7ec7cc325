/*
 * Lists access point MAC addresses, each row with a modify button whose tag is the row position
 * and whose clicks go to the listener given at construction. deleteItem and modifyItem find a row
 * by its MAC through getPosition, change the backing list, and redraw.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.ApModel;

public class ApAdapter extends SetBaseAdapter<ApModel> {
	private Context mContext;
	private View.OnClickListener modiClickListener;

	public ApAdapter(Context context, View.OnClickListener modiClickListener) {
		mContext = context;
		this.modiClickListener = modiClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apmanage, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApModel model = getItem(position);
		holder.apText.setText(model.getApMac());
		holder.modifyBtn.setTag(position);
		holder.modifyBtn.setOnClickListener(modiClickListener);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Starts at -1 and increments before comparing, so the first element is 0; returns the first
	 * index whose MAC equals the argument, or -1 when none does, so duplicates resolve to the
	 * earliest.
	 */
	private int getPosition(String apMac) {
		int position = -1;
		for (ApModel m : mListObject) {
			++position;
			if (m.getApMac().equals(apMac)) {
				return position;
			}
		}
		return -1;
	}

	public void deleteItem(String apMac) {
		// The int from getPosition selects the remove-by-index overload, not remove by object.
		mListObject.remove(getPosition(apMac));
		notifyDataSetChanged();
	}

	public void modifyItem(String old, String newMac) {
		// The model is changed in place, so any other holder of this ApModel also sees the new
		// MAC.
		mListObject.get(getPosition(old)).setApMac(newMac);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView apText;
		TextView modifyBtn;

		public ViewHolder(View v) {
			apText = (TextView) v.findViewById(R.id.text_apMac);
			modifyBtn = (TextView) v.findViewById(R.id.btn_modify);
		}
	}
}
