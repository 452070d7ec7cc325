/*
 * A fragment that lists the days handed to updateListView through a HistoryDetailAdapter and shows
 * the month of the first day in a header. Unlike its abnormal-days counterpart, it does not set
 * the empty text itself. An empty list only makes visible whatever text setEmptyText or the layout
 * last gave it. The adapter is created in init, called from onCreateView, so list updates take
 * effect only after the view exists.
 */
package com.talvora.attendance.activity.query;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseFragment;
import com.talvora.attendance.adapter.HistoryDetailAdapter;
import com.talvora.attendance.model.AttendanceDateModel;

import java.util.ArrayList;
import java.util.List;

public class MonthEmpAll extends BaseFragment implements AdapterView.OnItemClickListener {

	private String tag = "MonthEmpAll";

	private ListView detailListView;
	private TextView month;

	private ArrayList<AttendanceDateModel> detailStates;
	private HistoryDetailAdapter detailAdapter;
	private TextView emptyText;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View convertView = inflater.inflate(R.layout.history_detail_fragment, container, false);

		month = (TextView) convertView.findViewById(R.id.month);
		detailListView = (ListView) convertView.findViewById(R.id.history_query_listview);
		detailListView.setOnItemClickListener(this);
		emptyText = (TextView) convertView.findViewById(R.id.empty);
		init();
		return convertView;
	}

	private void init() {
		// The stored list stays separate from what updateListView shows; only setDetailStates
		// replaces it.
		if (detailStates == null) {
			detailStates = new ArrayList<AttendanceDateModel>();
		}
		detailAdapter = new HistoryDetailAdapter(getActivity());

		detailListView.setAdapter(detailAdapter);
	}

	public List<AttendanceDateModel> getDetailStates() {
		return detailStates;
	}

	public void setDetailStates(ArrayList<AttendanceDateModel> detailStates) {
		this.detailStates = detailStates;
	}

	/**
	 * Order matters: the empty text is hidden after the rows are replaced, then re-shown for a
	 * null or empty list. The text shown is the one last set through setEmptyText, or the layout's
	 * own.
	 */
	public void updateListView(ArrayList<AttendanceDateModel> detailStates, boolean isFromOrgan) {

		if (detailAdapter != null) {

			detailAdapter.setFromOrgan(isFromOrgan);
			updateMonth(detailStates);
			detailAdapter.replaceAll(detailStates);
			emptyText.setVisibility(View.INVISIBLE);
		}

		if (detailStates == null || detailStates.size() <= 0) {
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	public void setEmptyText(int resouceID) {
		emptyText.setText(resouceID);
	}

	private void updateMonth(ArrayList<AttendanceDateModel> detailStates) {

		if (detailStates == null || detailStates.size() == 0) {
			return;
		}

		AttendanceDateModel state = detailStates.get(0);

		if (state == null) {
			return;
		}

		String month = state.getDate();

		// Only a 10-character date is used; characters 5 and 6 are parsed as an int, so "11"
		// becomes 11 and "07" becomes 7 before the month suffix is appended.
		if (!TextUtils.isEmpty(month) && month.length() == 10) {
			this.month.setText(Integer.parseInt(month.substring(5, 7)) + getResources().getString(R.string.month));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is passed straight to the adapter's own click handler.
		detailAdapter.OnItemClick(position);
	}
}
