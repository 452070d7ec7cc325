/*
 * Feeds an expandable attendance list. Each group is an attendance state from groupData, and the
 * children of group i are the employees in mData's list at index i, so the two lists must stay in
 * the same order. Group headers show the state's icon and a headcount, plus an absence rate for
 * the absence group computed from totalEmployees. Child rows show a nickname and a formatted
 * mobile, plus an icon when any sign-in or sign-out record carries a description.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.GroupDataModel;
import com.talvora.attendance.model.SignTimeModel;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Filled once in the static block; the group labels drawn by this adapter come from groupData
	 * instead.
	 */
	public static String[] attendanceStateGroup;
	private LayoutInflater mInflater = null;
	/**
	 * The outer index matches the group position in groupData; an inner list may be null, which
	 * the count and group getters treat as empty.
	 */
	private List<List<AttendanceEmployModel>> mData = null;
	private ArrayList<GroupDataModel> groupData = null;
	/**
	 * Denominator for the absence rate; set through setTotalEmployees before the absence group is
	 * drawn.
	 */
	private int totalEmployees=0;
	/**
	 * Keeps at most one decimal place and drops a trailing zero, so 7.50 prints as "7.5" and 5.0
	 * as "5".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("##.#");
	private Context mContext;

	static{
		attendanceStateGroup = new String[]{"旷工", "迟到","早退", "正常", "加班", "请假","外勤", "其它"};	
	}

	public ExpandAdapter(Context ctx) {
		this.mContext = ctx;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = new ArrayList<List<AttendanceEmployModel>>();
		groupData = getDefaultGroup();
	}

	public void setGroupString(ArrayList<GroupDataModel> groupData) {
		this.groupData = groupData;
	}

	/**
	 * Also assigns the field, resetting groupData to seven states in the order absence, late,
	 * early leave, normal, overtime, leave and field work; the leave label is a literal, not a
	 * KAOQIN_STATES lookup.
	 */
	private ArrayList<GroupDataModel> getDefaultGroup() {
		groupData = new ArrayList<GroupDataModel>();
		groupData.add(new GroupDataModel(-3, R.drawable.ic_query_absence,StringUtils.KAOQIN_STATES.get(-3)));
		groupData.add(new GroupDataModel(-1, R.drawable.ic_query_late,StringUtils.KAOQIN_STATES.get(-1)));
		groupData.add(new GroupDataModel(-2, R.drawable.ic_query_leaveearly,StringUtils.KAOQIN_STATES.get(-2)));
		groupData.add(new GroupDataModel(1, R.drawable.ic_query_normal,StringUtils.KAOQIN_STATES.get(1)));
		groupData.add(new GroupDataModel(2, R.drawable.ic_query_overtime,StringUtils.KAOQIN_STATES.get(2)));
		groupData.add(new GroupDataModel(3, R.drawable.ic_query_holday,"请假"));
		groupData.add(new GroupDataModel(10, R.drawable.ic_query_feild,StringUtils.KAOQIN_STATES.get(10)));
		return groupData;
	}

	/**
	 * Rebuilds the defaults when setGroupString left groupData null or empty.
	 */
	public ArrayList<GroupDataModel> getGroupData() {
		if(groupData == null || groupData.size() <= 0){
			groupData = getDefaultGroup();
		}
		return groupData;
	}

	/**
	 * Refills the existing mData from the argument, or empties it for null; the inner lists
	 * themselves are shared with the caller.
	 */
	public void setData(List<List<AttendanceEmployModel>> list) {
		if (mData == null) {
			mData = new ArrayList<List<AttendanceEmployModel>>();
		}
		if (list == null) {
			mData.clear();
		} else {
			mData.clear();
			mData.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike setData, a null argument swaps in a new empty list instead of clearing the old one.
	 */
	public void updateListview(List<List<AttendanceEmployModel>> list) {
		if (list == null) {
			mData = new ArrayList<List<AttendanceEmployModel>>();
		} else {
			mData.clear();
			mData.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the child only when the new model's user id equals the one already in that slot, so
	 * a position that no longer points at the same employee is ignored.
	 */
	public void updateItem(int groupPosition, int childPosition, AttendanceEmployModel model) {
		// check the userId before we change the data
		if (model.getUserId().equals(mData.get(groupPosition).get(childPosition).getUserId())){
			mData.get(groupPosition).set(childPosition, model);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return groupData != null && groupData.size() != 0 ? groupData.size(): 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives 0 for a group index beyond mData or a null inner list, so groupData may list more
		// groups than mData holds.
		return mData != null && mData.size() != 0 && groupPosition < mData.size()&&mData.get(groupPosition)!=null ? mData
				.get(groupPosition).size() : 0;
	}

	@Override
	public List<AttendanceEmployModel> getGroup(int groupPosition) {
		// The fallback empty list is new on each call and is not stored in mData.
		return mData != null && mData.size() != 0 && mData.get(groupPosition)!=null ? mData.get(groupPosition) : new ArrayList<AttendanceEmployModel>();
	}

	@Override
	public AttendanceEmployModel getChild(int groupPosition, int childPosition) {
		// An empty group yields a fresh placeholder model instead of an index lookup.
		if(getGroup(groupPosition)!=null && getGroup(groupPosition).size()==0){
			return new AttendanceEmployModel();
		}
		return mData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	} 

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_item_layout, null);
		}
		GroupDataModel m = groupData.get(groupPosition);
		// A new holder is built on every call and never stored as a tag, so the lookups run on
		// each bind.
		GroupViewHolder holder = new GroupViewHolder();
		holder.mGroupName = (TextView) convertView
				.findViewById(R.id.group_name);
		holder.mGroupName.setText(groupData.get(groupPosition).getItemName());
		holder.mGroupCount = (TextView) convertView.findViewById(R.id.group_count);
		ImageView imgExpandCollapse = (ImageView)convertView.findViewById(R.id.indicator);
		int groupPositionCount = getChildrenCount(groupPosition);
		
		
		// The bounds are set to 35dp square because setCompoundDrawables draws with the bounds it
		// is given.
		if(m.getImgId() > 0){
			Drawable drawable = convertView.getResources().getDrawable(m.getImgId());
			drawable.setBounds(0, 0, SystemUtils.dipToPixel(mContext, 35), SystemUtils.dipToPixel(mContext, 35));
			holder.mGroupName.setCompoundDrawables(drawable,null,null,null);
		}
		
		if (groupPositionCount == 0) {
			holder.mGroupCount.setText("(0)");
		} else {
			switch(m.getItemType()){
				case -3://旷工
					if (groupPositionCount > 0) {
						// The float cast avoids integer division: 3 absent out of 40 gives 7.5,
						// shown as "(3人，旷工率7.5%)".
						float absenceRatio =(float) groupPositionCount/totalEmployees * 100;
						holder.mGroupCount.setText("("+groupPositionCount + "人，旷工率"
								+ decimalFormat.format(absenceRatio) +"%)");
					} else {
						holder.mGroupCount.setText("(" + groupPositionCount + ")");
					}
					break;
				case -1:
					if (groupPositionCount > 0) {
						holder.mGroupCount.setText("(" + groupPositionCount + "人)");
					} else {
						holder.mGroupCount.setText("(" + groupPositionCount + ")");
					}
					break;
				case -2:
					if (groupPositionCount > 0) {
						holder.mGroupCount.setText("(" + groupPositionCount + "人)");
					} else {
						holder.mGroupCount.setText("(" + groupPositionCount + ")");
					}
					break;
				case 1:
					if (groupPositionCount > 0) {
						holder.mGroupCount.setText("(" + groupPositionCount + "人)");
					} else {
						holder.mGroupCount.setText("(" + groupPositionCount + ")");
					}
					break;
				case 2:
					if (groupPositionCount > 0) {
						holder.mGroupCount.setText("(" + groupPositionCount + "人)");
					} else {
						holder.mGroupCount.setText("(" + groupPositionCount + ")");
					}
					break;
				case 3:
					if (groupPositionCount > 0) {
						holder.mGroupCount.setText("(" + groupPositionCount + "人)");
					} else {
						holder.mGroupCount.setText("(" + groupPositionCount + ")");
					}
					break;
				case 10:
					if (groupPositionCount > 0) {
						holder.mGroupCount.setText("(" + groupPositionCount + "人)");
					} else {
						holder.mGroupCount.setText("(" + groupPositionCount + ")");
					}
					break;
				// Type 11 is not among the defaults and comes only from a list passed to
				// setGroupString. Its count shows only when mData holds at least five groups and
				// this one is non-empty.
				case 11:
					if(mData.size()>=5&& mData.get(groupPosition)!=null && mData.get(groupPosition).size()>0){
						holder.mGroupCount.setText("(其它" + mData.get(groupPosition).size() + "人)");
					}else{
						holder.mGroupCount.setText("(其它)");
					}
					break;
			}
		}
		
		if (isExpanded) 
			imgExpandCollapse.setImageResource(R.drawable.ic_arrow_down);	//group view展开时图标
		else
			imgExpandCollapse.setImageResource(R.drawable.ic_arrow_right);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MyLog.v("ExpanderAdapter", "getChildView");
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.child_item_layout, null);
		}
		final AttendanceEmployModel item = getChild(groupPosition, childPosition);
		ChildViewHolder holder = new ChildViewHolder();
		holder.mChildName = (TextView) convertView
				.findViewById(R.id.item_name);
		holder.mChildName.setText(item.getUserNickname());
		holder.mDetail = (TextView) convertView.findViewById(R.id.item_detail);
		holder.mDetail.setText(SystemUtils.prettyPhoneNumber(item.getUserMobile()));
		holder.changed = (ImageView) convertView.findViewById(R.id.changed);
		if(isModify(item.getAttendanceDateModel())){
			holder.changed.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, unlike GONE, keeps the icon's space in the row.
			holder.changed.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Returns true at the first sign time with a non-empty sign-in or sign-out description; a null
	 * model, null list or empty list gives false.
	 */
	private boolean isModify(AttendanceDateModel dateModel) {
		boolean result = false;
		if (dateModel != null) {
			ArrayList<SignTimeModel> timeList = dateModel
					.getTimeList();
			if (timeList == null) {
				return result;
			} else if (timeList.size() == 0) {
				return result;
			}
			for (int i = 0; i < timeList.size(); i++) {
				SignTimeModel m = timeList.get(i);
				if (!TextUtils.isEmpty(m.getSignInDesrc())
						|| !TextUtils.isEmpty(m.getSignOutDesrc())) {
					return true;
				}
			}
		}
		return result;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		TextView mGroupName;
		TextView mGroupCount;
	}
	private class ChildViewHolder {
		TextView mChildName;
		TextView mDetail;
		ImageView changed;

	}

	public int getTotalEmployees() {
		return totalEmployees;
	}

	public void setTotalEmployees(int emloyeesNumber) {
		this.totalEmployees = emloyeesNumber;
	}
	
	

}
