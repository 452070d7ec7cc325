/*
 * Lists shifts, each with a check box, and keeps the chosen ones in mSelectedList, in single- or
 * multi-choice mode fixed at construction. toggleChecked flips a row; in single mode, choosing a
 * new row first clears the others. setChoosedId preselects by id, and getSelectedList returns the
 * selection list itself. Each change triggers a redraw so getView can check boxes by list
 * membership.
 */
package com.talvora.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.model.WorkStyleInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班次的Adapter
 */
public class ChooseScheduleAdapter extends SetBaseAdapter<WorkStyleInfoModel> {
	private LayoutInflater inflater;
	/**
	 * Membership is tested with contains(), so selection depends on WorkStyleInfoModel's equals.
	 */
	private List<WorkStyleInfoModel> mSelectedList; // 记录选中状态

	private boolean isMutiChoose = false;

	public ChooseScheduleAdapter(Context context, boolean isMutiChoose) {

		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
		mSelectedList = new ArrayList<WorkStyleInfoModel>();
		this.isMutiChoose = isMutiChoose;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkStyleInfoModel scheduleModel = getItem(position);
		EmployeeViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_schedule_choose, null);
			viewHolder = initViewHolder(convertView);
		} else {
			viewHolder = (EmployeeViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = initViewHolder(convertView);
			}
		}
		if (viewHolder != null && scheduleModel != null) {
			viewHolder.workname.setText(scheduleModel.getName());
		}
		// The box is set on every bind, because a recycled view keeps the checked state of the row
		// it showed before.
		viewHolder.box.setChecked(isSelected(scheduleModel));
		return convertView;
	}

	private EmployeeViewHolder initViewHolder(View convertView) {
		EmployeeViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = new EmployeeViewHolder();

			viewHolder.workname = (TextView) convertView.findViewById(R.id.workname);// 班次名称
			viewHolder.box = (CheckBox) convertView.findViewById(R.id.cbChecked);// 勾选

			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	/**
	 * 班次列表的ViewHolder
	 */
	private class EmployeeViewHolder {
		private TextView workname; // 班次名称
		private CheckBox box; // 放置打钩的view（例如 √，×），用于控制打钩与否
	}

	/**
	 * In single mode, tapping the selected row unselects it and leaves nothing chosen; tapping any
	 * other row clears the list first, so at most one row stays selected.
	 */
	public synchronized void toggleChecked(int position) {
		if (isSelected(getItem(position))) {
			removeSelected(position);
		} else {
			if (!isMutiChoose) { // 单选时，先清空
				mSelectedList.clear();
			}
			setSelected(position);
		}
	}

	private void removeSelected(int position) {
		if (mSelectedList.contains(getItem(position))) {
			mSelectedList.remove(getItem(position));
		}
		notifyDataSetChanged();
	}

	private void setSelected(int position) {
		// The contains checks here and in removeSelected keep the list free of duplicates and make
		// removing an unselected row do nothing.
		if (!mSelectedList.contains(getItem(position))) {
			mSelectedList.add(getItem(position));
		}
		notifyDataSetChanged();
	}

	public void clearSelected() {
		if (mSelectedList != null) {
			mSelectedList.clear();
			notifyDataSetChanged();
		}
	}

	public List<WorkStyleInfoModel> getSelectedList() {
		// This is the field itself, so callers see later changes, and any change they make affects
		// the check boxes.
		return mSelectedList;
	}

	private boolean isSelected(WorkStyleInfoModel model) {
		return mSelectedList.contains(model);
	}

	public void setChoosedId(String id) {
		// pos counts rows in mListObject order and is handed to setSelected, which reads
		// getItem(pos); only the first matching id is selected.
		int pos = 0;
		for (WorkStyleInfoModel modle : mListObject) {
			if (modle.getId().equals(id)) {
				setSelected(pos);
				break;
			}
			pos++;
		}
		notifyDataSetChanged();
	}
}
