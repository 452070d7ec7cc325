/*
 * Backs a title drop-down list whose rows either open another screen or select an organization.
 * Selecting a row copies its role, organ id, work schedule and identity fields into the shared
 * application user info. It also stores the organ id in preferences, saves the sign alarm and
 * re-registers push alias and tags. Click listeners live in a static list shared by every
 * instance; constructing an adapter replaces that list with an empty one. The unread setters
 * address the last two rows by position from the end.
 */
package com.talvora.attendance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.guide.RegistPhoneMacActivity;
import com.talvora.attendance.model.TitleWindowItemModel;
import com.talvora.attendance.util.MyLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TitleWindowAdapter extends SetBaseAdapter<TitleWindowItemModel>{

	/**
	 * -1 means no row is chosen; getView never matches it because positions start at 0.
	 */
	private int choosedItem = -1;

	private Context context;
	private static ArrayList<TitleClickListener> listeners;

	public TitleWindowAdapter(Context context) {
		this.context = context;
		TitleWindowAdapter.listeners = new ArrayList<TitleClickListener>();
	}

	/**
	 * Out-of-range positions are ignored with no state change and no listener call; for a
	 * three-item list, 3 or -1 does nothing.
	 */
	public void setChoosedItem(int position){
		if (position < mListObject.size() && position >= 0) {
			this.choosedItem = position;
			final TitleWindowItemModel m = getItem(position);
			try {
				MyLog.v("UserInfo", "TitleWindow m.getUserRole() = " + m.getUserRole());
				MyApplication.getUserInfo().setUserRole(m.getUserRole());
				MyApplication.setOrganId(m.getOrganId());
				MyApplication.getUserInfo().setOrganName(m.getName());
				AttendanceSharePreference.setStringValue(context, "cur_organID", m.getOrganId());
				MyApplication.getApplication().saveSignAlarm(m	.getWorkSysModel());
				MyApplication.getUserInfo().setWorkSysModel(m.getWorkSysModel());
				MyApplication.getUserInfo().setNeedAttendance(m.isNeedAttendance());
				MyApplication.getUserInfo().setEmployeedId(m.getEmploreeId());
				MyApplication.getUserInfo().setUserName(m.getUserName());
				MyApplication.getUserInfo().setPartName(m.getPartName());
				// Tags are the user role plus the device model, brand, SDK level, codename and
				// release; being a set, equal values collapse into one tag.
				Set<String> curTag = new HashSet<String>();
				curTag.add(MyApplication.getUserInfo().getUserRole());
				curTag.add(android.os.Build.DEVICE);
				curTag.add(android.os.Build.BRAND);
				curTag.add(android.os.Build.VERSION.SDK);
				curTag.add(android.os.Build.VERSION.CODENAME);
				curTag.add(android.os.Build.VERSION.RELEASE);
				
				// The push alias is the user's mobile number.
				JPushInterface.setAliasAndTags(context, MyApplication.getUserInfo().getUserMobile(), curTag);
				notifyDataSetChanged();
				notifyLis(m, position);
			} catch (NullPointerException e) {
				notifyDataSetChanged();
				notifyLis(m, position);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
			holder.name = (TextView)convertView.findViewById(R.id.tv);
			holder.choosed = (ImageView) convertView.findViewById(R.id.item_choose);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TitleWindowItemModel item = getItem(position);
		// The check mark shows only on the chosen row whose label is a plain name (resource id 0).
		// A resource-labelled row is formatted with its unread count: 3 fills "(3)", while 0 fills
		// an empty string that is then trimmed.
		if (position == choosedItem && item.getNameResId() == 0) {
			holder.name.setText(item.getName());
			holder.choosed.setVisibility(View.VISIBLE);
		} else if (item.getNameResId() > 0) {
			MyLog.v("TAG", "unreadNum = " + item.getUnreadNumber());
			if(item.getUnreadNumber() > 0){
				holder.name.setText(context.getString(item.getNameResId(), "("+item.getUnreadNumber()+")"));	
			}else {
				holder.name.setText(context.getString(item.getNameResId(), "").trim());
			}
			holder.choosed.setVisibility(View.GONE);
		} else if (item.getNameResId() > 0) {
			holder.name.setText(context.getString(item.getNameResId()));
			holder.choosed.setVisibility(View.GONE);
		} else if (item.getNameResId() <= 0){
			holder.name.setText(item.getName());
			holder.choosed.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row with a target class opens it only after the "bindPhone" preference is
				// true. Otherwise the phone registration screen opens with the row's action id,
				// which needs the context to be an Activity.
				if (item.getClassName() != null) {
					if (AttendanceSharePreference.getBoolValue(context, "bindPhone", false)) {
						Intent intent = new Intent(context, item.getClassName());
						context.startActivity(intent);
					} else {
						RegistPhoneMacActivity.lauchActivity((Activity)context, item.getActionId());
					}
				} else {
					setChoosedItem(position);
					notifyLis(item, position);
				}
			}
		});
		// The holder is stored so the recycling branch above can read it back.
		convertView.setTag(holder);

		return convertView;
	}

	private class ViewHolder{
		private TextView  name;
		private ImageView choosed;
	}

	private void notifyLis(TitleWindowItemModel item, int pos){
		MyLog.a("notifyLis : " +"titleChanged");
		// The list is null after clearAllLis, and then nobody is notified.
		if(listeners == null)
			return;
		for(TitleClickListener lis : listeners){
			lis.itemClicked(item, pos);
		}
	}

	/**
	 * Treats the second-to-last row as the ask entry; with five rows, index 3 is updated, and
	 * fewer than two rows are left alone.
	 */
	public void setUnreadAskNum(int number) {
		if (mListObject != null && mListObject.size() >= (2)) {
			MyLog.v("TAG", mListObject.size()+" setUnreadAskNum  - " + number);
			final int pos = mListObject.size() - 2;
			mListObject.get(pos).setUnreadNumber(number);
			notifyDataSetChanged();
		}
	}

	/**
	 * Treats the last row as the apply entry; with five rows, index 4 is updated.
	 */
	public void setUnreadApplyNum(int number) {
		if (mListObject != null && mListObject.size() >= (1)) {
			final int pos = mListObject.size() - 1;
			mListObject.get(pos).setUnreadNumber(number);
			MyLog.v("TAG", " setUnreadApplyNum-  " + number);
			notifyDataSetChanged();
		}
	}
	/**
	 * Recreates the list if it was cleared; null and duplicate listeners are ignored.
	 */
	public static void registerClickListener(TitleClickListener lis){
		if(listeners == null)
			listeners = new ArrayList<TitleClickListener>();
		if(!listeners.contains(lis) && lis != null)
			listeners.add(lis);
	}

	public static void unRegisterClickListener(TitleClickListener lis){
		if(listeners != null && listeners.contains(lis))
			listeners.remove(lis);
	}

	public static void clearAllLis(){
		if(listeners != null)
			listeners.clear();
		// Nulling rather than only clearing makes notifyLis return early until a new registration
		// recreates the list.
		listeners = null;
	}

	public  interface TitleClickListener{
		void itemClicked(TitleWindowItemModel item, int position);
	}


}
