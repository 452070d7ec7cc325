/*
 * Lists organization invitations and lets the user accept or refuse pending ones through a
 * CallBack. Each row is bound through getItemId, which mirrors the row position before asking the
 * base class. The resulting id is used both to fetch the item and as the tag on the two buttons. A
 * click reads that tag and reports it with true for accept or false for refuse. setAskState
 * changes a stored state and invalidates the list so the rows redraw for it.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.InvatationModel;
import com.talvora.attendance.util.MyLog;

public class EnterpriseAskAdapter extends SetBaseAdapter<InvatationModel>{

	private CallBack callBack;
	private Context mContext;

	public static interface CallBack {
		public void clickAction(int position, boolean action);
	}

	public EnterpriseAskAdapter(Context context, CallBack callback) {
		super();
		this.mContext = context;
		this.callBack = callback;
	}

	@Override
	public InvatationModel getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Mirrors the position: with 5 items, row 0 asks for index 4 and row 4 for index 0.
		return super.getItemId(getCount() - position - 1);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// This id, not the raw position, indexes the list and tags the buttons below.
		int itemPosition = (int) getItemId(position);
		ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.item_enterask, null);
			holder = new ViewHolder();
			holder.askInfo = (TextView) v.findViewById(R.id.ask_info);
			holder.acceptBtn = (Button) v.findViewById(R.id.ask_accept);
			holder.refruseBtn = (Button) v.findViewById(R.id.ask_refuse);
			holder.btnArea = (LinearLayout) v.findViewById(R.id.ask_btn);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The tag is set on every bind, which covers both freshly inflated and recycled rows.
		v.setTag(holder);
		InvatationModel item = getItem(itemPosition);
		int msgState = item.getState();
		String comPanyName = item.getOrganName();
		// Only state 1 shows the button area and wires the listeners. States 2 and -1 hide the
		// buttons, grey the text and fill the organization name into a different message.
		if (msgState == 1) {
			holder.btnArea.setVisibility(View.VISIBLE);
			holder.askInfo.setTextColor(mContext.getResources().getColor(R.color.text_black_h3));
			holder.askInfo.setText(mContext.getString(R.string.enterp_ask_info, comPanyName));
			// The buttons carry the item index, so the two shared listeners know which invitation
			// was clicked.
			holder.acceptBtn.setTag(itemPosition);
			holder.refruseBtn.setTag(itemPosition);
			holder.refruseBtn.setOnClickListener(refusekLis);
			holder.acceptBtn.setOnClickListener(acceptkLis);
		} else if (msgState == 2) {
			holder.askInfo.setText(mContext.getString(R.string.enterp_ask_acceptInfo, comPanyName));
			holder.btnArea.setVisibility(View.GONE);
			holder.askInfo.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		} else if (msgState == -1) {
			holder.askInfo.setText(mContext.getString(R.string.enterp_ask_refuseInfo, comPanyName));
			holder.btnArea.setVisibility(View.GONE);
			holder.askInfo.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		}
		return v;
	}

	/**
	 * 改变按钮状态
	 * 
	 * @param state
	 */
	/** -1:已忽略 1：待处理2：已同意 */
	public void setAskState(int position, int state) {
		MyLog.a("changeState = " + state);
		mListObject.get(position).setState(state);
		notifyDataSetInvalidated();
	}

	/**
	 * 改变按钮状态
	 * 
	 * @param state
	 */
	public void setAskState(String orgId, int state) {
		// Updates every invitation whose organization id equals orgId, not just the first one.
		for(InvatationModel m:mListObject){
			if(m.getOrganId().equals(orgId)){
				m.setState(state);
			}
		}
		notifyDataSetInvalidated();
	}

	private View.OnClickListener refusekLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (callBack != null) {
				int position = (Integer) v.getTag();
				callBack.clickAction(position, false);
			}
		}
	};

	private View.OnClickListener acceptkLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (callBack != null) {
				int position = (Integer) v.getTag();
				callBack.clickAction(position, true);
			}
		}
	};

	private class ViewHolder {
		// 消息
		TextView askInfo;
		// 同意Btn
		Button acceptBtn;
		// 拒绝按钮
		Button refruseBtn;
		// 按钮区
		LinearLayout btnArea;
	}
}
