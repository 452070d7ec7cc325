/*
 * Shows the rules of one elastic schedule, whose name and id arrive as intent extras set by start.
 * onHttpResult accepts only a GET_ELASTIC_RULES reply for the same id. On success it sorts the
 * rules by ascending priority into the adapter; on failure it shows an error hint on the loading
 * view. Tapping that hint calls requestRule again, and onDestroy removes the listeners for the
 * request code.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.ElasticRuleAdapter;
import com.talvora.attendance.model.ElasticRuleModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.task.ElasticRuleTask;
import com.talvora.attendance.task.RequestManager;
import com.talvora.attendance.util.MyLog;

import java.util.ArrayList;

public class ElasticRuleActivity extends BaseActivity implements View.OnClickListener {

	private ElasticRuleAdapter adapter;
	private final String tag = "ElasticRuleActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_elastic_rules);
		String elasticName = getIntent().getStringExtra("elasticName");
		String elasticId = getIntent().getStringExtra("elasticId");
		setTitleText(elasticName);
		// The id is stored as the title view's tag, but requestRule and onHttpResult still read it
		// from the intent.
		titleText.setTag(elasticId);// 保存弹性规则id
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		initLoadingView();
		
		initList();
		requestRule();
	}

	private void requestRule() {
		String elasticId = getIntent().getStringExtra("elasticId");
		// Loading is shown before the id check, so with an empty id no request is sent and the
		// loading view stays as shown.
		showLoading();
		if (!TextUtils.isEmpty(elasticId)) {
			new ElasticRuleTask().request(this, "", elasticId, MyApplication
					.getUserId_2(), this);
		}
	}

	private void showEmptyState() {

	}

	private void initList() {
		if (adapter == null) {
			ListView lvRules = (ListView) findViewById(R.id.lv_rules);
			adapter = new ElasticRuleAdapter();
			lvRules.setAdapter(adapter);
		}
	}

	/** 刷新弹性规则列表 */
	public void showRules(ArrayList<ElasticRuleModel> values) {
		// A single rule is not sorted; a null or empty list goes to showEmptyState, which does
		// nothing, so the adapter keeps its previous content.
		if (values != null && values.size() > 0) {
			if (values != null && values.size() > 1) {
				int size = values.size();
				size--;
				sortRules(values, size, size + 1);
			}
			adapter.replaceAll(values);
		} else {
			this.showEmptyState();
		}
	}
/** 对规则列表排序 
 * 冒泡排序算法，把前面大于后面的两两交换；一轮中没有交换位置，则不需要进行递归。*/
	private void sortRules(ArrayList<ElasticRuleModel> arrayData, int max , int min){
		
		// Sorts in place by ascending priority with a bubble sort. max is the last index a pass
		// compares from and min is the list size. Each pass lowers max by one, and recursion stops
		// after a pass with no swap or once max drops below 1. With three rules, the call (2, 3)
		// compares pairs 0-1 and 1-2, then (1, 3) compares only 0-1, then (0, 3) returns. Equal
		// priorities are never swapped.
		if (max >= min) {
			// A max at or above the size is lowered to size - 1 so that get(i + 1) stays in range.
			max = min-1;
		}
		
		if (min <= 1 || max < 1) {		
			return;
		}
		boolean exChange = false;
		
		for(int i  = 0; i < max;i++){
			if(DEBUG){
				MyLog.v(tag,
						"sortIntList: check do " + i + ", max=" + max+ ",size = " + min ); 	
			}
			if (arrayData.get(i).getPriority() > arrayData.get(i + 1)
					.getPriority()) {
				ElasticRuleModel temp = arrayData.get(i);
				arrayData.set(i, arrayData.get(i + 1));
				arrayData.set(i + 1, temp);
				
				exChange = true;
				if(DEBUG){
					MyLog.d(tag,
							"sortIntList: exChange " + i + " -> " + (i + 1));
				}
				
			}
		}
		
		max--;
		
		if(exChange){
			sortRules(arrayData, max, min);
		}
		
		
	}
	
	@Override
	public void onHttpResult(int requestCode, ResultParams resultParams) {
		super.onHttpResult(requestCode, resultParams);

		try {
			if (requestCode == RequestCodes.GET_ELASTIC_RULES) {
				// Index 1 of the request parameters holds the rule id the request was sent with; a
				// reply for any other id is ignored.
				String elasticId = (String) resultParams.getParamAtIndex(1);
				String currentId = getIntent().getStringExtra("elasticId");
				if (!TextUtils.isEmpty(currentId) && elasticId.equals(currentId) ) {

					if(resultParams.isSuccess()){//request success
					
						ArrayList<ElasticRuleModel> values = (ArrayList<ElasticRuleModel>) resultParams.getReturnParamAtIndex(2);
						this.showRules(values);
						
						dissmissLoading();
					}else{
						setLoadingState(false);
						// On failure, return index 0 holds the status code and index 1 the body.
						// -2200 and -2004 map to their own messages, and the three listed codes
						// get the plain failure text. Any other code is appended, so a code of 500
						// gives the failure text followed by ":500".
						int statusCode = (Integer) resultParams.getReturnParamAtIndex(0);
						String strBody = (String) resultParams.getReturnParamAtIndex(1);
						String hint = "";
						if(statusCode == -2200){
							hint = getString(R.string.no_clock_rule);
						}else if(statusCode == -2004){
							hint = getString(R.string.no_workid);
						}else if(statusCode == -2147483644 || statusCode == -2147483645 || 
								statusCode == -2147483646){
							hint = getString(R.string.request_fail);
						}else{
							hint = getString(R.string.request_fail);
							hint += ":" + statusCode;
						}
			
						setLoadingText(hint);
						loadingState.setOnClickListener(this);
						loadingText.setOnClickListener(this);
					}
					
				}
				
			} 
		} catch (Exception e) {
			e.printStackTrace();
			this.handleException(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.removeListeners(RequestCodes.GET_ELASTIC_RULES);
	}

	@Override
	public void onClick(View v) {
		if (v == titleLeft) {
			finish();
		} else if (v == loadingState || v == loadingText) {
			requestRule();
		}
	}

	public static void start(Activity activity, String elasticName,
			String elasticId) {
		Intent intent = new Intent(activity, ElasticRuleActivity.class);
		intent.putExtra("elasticName", elasticName);
		intent.putExtra("elasticId", elasticId);
		startActivity(activity, intent);
	}

}
