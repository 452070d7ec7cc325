/*
 * Fetches the list of join applications for an organization. doGet puts organId into the query,
 * registers the listener and sends the GET without checking for a request that is already running.
 * For status 1, the success callback parses every entry of data into an ApplyJoinModel and returns
 * the list after the status. Status -2 also counts as success but adds no list, so callers must
 * not expect a second return slot in that case.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ApplyJoinModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**获取公司申请记录*/
public class GetUserApplyJoinHttp extends BaseAsyncHttpClient{
	
	private final int httpCode = HTTPCode.HTTP_ORGAN_GETUSERAPPLY;
	
	/**查询申请员工列表接口地址*/
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_GET_USERAPPLY;
	private Context mContext;
	
	/**发送时带的参数*/
	protected ResultParams params;
	
	public GetUserApplyJoinHttp(Context mContext){
		super();
		this.mContext = mContext;
	}
	
	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**查询申请员工列表*/
	public void doGet(String organId,HttpEndListener listener){
		StringBuilder builder = new StringBuilder(httpUrl);
		builder
		.append("?")
		.append("organizationId")
		.append("=")
		.append(organId);

		// No request values are stored, because the callback needs nothing from the request.
		params = new ResultParams(httpCode);
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), builder.toString(), null, false);
	}
	

	/*
	    -1 : 申请记录获取失败
	    -2：暂无记录
	    1：成功
			-3：没有权限
	 */
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		
		try {
			int status = response.getInt("status");
			
			params.setSuccess(false);
			// The status always goes first, ahead of any list.
			params.addReturnParam(status);
			
			if(status == 1){
				params.setSuccess(true);

				ArrayList<ApplyJoinModel> data = new ArrayList<ApplyJoinModel>();
				
				// With status 1 the data array is required; if it is missing, an exception is
				// thrown and handled in the catch block.
				JSONArray array = response.getJSONArray("data");
				int size = array.length();
				for(int i = 0 ; i < size ; i++){
					data.add(new ApplyJoinModel(array.getJSONObject(i)));
				}
				
				params.addReturnParam(data);
			}else if(status == -1){
				toast("获取申请记录失败");
			}else if(status == -2){
			  // Success with only the status slot; no empty list is added.
			  params.setSuccess(true);
			} else if(status == -3){
				toast(R.string.nopermission);
      }else{
				// Statuses not handled above use the shared status toast.
				toastStatus(httpCode, status);
			}
			
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			// Also reached when data is missing under status 1; the status added earlier stays in
			// params.
			params.setSuccess(false);
			params.addReturnParam(0,-2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		// The toast is skipped when the base class has already handled the failure.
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
		// Hands the request code and 5000 to the base class's slow-response handling.
		httpTimeLong(httpCode, 5000);
	}

}
