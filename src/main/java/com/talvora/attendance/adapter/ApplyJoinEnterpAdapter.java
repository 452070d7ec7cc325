/*
 * Lists the user's requests to join organisations in reverse of the backing list's order. Each row
 * shows the organisation name in bold and a status text chosen from the request state.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.InvatationModel;

public class ApplyJoinEnterpAdapter extends SetBaseAdapter<InvatationModel> {
	private Context mContext;

	public ApplyJoinEnterpAdapter(Context context) {
		mContext = context;
	}
	@Override
	public InvatationModel getItem(int position) {
		// 将列表逆序
		int index = getCount() - 1 - position;
		// With 3 items, position 0 reads index 2 and position 2 reads index 0; getView reads
		// through this method, so the rows appear reversed.
		return mListObject.get(index);
	}
	@Override
	public long getItemId(int position) {
		// The id is the display position, not the index in the backing list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_applyjoin, null);
			holder.comPanyName = (TextView) convertView.findViewById(R.id.applyJoin_name);
			holder.result = (TextView) convertView.findViewById(R.id.applyJoin_result);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvatationModel item = getItem(position);
		convertView.setTag(holder);
		holder.comPanyName.setText(item.getOrganName());
		// Bold is applied to the TextView's paint on every bind, which also covers recycled rows.
		TextPaint tp = holder.comPanyName.getPaint();
		tp.setFakeBoldText(true); // 加粗体
		int state = item.getState();
		// Only states 3, -2 and 4 set a status text here.
		if (state == 3) {
			holder.result.setText(R.string.enterp_applyJoin_tail_ing);
		} else if (state == -2) {
			holder.result.setText(R.string.enterp_applyJoin_tail_refruse);
		} else if (state == 4) {
			holder.result.setText(R.string.enterp_applyJoin_tail_agree);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView comPanyName;
		TextView result;
	}
}
