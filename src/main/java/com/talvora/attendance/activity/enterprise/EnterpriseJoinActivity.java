/*
 * Searches for enterprises through OrganFindHttp as soon as the view is built and lets the user
 * apply to join one by tapping it. Three areas are toggled. startFind shows only the "finding"
 * area, a failed search shows only the fail area, and a successful search shows the result list
 * together with the fail area, whose text changes. Tapping a row posts OrganJoinHttp with the
 * row's name and id behind a progress dialog, and a successful reply opens
 * EnterpriseApplySucActivity. Both request codes are unregistered in onStop and again in
 * onDestroy.
 */
package com.talvora.attendance.activity.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.EnterpriseAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.OrganFindHttp;
import com.talvora.attendance.http.OrganJoinHttp;
import com.talvora.attendance.model.EnterpriseModel;
import com.talvora.attendance.model.ResultParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入企业
 * 
 * @ClassName: EnterpriseJoinActivity
 */

public class EnterpriseJoinActivity extends BaseActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener,
		AdapterView.OnItemClickListener {

	/**
	 * The three state areas: search failed or retry, result list, and search in progress.
	 */
	private LinearLayout view_findfail, view_result;
	private RelativeLayout view_finding;

	private ListView lv;
	private Button findAgainBtn;
	private TextView findFaileText;
	private EnterpriseAdapter adapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_join_enterprise);
		initView();
	}

	private void initView() {
		view_findfail = (LinearLayout) findViewById(R.id.join_area_findfail);
		view_result = (LinearLayout) findViewById(R.id.join_area_result);
		view_finding = (RelativeLayout) findViewById(R.id.join_area_finding);

		lv = (ListView) findViewById(R.id.join_lv);
		findAgainBtn = (Button) findViewById(R.id.join_findAgainBtn);
		findFaileText = (TextView) findViewById(R.id.join_findfail);

		adapter = new EnterpriseAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		setTitleText(R.string.title_joinCompany);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);

		findAgainBtn.setOnClickListener(this);

		// The first search starts immediately when the page is created; the find-again button
		// repeats it.
		startFind();

	}

	/**
	 * 开始查询
	 */
	private void startFind() {
		view_result.setVisibility(View.GONE);
		view_findfail.setVisibility(View.GONE);
		view_finding.setVisibility(View.VISIBLE);
		new OrganFindHttp(this).doGet(this);
	}

	/**
	 * 查询失败
	 */
	private void findFail() {
		findFaileText.setText(R.string.join_find_fail);
		view_result.setVisibility(View.GONE);
		view_findfail.setVisibility(View.VISIBLE);
		view_finding.setVisibility(View.GONE);
	}

	/**
	 * 更新查询结果
	 * 
	 * @param data
	 */
	private void findSuccess(List<EnterpriseModel> data) {
		// On success the fail area stays visible next to the results but with a different text.
		findFaileText.setText(R.string.join_find_fail_);
		view_result.setVisibility(View.VISIBLE);
		view_findfail.setVisibility(View.VISIBLE);
		view_finding.setVisibility(View.GONE);
		adapter.replaceAll(data);
	}

	@Override
	protected void onStop() {
		// 取消http
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_FINDORGAN);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_JOINORGAN);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (MyApplication.isClickAble()) {
			switch (v.getId()) {
			case R.id.join_findAgainBtn:
				// 重新查询
				startFind();
				break;
			case R.id.title_back:
				finish();
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		// Both kinds of progress dialog are dismissed on any result, whichever was shown.
		dismissXProgressDialog();
		dismissProgressDialog();
		if (httpCode == HTTPCode.HTTP_ORGAN_FINDORGAN) {
			if (params.isSuccess()) {
				// A successful reply with a null list changes nothing, so the finding area stays
				// visible.
				if (params.getReturnParamAtIndex(1) != null) {
					ArrayList<EnterpriseModel> data = (ArrayList<EnterpriseModel>) params
							.getReturnParamAtIndex(1);
					findSuccess(data);
				}
			} else {
				findFail();
			}
		} else if (httpCode == HTTPCode.HTTP_ORGAN_JOINORGAN) {
			// A failed join only closes the dialog; the page stays as it is.
			if (params.isSuccess()) {
				// This page is not finished, so back from the confirmation screen returns to the
				// result list.
				EnterpriseApplySucActivity.launchActivity(this);
			}
		}
	}

	@Override
	public void timeLong(int httpCode, long timeMills) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EnterpriseModel model = (EnterpriseModel) adapter.getItem(position);
		// A null item from the adapter is ignored and no request is sent.
		if (model != null) {
			pushJoinHttp(model);
		}
	}

	/**
	 * push到服务器申请加入的数据
	 * 
	 * @param model
	 */
	private void pushJoinHttp(EnterpriseModel model) {
		// Uses a literal progress message rather than a string resource.
		showXProgressDialog("申请提交中。。。");
		new OrganJoinHttp(this).doPost(model.getEpName(), model.getEpId(), this);
	}

	/**
	 * 启动界面
	 * 
	 * @param act
	 */
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, EnterpriseJoinActivity.class);
		// Starts the activity directly with a right-to-left slide animation instead of going
		// through the base startActivity helper.
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_FINDORGAN, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_JOINORGAN, this);
	}
}
