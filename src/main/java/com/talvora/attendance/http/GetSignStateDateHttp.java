/*
 * Fetches, for one organization, employee and date, the work periods, the employee's sign state
 * for each period, and the earliest and latest sign times. doGet builds the query string and keeps
 * organId, userId and date in params, so the success callback can pass them into each
 * SignTimeModel. It then registers the listener and sends the GET. The success callback turns the
 * JSON into lists and appends them to params. The success, parse-error, server-failure and
 * network-failure paths all end in httpEnd, while a slow response does nothing.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignTimeModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**<br/>
 * 获取公司/员工指定日期的<br/>
 * 工作时间及签到状态，<br/>
 * 并一并获取最早和最晚签到时间
 */
public class GetSignStateDateHttp extends BaseAsyncHttpClient {
	
	/**当前接口标识码*/
	private final int httpCode = HTTPCode.HTTP_ORGAN_GET_SIGNSTATE;
	
	/**获取工作时间接口地址*/
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_GET_SIGNTIME;
	
	/**
	 * Context passed to the base doGet call.
	 */
	private Context mContext;
	
	public GetSignStateDateHttp(Context mContext){
		super();
		this.mContext = mContext;
	}
	
	
	/**发送时带的参数*/
	protected ResultParams params;
	

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	
	/**请求HTTP流程*/
	public void doGet(String organId,String date,String userId,HttpEndListener listener){
		// The values are appended as given; for example, organId A, date D and userId U produce
		// httpUrl?organizationId=A&date=D&userId=U.
		StringBuilder builder = new StringBuilder(httpUrl);
		builder.append("?")
				.append("organizationId").append("=").append(organId)
				.append("&")
				.append("date").append("=").append(date)
				.append("&")
				.append("userId").append("=").append(userId);
		
		params = new ResultParams(httpCode);
		// Order matters: onHttpSuccess reads index 0 as organId, 1 as userId and 2 as date, while
		// the query string puts date before userId.
		params.addParam(organId);
		params.addParam(userId);
		params.addParam(date);
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), builder.toString(), null, false);
	}
	
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse,JSONObject response) {
		
		try {
			int status = response.getInt("status");
			// These casts rely on doGet having stored the three strings in exactly this order.
			String organId = (String) params.getParamAtIndex(0);
			String userId = (String) params.getParamAtIndex(1);
			String date = (String) params.getParamAtIndex(2);
			
			// Slot 0 of the return params holds the status for every response that parses.
			params.addReturnParam(status);
						
			//status 1,成功，查询到相关信息和工作制
			if(status == 1){
				params.setSuccess(true);
				
				//获取工作制列表
				ArrayList<WorkStyleTime> list = new ArrayList<WorkStyleTime>();
				ArrayList<SignTimeModel> timeList = new ArrayList<SignTimeModel>();
				//有timeSys时为工作制时间段数组，否则直接返回起始时间和截止时间
				if(response.has("timeSys")){
					JSONArray array = response.getJSONArray("timeSys");
					if(array != null){
						int size = array.length();
						
						if(size > 0){
							for(int i = 0 ; i < size; i ++){
								list.add(new WorkStyleTime(array.getJSONObject(i)));
							}
						}
					}
				}else{
					//获取起始时间
					WorkStyleTime workTime = new WorkStyleTime();
					if(response.has("beginTime")){
						workTime.setBeginTime(response.getString("beginTime"));
					}
					//获取截止时间
					if(response.has("endTime"))
						workTime.setEndTime(response.getString("endTime"));
					
					list.add(workTime);
				}
				
				// Slot 1 holds the work-period list, which is empty when timeSys is an empty
				// array.
				params.addReturnParam(list);
				
				//获取当前员工各时间段的签到状态
				if(response.has("signInfos")){
					JSONArray array = response.getJSONArray("signInfos");
					if(array != null){
						int size = array.length();
						
						if(size > 0){
							for(int i = 0 ; i < size; i ++){
								// Each sign entry is tagged with the request's userId, date and
								// organId.
								timeList.add(new SignTimeModel(array.getJSONObject(i),userId,date,organId));
							}
						}
					}
				}
				
				// Slot 2 holds the sign states and is empty when signInfos is missing. The
				// earliest and latest times follow only when present, so when only latestTime is
				// sent it lands in slot 3.
				params.addReturnParam(timeList);
				
				//最早签到时间
				if(response.has("earliestTime"))
					params.addReturnParam(response.getString("earliestTime"));
				
				//最晚签到时间
				if(response.has("latestTime"))
					params.addReturnParam(response.getString("latestTime"));
				
			}else{
				// Error statuses leave just the status slot; the codes handled below show fixed
				// messages, and any others fall back to toastStatus.
				params.setSuccess(false);
				
				switch(status){
				case -3: // -3：员工不存在
					toast("员工不存在");
					break;
				case -5: // -5：员工没有绑定MAC地址
					toast("员工没有绑定MAC地址");
					break;
				case -6: // -6：公司没有绑定考勤机
					toast("公司没有绑定考勤机");
					break;
				case -7://-7：没有查询到数据
					toast("没有查询到数据，没有抓取到记录");
					break;
				case -2://-2：员工没有绑定工作制
					toast("员工没有绑定工作制");
					break;
				case -4://-4：员工没有绑定工作制
					toast("员工没有绑定工作制");
					break;
				case -1://-1：查询失败
					toast("查询失败");
					break;
				case -8://-8：没有权限
					toast(R.string.nopermission);
					break ;
				default:
					toastStatus(httpCode, status);
					break;
				}
			}
			
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			// Values added before the exception, such as the status, stay in params, so listeners
			// must check success before reading the slots.
			params.setSuccess(false);
			params.addReturnParam(0,-2147483644);
			e.printStackTrace();
			httpEnd(httpCode, params);
		}
		
	}

	
	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		params.setSuccess(false);
		
		// The toast is skipped when the base class has already handled the failure.
		if(!dealed)
			MyApplication.getApplication().toastServerDisconnect();
		
		params.addReturnParam(0,-2147483646);
		
		httpEnd(httpCode, params);
	}



	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		
		MyApplication.getApplication().toastNetDisconnect();
		
		params.addReturnParam(0,-2147483645);
		
		httpEnd(httpCode, params);
	}



	/**
	 * Left empty, so a slow response produces no notice here, unlike the requests that call
	 * httpTimeLong.
	 */
	@Override
	protected void onHttpTimeLong() {
		
	}

}
