/*
 * Sends the create-organization request and turns the server reply into a ResultParams that goes
 * back through the listener registered for this request code. doPost builds a fresh params,
 * records the organization name, registers the listener and posts the map. The base client then
 * calls back one of the handlers below, and each handler fills that same params field and finishes
 * with httpEnd. On success the new enterprise becomes the app's current organization, both in
 * memory and in shared preferences. One shared instance can be used through getInstance, and its
 * client is rebuilt for every request.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.EnterpriseModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建公司
 * 
 */
public class OrganCreateHttp extends BaseAsyncHttpClient {

	private Context   mContext;
	
	private final int httpCode = HTTPCode.HTTP_ORGAN_CREATEORGAN;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_CREATEORGAN;
	
	public OrganCreateHttp(Context context) {
		super();
		
		mContext = context;
	}
	
	/**
	 * Lazily created shared instance; the context from the first call is kept and later contexts
	 * are ignored until clearHttp sets it back to null.
	 */
	private static OrganCreateHttp mInstance;
	public static OrganCreateHttp getInstance(Context context){
		if(mInstance == null){
			mInstance = new OrganCreateHttp(context);
		}
		return mInstance;
	}
	
	public static void clearHttp(){
		mInstance = null;
	}
	
	protected ResultParams params;
	private AsyncHttpClient httpClient;

	/**
	 * Cancels requests made with this instance's context on the most recent client, and does
	 * nothing before the first getClient call.
	 */
	public void cancleRequest(){
		if(httpClient != null){
			httpClient.cancelRequests(mContext, true);
		}
	}
	@Override
	public AsyncHttpClient getClient(){
		if(httpClient != null){
			clearClient(httpClient);
		}
		
		httpClient = initHttpClient();
		return httpClient;
	}
	
	/**
	 * params must be replaced before posting because the callbacks read this field, and a second
	 * call on the same instance replaces it for any request still in flight. The name is recorded
	 * only when the map has that key, so params may hold no input value. The map itself is sent
	 * unchanged as the body.
	 */
	public void doPost(HashMap<String, String> mapValues, HttpEndListener listener) {	    
		params = new ResultParams(httpCode);
		String organizationName = null;
		
		if(mapValues.containsKey("organizationName")){
			organizationName = mapValues.get("organizationName");
			params.addParam(organizationName);
		}
		
		registerHttpEndListener(httpCode, listener);
		
		super.doPost(mContext, getClient(), httpUrl, mapValues, false);
	}
	
	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try{
			int status =  response.getInt("status");	    	
	    	// Status 1 means created: the reply's data object is parsed into an EnterpriseModel
	    	// and added after the status.
	    	if(status == 1){
	    		params.setSuccess(true);
	    		params.addReturnParam(status);
	    		
	    		EnterpriseModel enterprise = new EnterpriseModel(response.getJSONObject("data"));
			    params.addReturnParam(enterprise);
				// The new enterprise becomes the current one: its id goes to MyApplication and to
				// the saved preference, and its name goes to the user info.
				MyApplication.setOrganId(enterprise.getEpId());
				MyApplication.getUserInfo().setOrganName(enterprise.getEpName());
				//保存设置的组织结构ID
				AttendanceSharePreference.setStringValue(mContext, "cur_organID", enterprise.getEpId());
	    	}else{
	    		params.setSuccess(false);
	    		params.addReturnParam(status);
	    		// Known failure statuses show fixed messages; any other value is offered to
	    		// toastStatus, and the generic creation-failure message appears only when that
	    		// returns false.
	    		switch (status) {
				case -3:
					toast(R.string.ap_notExist);
					break;
				case -2:
					toast(R.string.enterprise_exist);
					break;
				case -1:
					toast(R.string.db_fail);
					break;					
				case -5:
					toast(R.string.ap_bindedByOther);
					break;
				default:
					if(!toastStatus(httpCode, status)){
						toast(R.string.enterprise_create_fail);
					}
					break;
				}
	    	}
			httpEnd(httpCode, params);
		}catch (JSONException e) {
			// A reply missing status or data ends here; the fixed parse-failure code is added
			// through the two-argument form with 0, and httpEnd still runs so the listener gets a
			// finished result.
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		// Each failure path marks params unsuccessful, adds its own fixed code and still calls
		// httpEnd, so the listener learns that the request ended.
		params.setSuccess(false);
		params.addReturnParam(0, -2147483645);
		httpEnd(httpCode, params);
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,
			boolean dealed) {
		// The server-disconnect toast is skipped when dealed is true; the result is still marked
		// failed and delivered.
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(0, -2147483646);
		httpEnd(httpCode, params);
	}

}
