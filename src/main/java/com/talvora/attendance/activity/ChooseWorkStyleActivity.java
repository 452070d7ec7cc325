/*
 * Lets the user pick work styles from a list built from two parallel requests, one for simple and
 * one for complex styles, and hands the pick back to the caller through setResult. launchActivity
 * packs the title, description, multi-choice flag and preselected ids into the intent, and
 * initView reads them and builds the adapter. Both answers come back through onHttpResult, which
 * passes each to updateLv. updateLv keeps the shared workData list and two flags, and fills the
 * adapter once both requests have answered. Confirming takes the adapter's selected list and
 * finishes with RESULT_OK, or shows a toast when nothing is selected.
 */
package com.talvora.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.android.util.SortModel;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.adapter.ChooseScheduleAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAllComplexWorkStyleHttp;
import com.talvora.attendance.http.GetAllSimpleWorkStyleHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseWorkStyleActivity extends BaseActivity implements View.OnClickListener,BaseAsyncHttpClient.HttpEndListener,AdapterView.OnItemClickListener{
	
	public interface ChooseResultListener{
		public void ChooseResult(List<SortModel> list,boolean isMutiChoose);
	}
	
	/**
	 * Intent extra keys: launchActivity writes them and initView reads them back, so a key changed
	 * in one place must change in both.
	 */
	private static final String DATA_DESC = "desc";
	private static final String DATA_TITLE = "dataTitle";
	private static final String DATA_ISMUTI = "isMuti";
	private static final String DATA_CHOOSE = "choosedItem";
	/**
	 * Public so the caller can read the single chosen model from the result intent.
	 */
	public static final String DATA_WORK = "workStyle";

	private boolean isMutiChoose = false;
	
	private String selectedIds = null;
	
	private ListView lv;
	private ChooseScheduleAdapter scheduleAdapter;

	
	/**
	 * Merged list with simple styles first, then complex ones, whichever order the two answers
	 * arrive in; it stays null until the first successful answer.
	 */
	private ArrayList<WorkStyleInfoModel> workData;
	
	private boolean bSimpleUpdated = false;
	private boolean bComplexUpdated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lv);
		
		initView();
		getAllWorkStyle();
	}

	private void initView(){
		Intent intent = getIntent();

		showTitleLeftView();
		showTitleRightView();
		titleRight.setText(R.string.confirm);

		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		
		initLoadingView();
		
		lv = (ListView) findViewById(R.id.lv);
		
		if(intent != null){
			String titleString = intent.getStringExtra(DATA_TITLE);
			isMutiChoose = intent.getBooleanExtra(DATA_ISMUTI, false);
			String descStr = intent.getStringExtra(DATA_DESC);
			selectedIds = intent.getStringExtra(DATA_CHOOSE);
			
			// The description goes in as a list header, which shifts every row position by one;
			// onItemClick subtracts the header count to undo this.
			if(!TextUtils.isEmpty(descStr)){
				TextView descText = new TextView(this);
				descText.setHeight(SystemUtils.dipToPixel(this, 30));
				descText.setGravity(Gravity.CENTER_VERTICAL);
				descText.setTextSize(15);
				descText.setText(descStr);
				lv.addHeaderView(descText);
			}
			
			setTitleText(titleString);
		}
		else{
			setTitleText("No Title");
		}
		
		scheduleAdapter = new ChooseScheduleAdapter(this, isMutiChoose);
		lv.setAdapter(scheduleAdapter);
		lv.setOnItemClickListener(this);
	}
		
	private void getAllWorkStyle(){
		showLoading();
		// Both requests go out at once with this activity as the only listener; neither waits for
		// the other, and updateLv merges whichever lands first.
		new GetAllSimpleWorkStyleHttp(this).doGet(MyApplication.getOrganId(), this);
		new GetAllComplexWorkStyleHttp(this).doGet(MyApplication.getOrganId(), this);
	}

	private void confirmChoose(){
		List<WorkStyleInfoModel> mSelList = scheduleAdapter.getSelectedList();
		if(mSelList.size() == 0){
			toast(R.string.work_nochoosework);
		}
		else{
			Intent intent = new Intent();
			// Only single choice attaches a model, the first selected one, under DATA_WORK.
			if(!isMutiChoose){
				intent.putExtra(DATA_WORK, mSelList.get(0));
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Turns the loading area into a retry button: both loading views become clickable and route to
	 * onClick, which sends both requests again.
	 */
	private void loadFail(){
		setLoadingState(false);
		setLoadingText(R.string.load_fail);
		loadingState.setClickable(true);
		loadingText.setClickable(true);
		loadingState.setOnClickListener(this);
		loadingText.setOnClickListener(this);
	}
	
	/**
	 * Makes the loading views unclickable while a load runs, so a tap does not start a second pair
	 * of requests; loadFail makes them clickable again.
	 */
	@Override
	protected void showLoading(){
		super.showLoading();
		loadingState.setClickable(false);
		loadingText.setClickable(false);
	}
	
	private void loadNoData(){
		setLoadingState(true);
		setLoadingText(R.string.work_noAnyWorkStyle);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:finish();
			break;
		case R.id.loadingState ://retry
		case R.id.loadingText :
			getAllWorkStyle();
			break;
		case R.id.title_rightbtn:
			confirmChoose();
			break;
		}
	}

	/**
	 * Routes each answer by its request code. On failure, a first return value of -2 is handled
	 * like a successful empty answer, and any other failure counts as failed. On success the list
	 * is return value 1, and null there means an empty answer. Any exception, such as a cast of an
	 * unexpected value, is logged and only hides the loading view.
	 */
	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		try{
			if(httpCode == HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE){
			if(!params.isSuccess()){
				if(((Integer)params.getReturnParamAtIndex(0)) == -2){
					updateLv(null, true, true);
				}
				else{
					updateLv(null, true, false);
				}
			}
			else {
				if(params.getReturnParamAtIndex(1) == null){
					updateLv(null, true, true);
				}
				else{
					@SuppressWarnings("unchecked")
					ArrayList<WorkStyleInfoModel> data = (ArrayList<WorkStyleInfoModel>)params.getReturnParamAtIndex(1);
					updateLv(data, true, true);
				}
			}
		}
		else if(httpCode == HTTPCode.HTTP_GET_ALL_COMPLEX_WORKSTYLE){
			if(!params.isSuccess()){
				if(((Integer)params.getReturnParamAtIndex(0)) == -2){
					updateLv(null, false, true);
				}
				else{
					updateLv(null, false, false);
				}
			}
			else {
				if(params.getReturnParamAtIndex(1) == null){
					updateLv(null, false, true);
				}
				else{
					@SuppressWarnings("unchecked")
					ArrayList<WorkStyleInfoModel> data = (ArrayList<WorkStyleInfoModel>)params.getReturnParamAtIndex(1);
					updateLv(data, false, true);
				}
			}
		}
		}catch(Exception e){
			MyLog.s("ChooseWorkStyleActivity", e.getMessage());
			dissmissLoading();
		}
	}
	
	/**
	 * Merges one answer into workData and decides what to show; isSimpleData tells which request
	 * answered. Example: complex [C] lands first, so workData becomes [C]; then simple [A, B]
	 * lands, the complex items are copied aside, workData is rebuilt as [A, B, C], and with both
	 * flags set the adapter gets three rows. If simple lands first, the complex items are simply
	 * appended, which gives the same order.
	 */
	private void updateLv(ArrayList<WorkStyleInfoModel> data,boolean isSimpleData,boolean bSuccess){
			
		synchronized(this){
			// A failed answer only sets its flag; workData keeps whatever the other request
			// brought.
			if(!bSuccess){
				if(isSimpleData){
					bSimpleUpdated = true;
				}
				else{
					bComplexUpdated = true;
				}
				// Once both requests have answered, the list that did arrive is shown, whichever
				// came first; the retry view only when there is nothing to show.
				if(bSimpleUpdated && bComplexUpdated){
					if(workData == null || workData.size() == 0){
						loadFail();
					}
					else{
						scheduleAdapter.clear();
						scheduleAdapter.addAll(workData);
						dissmissLoading();
					}
				}
			}
			else{
				if(workData == null){
					workData = new ArrayList<WorkStyleInfoModel>();
				}
				
				if(isSimpleData){
					if(bComplexUpdated){
						// Shallow copy that holds the complex items so they can be put back after
						// the simple ones.
						ArrayList<WorkStyleInfoModel> complexData  = (ArrayList<WorkStyleInfoModel>)workData.clone();
						workData.clear();
						if(data != null && data.size() > 0){
							workData.addAll(data);
						}
						if(complexData != null && complexData.size() > 0){
							workData.addAll(complexData);
						}
					}
					else{
						workData.clear();
						if(data != null && data.size() > 0){
							workData.addAll(data);
						}
					}
					bSimpleUpdated = true;
				}
				else{
					if(bSimpleUpdated){
						if(data != null && data.size() > 0){
							workData.addAll(data);
						}
					}
					else{
						workData.clear();
						if(data != null && data.size() > 0){
							workData.addAll(data);
						}
					}
					bComplexUpdated = true;
				}
				
				if(bComplexUpdated && bSimpleUpdated){
					scheduleAdapter.clear();
					if(workData != null){
						scheduleAdapter.addAll(workData);
					}
					
					if(workData == null || workData.size() == 0){
						loadNoData();
					}
					else{
						dissmissLoading();
					}
				}
								
			}
		}
	}
	
	@Override
	public void timeLong(int httpCode, long timeMills) {
		
	}

	public static void launchActivity(Activity act,String desc,String titleString,boolean isMutiChoose,int requestCode,String choosedIds){
		Intent intent = new Intent();
		intent.putExtra(DATA_DESC, desc);
		intent.putExtra(DATA_TITLE, titleString);
		intent.putExtra(DATA_ISMUTI, isMutiChoose);
		intent.putExtra(DATA_CHOOSE, choosedIds);
		intent.setClass(act, ChooseWorkStyleActivity.class);
		act.startActivityForResult(intent, requestCode);
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_GET_ALL_COMPLEX_WORKSTYLE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Worked case: with the description header, tapping position 1 toggles adapter row 0; a
		// tap on the header itself gives -1 and is ignored.
		int index = position - lv.getHeaderViewsCount();
		if(index < 0){
			return;
		}
		scheduleAdapter.toggleChecked(index);
	}
	
}
