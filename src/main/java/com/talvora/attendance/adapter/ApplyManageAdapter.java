/*
 * Lists employees' applications to join, each row describing the applicant by name and mobile
 * number. A row shows either agree and refuse buttons or a final status, depending on its state.
 * Button taps go to the ClickLis given at construction with the row position and whether agree was
 * chosen. The owner then updates a row with setState by position or replaceItem by applicant
 * mobile, and the list redraws.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.ApplyJoinModel;

public class ApplyManageAdapter extends SetBaseAdapter<ApplyJoinModel> {
	private Context mContext;
	private ClickLis clickListener;

	/**
	 * Receives the tapped row position, with true for agree and false for refuse.
	 */
	public interface ClickLis {
		void clickButton(int position, boolean agree);
	}

	public ApplyManageAdapter(Context context, ClickLis clickListener) {
		mContext = context;
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_employeeapply, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApplyJoinModel item = getItem(position);
		// apply_desc is a format string filled with the applicant's user name, then mobile number.
		holder.descText.setText(mContext.getString(R.string.apply_desc, item.getUserName(), item.getApplyUserMobile()));
		int state = item.getState();
		holder.refuseText.setOnClickListener(null);
		holder.agreeText.setOnClickListener(null);
		// 		显示 "同意","拒绝"
		if (state == 3) { // 3 待处理
			holder.agreeText.setVisibility(View.VISIBLE);
			// Pending rows reset background, colour and text on both buttons, because a recycled
			// view may come from a finished row whose button lost its background and was greyed.
			holder.agreeText.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.agreeText.setText(R.string.enterp_ask_accept);
			holder.agreeText.setBackgroundResource(R.drawable.sel_btn_blue2grey);
			holder.refuseText.setVisibility(View.VISIBLE);
			holder.refuseText.setBackgroundResource(R.xml.sel_go_gray);
			holder.refuseText.setTextColor(mContext.getResources().getColor(R.color.text_black_h2));
			holder.refuseText.setText(R.string.enterp_ask_refruse);
			// Listeners are set only for pending rows; they are cleared above for every other row
			// so a recycled view does not keep listeners from an earlier pending row.
			holder.refuseText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// The final position is captured per bind, so each listener reports the
						// row it was last bound to.
						clickListener.clickButton(position, false);
					}
				}
			});
			holder.agreeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.clickButton(position, true);
					}
				}
			});
			// 		显示 "已同意"
		} else if (state == 4) { // 4 同意
			// INVISIBLE rather than GONE keeps the hidden button's space in the layout.
			holder.refuseText.setVisibility(View.INVISIBLE);
			holder.agreeText.setVisibility(View.VISIBLE);
			holder.agreeText.setBackgroundDrawable(null);
			holder.agreeText.setText(R.string.enterp_ask_accepted);
			holder.agreeText.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			// 		显示 "已拒绝"
		} else if (state == -2) { // -2 拒绝
			holder.agreeText.setVisibility(View.INVISIBLE);
			holder.refuseText.setVisibility(View.VISIBLE);
			holder.refuseText.setBackgroundDrawable(null);
			holder.refuseText.setText(R.string.enterp_ask_refrused);
			holder.refuseText.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		}
		convertView.setTag(holder);
		return convertView;
	}

	public void setState(int position, int state) {
		// The position is used directly as the index into mListObject.
		mListObject.get(position).setState(state);
		notifyDataSetChanged();
	}

	public void replaceItem(ApplyJoinModel model) {
		for (ApplyJoinModel m : mListObject) {
			// Matches on applicant mobile and updates only the first match; when nothing matches,
			// the list is still redrawn without change.
			if (m.getApplyUserMobile().equals(model.getApplyUserMobile())) {
				m.setState(model.getState());
				break;
			}
		}
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView descText;

		private TextView refuseText;

		private TextView agreeText;

		ViewHolder(View v) {
			descText = (TextView) v.findViewById(R.id.applyInfo);
			refuseText = (TextView) v.findViewById(R.id.applyRefuse);
			agreeText = (TextView) v.findViewById(R.id.applyAgree);
		}
	}
}
