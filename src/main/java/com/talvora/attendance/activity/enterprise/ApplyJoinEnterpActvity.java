/*
 * Shows the enterprises the current user has applied to join, in a pull-to-refresh list. A
 * pull-down reaches onStartRun, which sends a GetMyApplyHttp request with this activity as the
 * listener. onHttpResult then stops the pull animation and does one of three things: it fills the
 * adapter, shows a "no applications" message, or shows the failure view. In onDestroy the activity
 * unregisters itself from that request code.
 */
package com.talvora.attendance.activity.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseListViewActivity;
import com.talvora.attendance.adapter.ApplyJoinEnterpAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetMyApplyHttp;
import com.talvora.attendance.model.InvatationModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.PullToRefreshListView;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.ArrayList;

/**
 * 查看申請加入的企业
 * 
 * @ClassName: ApplyJoinEnterpActvity
 */

public class ApplyJoinEnterpActvity extends BaseListViewActivity implements
		View.OnClickListener, PulldownableListView.OnPullDownListener {

	private ApplyJoinEnterpAdapter adapter;

	@Override
	protected void setTitleState() {
		setTitleText(R.string.title_applyJoin);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
	}

	/**
	 * 初始化listview
	 */
	protected void initListView() {
		adapter = new ApplyJoinEnterpAdapter(this);
		// lv is inherited from the base list activity and may already be set there, so the view is
		// looked up only when it is still null.
		if (lv == null) {
			lv = (PullToRefreshListView) findViewById(R.id.lv);
		}
		lv.setAdapter(adapter);
		lv.setOnPullDownListener(this);
	}

	/**
	 * 启动申请获取http
	 */
	private void startHttp() {
		new GetMyApplyHttp(this).doGet(true, this);
	}

	/**
	 * 没有申请加入数据
	 */
	private void noApplyDAta() {
		loadNoData();
		setFailText(R.string.apply_noMyApply);
	}

	/**
	 * 启动界面
	 * 
	 * @param act
	 */
	public static void lauchActivity(Activity act) {
		Intent intent = new Intent(act, ApplyJoinEnterpActvity.class);
		startActivity(act, intent);
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {

		if (httpCode == HTTPCode.HTTP_USER_MYAPPLY) {
			lv.endRun();
			// Status is read before the success check, so index 0 must hold an Integer even on
			// failure; a null there would throw when it is unboxed.
			int status = (Integer) params.getReturnParamAtIndex(0);
			if (params.isSuccess()) {
				@SuppressWarnings("unchecked")
				ArrayList<InvatationModel> data = (ArrayList<InvatationModel>) params
						.getReturnParamAtIndex(1);
				// A null list and an empty list are treated alike: both show the no-data text.
				if (data == null || data.size() == 0) {
					noApplyDAta();
				} else {
					dismissFailView();
					adapter.replaceAll(data);
				}
			} else {
				// A failed reply whose status is 0 means the user has no applications, not an
				// error; any other status shows the generic load failure.
				if (status == 0) {
					noApplyDAta();
				} else {
					loadFail();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops this activity from receiving HTTP_USER_MYAPPLY results after it is destroyed.
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_USER_MYAPPLY, this);
	}

	@Override
	public void onStartRun(PulldownableListView listView) {
		startHttp();
	}

}
