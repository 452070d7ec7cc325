package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.net.AlarmQueryTask;
import com.talvora.attendance.net.RequestDispatcher;
import com.talvora.attendance.net.ResponseListener;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleTime;

public class PersonWorkStyleActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	private final String tag = getClass().getSimpleName();

	/** the work style is asked for once; an answer without work days is not asked again */
	private boolean requested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personwork);

		initViews();
		showWorkStyle(MyApplication.getUserInfo().getWorkSysModel().getWorkTime());
	}



	private void initViews() {

		setTitleText(R.string.title_personWorkStyle);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
	}

	/**
	 * Shows the cached work style, or fetches it once when the cache holds no style or no usable
	 * work days. Text views are only filled once real work days are present.
	 */
	private void showWorkStyle(WorkStyleTime style) {

		String date_work = style == null ? null : style.getWorkDate();
		// the placeholder text means no work day has been chosen yet
		if (style == null || TextUtils.isEmpty(date_work)
				|| date_work.equals("(\u76ee\u524d\u6ca1\u6709\u9009\u62e9\u5de5\u4f5c\u65e5)")) {
			// A progress indicator stays up until onHttpResult handles WORK_STYLE.
			if (!requested) {
				requestWorkStyle();
			}
			return;
		}
		TextView workDaytv = (TextView) findViewById(R.id.work_day);
		TextView workTimetv = (TextView) findViewById(R.id.work_time);

		workTimetv.setText(SystemUtils.timeToHourMin(style.getBeginTime()) + " - "
				+ SystemUtils.timeToHourMin(style.getEndTime()));

		// The raw work-day string is parsed first, then formatted for display.
		workDaytv.setText(style.indexToString(style.dateToworkIndex(date_work)));

	}

	private void requestWorkStyle() {
		requested = true;
		showXProgressDialog();

		new AlarmQueryTask(this).query(MyApplication.getUserId_2(),	this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from WORK_STYLE so a reply that arrives after destruction does not reach
		// this finished activity.
		RequestDispatcher.removeListener(RequestCodes.WORK_STYLE, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}

	public static void start(Activity aty) {
		startActivity(aty, new Intent(aty, PersonWorkStyleActivity.class));
	}

	@Override
	public void timeLong(int requestCode, long progress) {
	}

	@Override
	public void onHttpResult(int requestCode, ResultParams response) {
		super.onHttpResult(requestCode, response);

		if (requestCode == RequestCodes.WORK_STYLE) {
			// Progress is dismissed whether or not the request succeeded. On failure the views
			// keep their layout defaults.
			dismissXProgressDialog();
			if (response.isSuccess()) {
				// The result goes back through showWorkStyle; a style without work days leaves
				// the views as they are.
				showWorkStyle((WorkStyleTime) response.getReturnParamAtIndex(1));
			}

		}

	}

}
