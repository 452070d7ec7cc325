/*
 * Lists month attendance records for the employee and month passed in the launching intent.
 * onCreate reads both extras, and init builds the list and starts a MonthQueryRequest. A
 * successful MONTH_QUERY reply carries a JSON string whose "data" array is turned into
 * SignDetailInfoMoth rows appended to the adapter.
 */
package com.talvora.attendance.activity.pquery;

import android.os.Bundle;
import android.widget.ListView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignDetailInfoMoth;
import com.talvora.attendance.net.MonthQueryRequest;
import com.talvora.attendance.net.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthQueryDetail extends BaseActivity implements ResponseListener {
	String tag = "MonthQueryDetail";
	ListView listView;
	HistoryAttendenceAdapter adapter;
	String selectedEmployee,month;
	String sampleJson = "{\"data\":[{\"name\":\"李华\",\"phone\":\"13812345678\",\"mac\":\"a1b2c3d4e5f6\",\"his_late\":3,\"his_leave\":1,\"his_absence\":3,\"data\":[{\"start\":\"2015-01-28 09:00\",\"end\":\"2015-01-28 17:55\"},{\"start\":\"2015-01-29 10:00\",\"end\":\"2015-01-29 18:00\"}]}]}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lv);
		month = getIntent().getStringExtra("month");
		selectedEmployee = getIntent().getStringExtra("selected_employee");
		init();
	}
	
	private void initListView() {
		listView = (ListView) findViewById(R.id.lv);
		adapter = new HistoryAttendenceAdapter(this);
		listView.setAdapter(adapter);
	}
	public void init(){
		initListView();
		requestData();
	}
	private void requestData() {
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("searchType", "2");
		// Queries the employee taken from the intent, not the logged-in user, for the month string
		// exactly as passed in the extra.
		new MonthQueryRequest(this).query(selectedEmployee, month, this);
	}
	//显示获取的记录
	private void showRecords(String data){
		if(data!=null){
			try {
				ArrayList records = parseRecords(data);
				adapter.addAll(records);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	//解析记录
	private ArrayList parseRecords(String records) throws JSONException{
		// The whole array is parsed before returning, so a malformed entry or a missing "data" key
		// throws, and showRecords then adds nothing from the batch.
		ArrayList recordList = new ArrayList();
		JSONObject json = new JSONObject(records);
		JSONArray data = json.getJSONArray("data");
		int length = data.length();
		for(int i=0;i<length;i++){
			// Each record is built with the logged-in user's id, while the query itself was made
			// for selectedEmployee.
			SignDetailInfoMoth record = new SignDetailInfoMoth(data.getJSONObject(i), this, MyApplication.getUserId_2());
			recordList.add(record);
		}
		return recordList;
	}
	@Override
	public void onHttpResult(int requestCode, ResultParams result) {
		super.onHttpResult(requestCode, result);
		// Loading is dismissed for every reply code, but only a successful MONTH_QUERY fills the
		// list; a failure leaves it empty with no message.
		dissmissLoading();
		if(requestCode == RequestCodes.MONTH_QUERY){
			if(result.isSuccess()){
				// The raw JSON text is the second return parameter (index 1).
				String data = (String)result.getReturnParamAtIndex(1);
				showRecords(data);
			}
		}
		
	}
	@Override
	public void timeLong(int requestCode, long index) {
		
	}
}
