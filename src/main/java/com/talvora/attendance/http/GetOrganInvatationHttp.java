/*
 * Fetches the invitations that organizations have sent to the current user and hands them to a
 * registered listener. doGet skips the request when one with the same code is already running,
 * unless forced. Otherwise it creates a fresh ResultParams, registers the listener and starts the
 * GET. The base class then calls one of the onHttp callbacks, and each callback fills params and
 * finishes through httpEnd. On success the listener receives the status, the invitation list and
 * the number of invitations whose state is 1.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.InvatationModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公司<br/>
 * 邀请信息
 */
public class GetOrganInvatationHttp extends BaseAsyncHttpClient {
	
	private final String TAG = "GetOrganInvatationHttp";
	/**
	 * 接口标志
	 */
	private final int httpCode = HTTPCode.HTTP_USER_VIEWINVITATION_FROMORG;
	
	/**
	 * 公司邀请操作接口地址
	 */
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_VIEWINVITION_FROMORG;
	
	/**
	 * Context passed to the base doGet call for every request.
	 */
	private Context mContext;
	
	/**发送时带的参数*/
	protected ResultParams params;
	
	
	public GetOrganInvatationHttp(Context mContext){
		super();
		this.mContext = mContext;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	
	/**
	 * 请求公司邀请信息
	 * @param force 为true时即使同一接口正在请求也重新请求
	 * @param listener
	 */
	public void doGet(boolean force,HttpEndListener listener){
		
		// Without force, a second call made while this code is still on the run list returns
		// silently, so its listener is never registered or called.
		if(!force && isRunning(httpCode)){
			MyLog.e("runlist",httpUrl+":"+httpCode+" is running");
			return;
		}
		
		
		// A new ResultParams on each call, so returned values never carry over from an earlier
		// request.
		params = new ResultParams(httpCode);

		this.registerHttpEndListener(httpCode, listener);
		// Added to the run list before the request starts, so the running check in a later call
		// can see it.
		addToRunList(httpUrl,httpCode);
		super.doGet(mContext, 
				getClient(), 
				httpUrl, 
				null, 
				false);
	}

	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		
		try {
			int status = response.getInt("status");
			params.setSuccess(false);
			params.addReturnParam(status);
			
			int stateSize = 0;
			
			// Status 0 also counts as success; it yields an empty list and a count of 0, because
			// only status 1 reads the data array.
			if(status == 1 || status == 0){
				params.setSuccess(true);
				ArrayList<InvatationModel> data = new ArrayList<InvatationModel>();
				if(status == 1){
					
					JSONArray array = response.getJSONArray("data");
					InvatationModel m;
					int size = array.length();
					for(int i = 0 ; i < size ; i++){
						m = new InvatationModel(array.getJSONObject(i));
						data.add(m);
						
						// Counts entries whose state is 1; for example, states 1, 0, 1 give
						// stateSize 2.
						if(m.getState() == 1)
							stateSize ++;
						MyLog.a("stateSize = " + stateSize);
					}
					
				}
				
				// Return slots on success are the status, then the list, then the count.
				params.addReturnParam(data);
				params.addReturnParam(stateSize);
				
			}else{
				// Any other status leaves success false, with only the status in the return
				// params.
				toastStatus(httpCode, status);
			}
			
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			// A missing or mistyped field ends up here; httpEnd is still called, with success
			// false.
			params.setSuccess(false);
			params.addReturnParam(0,-2147483644);
			
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		// The toast is skipped when the base class reports the failure as already handled.
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		
		
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}

	
}
