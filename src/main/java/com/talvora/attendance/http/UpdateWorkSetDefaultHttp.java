/*
 * Sends a GET request that marks one work schedule of an organization as the default, then reports
 * the outcome to a listener. doGet puts the two ids into a new ResultParams and builds the query
 * string. It then registers the listener under httpCode and hands the request to the base class.
 * Each of the success, server-failure and net-failure callbacks adds a return value to that same
 * params and calls httpEnd with httpCode. Since params is a single field, a second doGet before
 * the first reply replaces the object the pending callbacks write to.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWorkSetDefaultHttp extends BaseAsyncHttpClient 
{
	private final int httpCode = HTTPCode.HTTP_UPDATE_WORKSTYLE_SETDEFAULT;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_UPDATE_WORKSYS_SETDEFAULT;
	private Context mContext;
	
	protected ResultParams params;

	public UpdateWorkSetDefaultHttp(Context context)
	{
		mContext = context;
	}
	
	@Override
	public AsyncHttpClient getClient() 
	{
		return initHttpClient();
	}
	
	/**
	 * The ids are appended as they are, without URL encoding. For example, organId 12 and workId 7
	 * give httpUrl?organizationId=12&workId=7.
	 */
	public void doGet(String organId, String workId , HttpEndListener httpEndListener)
	{
		params = new ResultParams(httpCode);
		params.addParam(organId);
		params.addParam(workId);

		StringBuilder url = new StringBuilder(httpUrl);
		url.append("?").append("organizationId").append("=").append(organId);
		url.append("&").append("workId").append("=").append(workId);
		
		// The listener is registered before the request is sent, under the same httpCode that
		// every callback later passes to httpEnd.
		registerHttpEndListener(  httpCode, httpEndListener );
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess( int statusCode, Header[] headers, String rawJsonResponse, JSONObject json ) 
	{
		try 
		{
			// getInt throws JSONException when status is missing or not numeric, which the catch
			// below turns into a failed result. Only 1 counts as success. Any other code is still
			// stored as the return value; -5 shows no toast, and codes not listed here go to
			// toastStatus.
			int status = json.getInt("status");
			if(status == 1)
			{
				params.setSuccess(true);
				params.addReturnParam(status);

			}else
			{
				params.setSuccess(false);
				params.addReturnParam(status);
				
				if ( status == -1 )
				{
					toast("参数错误");
					
				}else if ( status == -2 )
				{
					toast("该工作制下不存在该工作时间");
					
				}else if (status == -3) 
				{
					toast(R.string.organ_notExist);
					
				}else if (status == -4) 
				{
					toast("该公司只有一个默认工作制，不能修改为非默认工作制");
					
				}else if (status == -5) 
				{
					
				}else if (status == -6) 
				{
					toast(R.string.nopermission);
				}else 
				{
					toastStatus(httpCode, status);
				}
			}
			
			// This sits after both branches, so the listener is notified on success and on every
			// handled status code.
			httpEnd( httpCode, params );
			
		} catch (JSONException e) 
		{
			params.setSuccess(false);
			// The parse-failure path uses the two-argument addReturnParam with 0 first, and its
			// own constant, unlike the server and net failure paths.
			params.addReturnParam(0, -2147483644);
			httpEnd( httpCode,  params );
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure( int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean isDealed ) 
	{
		params.setSuccess(false);
		
		// The shared server-disconnect toast appears only when isDealed is false. The failure
		// constant and httpEnd follow in both cases.
		if(!isDealed)
			MyApplication.getApplication().toastServerDisconnect();
		
		params.addReturnParam(-2147483646);
		httpEnd( httpCode,  params );
	}

	@Override
	protected void onHttpNetFailure( int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse ) 
	{
		params.setSuccess(false);
		
		MyApplication.getApplication().toastNetDisconnect();
		
		params.addReturnParam(-2147483645);
		httpEnd( httpCode,  params );
	}

	@Override
	protected void onHttpTimeLong() 
	{
		
	}
}
