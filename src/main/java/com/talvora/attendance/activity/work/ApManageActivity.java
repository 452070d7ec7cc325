/*
 * Lists the access points for the current organization and opens the edit screen to add one or
 * change a tapped one. onCreate wires the list adapter, requests the full list with a loading view
 * and registers for HTTP_AP results. onHttpResult handles two codes. For HTTP_AP, an action code
 * (add, delete or change) with status 1 updates the adapter in place from the request parameters.
 * The full-list result replaces the adapter contents, or on failure turns the loading view into a
 * retry button.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.ApAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAllApsHttp;
import com.talvora.attendance.model.ApModel;
import com.talvora.attendance.model.ResultParams;

import java.util.ArrayList;

/**
 * 定位管理
 */
public class ApManageActivity extends BaseActivity implements View.OnClickListener, BaseAsyncHttpClient.HttpEndListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apmanage);
		ListView lv = (ListView) findViewById(R.id.lv);
		descText = (TextView) findViewById(R.id.ap_desc);
		
		adapter = new ApAdapter(this, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each row's clickable view carries its list position as its tag.
				int position = (Integer) v.getTag();
				modifyAction(position);
			}
		});
		lv.setAdapter(adapter);
		
		setTitleText(R.string.title_apmanage);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		ImageView titleRight = (ImageView)findViewById(R.id.title_rightbtn);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);
		
		initLoadingView();
		getApData();
		// Only HTTP_AP is registered here; the full-list result arrives through the callback
		// passed to doGet.
		BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_AP, this);
	}
	
	/**
	 * 获取AP数据
	 */
	private void getApData(){
		showLoading();
		setLoadingText(R.string.loading);
		GetAllApsHttp http = new GetAllApsHttp(this);
		http.doGet(MyApplication.getOrganId(), this);
	}
	
	private void addApAction(){
		// Passes no model, unlike modifyAction, which passes the tapped row's model.
		ApModifyActivity.LaunchActivity(this, null);
	}
	
	private void modifyAction(int position){
		ApModifyActivity.LaunchActivity(this, adapter.getItem(position));
	}
	
	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		if(httpCode == HTTPCode.HTTP_AP){
			dismissXProgressDialog();
			// Return parameter 0 is the status, with 1 meaning success. The affected entry is
			// taken from the request's own parameters, not from the response.
			int status = (Integer) params.getReturnParamAtIndex(0);
			int action = params.getHttpCode();
			if(action == HTTPCode.HTTP_ADD_AP){
				if(status == 1){
					adapter.addItem(new ApModel((String) params.getParamAtIndex(1)));
				}
			}else if(action == HTTPCode.HTTP_DELETE_AP){
				if(status == 1){
					adapter.deleteItem((String) params.getParamAtIndex(1));
				}
			}else if(action == HTTPCode.HTTP_CHANGE_AP){
				if(status == 1){
					adapter.modifyItem((String) params.getParamAtIndex(1), (String) params.getParamAtIndex(2));
				}
			}
		}else if(httpCode == HTTPCode.HTTP_AP_GET_ALLAP){
			if(params.isSuccess()){
				dissmissLoading();
				// Return parameter 1 holds the list. A null or empty list shows the empty
				// description.
				ArrayList<ApModel> dataList = (ArrayList<ApModel>) params.getReturnParamAtIndex(1);
				adapter.replaceAll(dataList);
				descText.setVisibility(View.VISIBLE);
				if(dataList != null && dataList.size() > 0){
					descText.setText(R.string.apmanage_desc);
				}else{
					descText.setText(R.string.apmanage_desc_null);
				}
			}else{
				// The loading view becomes clickable, and onClick re-runs getApData.
				setLoadingState(false);
				setLoadingText(R.string.connectFail_click);
				loadingState.setOnClickListener(this);
				loadingText.setOnClickListener(this);
			}
		}
	}
	
	private ApAdapter adapter;
	private TextView descText;
	
	@Override
	public void timeLong(int httpCode, long timeMills) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.loadingState:
		case R.id.loadingText:
			getApData();
			break;
		case R.id.title_rightbtn:
			addApAction();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both codes are unregistered, matching the HTTP_AP registration in onCreate.
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_AP, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_AP_GET_ALLAP, this);
	}

	public static void LaunchActivity(Activity act){
		startActivity(act, new Intent(act, ApManageActivity.class));
	}
}
