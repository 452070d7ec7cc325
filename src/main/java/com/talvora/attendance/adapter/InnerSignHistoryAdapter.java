/*
 * Lists inner sign records, each row showing the sign time as hour and minute and a status label
 * built from the record's sign type and status. getView reuses rows through a holder kept in the
 * view tag.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.InnerSignModel;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;

public class InnerSignHistoryAdapter extends SetBaseAdapter<InnerSignModel>{
	
	private Context mContext;
	public InnerSignHistoryAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_innersign, null);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		InnerSignModel model = getItem(position);
		holder.timeText.setText(parseTime(model.getSignTime()));
		// The status label is looked up from the record's status. Type 0 formats it into the
		// sign-in text and any other type into the sign-out text, and a record with no label gets
		// a tab.
		if (!TextUtils.isEmpty(StringUtils.KAOQIN_STATES.get(model.getSignStatus()))){
			holder.stateText.setText(mContext.getString(model.getSignType() == 0 ? R.string.signStateIn : R.string.signStateOut, StringUtils.KAOQIN_STATES.get(model.getSignStatus())));
		}else{
			holder.stateText.setText("\t");
		}
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 将毫秒时间戳转换为时:分的表式，无法解析时按日期时间字符串处理。
	 * @param time
	 * @return
	 */
	private String parseTime(String time){
		String s;
		try {
			Long targetTime = Long.valueOf(time);
			// 24小时制
		    s = DateFormat.format("kk:mm", targetTime).toString();
		} catch (Exception e){
			s = SystemUtils.parseDateTime(time);
		}
		return s;
	}
	private class ViewHolder{
		
		private TextView timeText;
		private TextView stateText;
		
		public ViewHolder(View v){
			timeText = (TextView) v.findViewById(R.id.signTime);
			stateText = (TextView) v.findViewById(R.id.signState);
		}
		
	}
}
