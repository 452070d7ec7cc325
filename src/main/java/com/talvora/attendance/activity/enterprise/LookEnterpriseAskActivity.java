/*
 * Lists invitations from enterprises to the user and lets them accept or reject each one. A
 * pull-down loads the list through GetOrganInvatationHttp. A row's buttons reach httpAction
 * through askCallBack with the row position; httpAction marks the adapter's item with the new
 * state and sends OperationInvatationHttp with that item and position. The item and position come
 * back in the reply's request params, so onHttpResult can replace the row or reset it to pending.
 * Both request codes are unregistered in onDestroy.
 */
package com.talvora.attendance.activity.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseListViewActivity;
import com.talvora.attendance.adapter.EnterpriseAskAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetOrganInvatationHttp;
import com.talvora.attendance.http.OperationInvatationHttp;
import com.talvora.attendance.model.InvatationModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.PullToRefreshListView;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.ArrayList;

/**
 * 查看邀请加入页面
 * 
 * @ClassName: LookEnterpriseAskActivity
 */

public class LookEnterpriseAskActivity extends BaseListViewActivity implements
		View.OnClickListener, PulldownableListView.OnPullDownListener {

	private EnterpriseAskAdapter adapter;
	/**
	 * This field hides the inherited lv; initListView fills it and onHttpResult calls endRun on
	 * it.
	 */
	private PullToRefreshListView lv;

	/**
	 * Rows report the tapped position and whether it was accept or reject, and the callback
	 * forwards both to httpAction.
	 */
	private EnterpriseAskAdapter.CallBack askCallBack = new EnterpriseAskAdapter.CallBack() {
		@Override
		public void clickAction(int position, boolean accept) {
			httpAction(position, accept);
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	protected void setTitleState() {
		setTitleText(R.string.title_askEnterprise);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
	}

	protected void initListView() {
		adapter = new EnterpriseAskAdapter(this, askCallBack);
		if (lv == null) {
			lv = (PullToRefreshListView) findViewById(R.id.lv);
		}
		lv.setAdapter(adapter);
		lv.setOnPullDownListener(this);
	}

	/**
	 * 启动http
	 */
	private void startHttp() {
		new GetOrganInvatationHttp(this).doGet(true, this);
	}

	/**
	 * 没有数据
	 */
	private void noApplyDAta() {
		loadNoData();
		setFailText(R.string.apply_noOrganApply);
	}

	/**
	 * 替换请求数据
	 * 
	 * @param data
	 */
	private void replaceAskData(ArrayList<InvatationModel> data) {
		if (data == null || data.size() == 0) {
			noApplyDAta();
		} else {
			dismissFailView();
			adapter.replaceAll(data);
		}
	}

	/**
	 * 通过或拒绝邀请
	 * 
	 * @param position
	 * @param accept
	 */
	private void httpAction(int position, boolean accept) {
		InvatationModel model = (InvatationModel) adapter.getItem(position);
		showXProgressDialog();
		// The state is set on the adapter's own item before sending: 2 for accept, -1 for reject.
		// onHttpResult sets it back to pending if the server refuses the answer.
		model.setState(accept ? 2 : -1);
		// The position travels with the request so the reply can locate the same row.
		new OperationInvatationHttp().doGet(model, position, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Compares the view object itself with titleLeft rather than switching on the view id.
		if (v == titleLeft) {
			finish();
		}

	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		// The dialog is dismissed on every result, including list loads, where this class showed
		// none.
		dismissXProgressDialog();
		if (httpCode == HTTPCode.HTTP_USER_OPERATEORGAN_INVITATION) {
			if (params.isSuccess()) {
				// Request param 0 is the model and request param 1 is the position passed to
				// doGet, returned unchanged.
				InvatationModel m = (InvatationModel) params
						.getParamAtIndex(0);
				int pos = (Integer) params.getParamAtIndex(1);
				// The row at that position is replaced with the model from the reply.
				adapter.replaceItem(m, pos);
			} else {
				// Refused: the row is pending again, to be answered again or refreshed.
				((InvatationModel) params.getParamAtIndex(0)).setState(InvatationModel.STATE_ING);
				adapter.notifyDataSetChanged();
			}
		} else if (httpCode == HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG) {
			lv.endRun();
			if (params.isSuccess()) {
				@SuppressWarnings("unchecked")
				ArrayList<InvatationModel> data = (ArrayList<InvatationModel>) params
						.getReturnParamAtIndex(1);
				// Both the empty case here and the check inside replaceAskData lead to the no-data
				// text.
				if (data != null && data.size() > 0) {
					replaceAskData(data);
				} else {
					noApplyDAta();
				}
			} else {
				// Any failed list load shows the failure view; unlike the applications page, no
				// status code is checked.
				loadFail();
			}

		}
	}

	/**
	 * 启动界面
	 * 
	 * @param act
	 */
	public static void launchActivity(Activity act) {
		startActivity(act, new Intent(act, LookEnterpriseAskActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_USER_OPERATEORGAN_INVITATION, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG, this);
	}

	@Override
	public void onStartRun(PulldownableListView listView) {
		startHttp();
	}

}
