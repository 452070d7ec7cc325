/*
 * Sends a GET request that updates a work schedule and one of its time slots, taking all values
 * from a WorkStyleInfoModel, and reports the result to a listener. doGet stores the model in a new
 * ResultParams, builds the query string, registers the listener under httpCode and passes the
 * request to the base class. The response callbacks fill that same params and end with httpEnd, as
 * in the set-default request. The status handling matches that request except for the message
 * shown for -1.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWorkStyleHttp extends BaseAsyncHttpClient 
{
	private final int httpCode = HTTPCode.HTTP_UPDATE_WORKSTYLE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_UPDATE_WORKSYS;
	private Context mContext;
	
	protected ResultParams params;

	public UpdateWorkStyleHttp(Context context)
	{
		mContext = context;
	}
	
	@Override
	public AsyncHttpClient getClient() 
	{
		return initHttpClient();
	}
	
	/**
	 * position picks an entry of the model's time list. A negative position takes begin and end
	 * times from entry 0, but sends the negative value itself as atimeId. For example, position -1
	 * sends the times of slot 0 with atimeId=-1, while position 2 sends slot 2's times and its
	 * timeId. The list must be non-empty and position below its size, or get throws
	 * IndexOutOfBoundsException. bModifyTime is not read.
	 */
	public void doGet(WorkStyleInfoModel infoModel,int position , boolean bModifyTime,HttpEndListener httpEndListener)
	{
		params = new ResultParams(httpCode);
		params.addParam(infoModel);

		StringBuilder url = new StringBuilder(httpUrl);
		url.append("?").append("organizationId").append("=").append(infoModel.getOrganId());
		url.append("&").append("workId").append("=").append(infoModel.getId());
		// A null workDateDetail is sent as an empty value instead of the text null.
		url.append("&").append("workDateDetail").append("=").append(infoModel.getWorkDateDetail() == null ? "" : infoModel.getWorkDateDetail());
		
		// The name is the only value that is URL-encoded; the ids, dates and times are appended as
		// they are.
		url.append("&").append("name").append("=").append(encodeParam(infoModel.getName()));
		url.append("&").append("workDate").append("=").append(infoModel.getWorkDate());
		url.append("&").append("beginTime").append("=").append(infoModel.getTimeList().get(position < 0?0:position).getBeginTime());
		url.append("&").append("endTime").append("=").append(infoModel.getTimeList().get(position < 0?0:position).getEndTime());
		
		if (position<0) 
		{
			url.append("&").append("atimeId").append("=").append(position);
		}else 
		{
			url.append("&").append("atimeId").append("=").append(infoModel.getTimeList().get(position).getTimeId());
		}
		
		// isComplex is the inverse of isSimpleWork: a simple schedule sends 0 and any other sends
		// 1. isdefault sends 1 for the default schedule.
		url.append("&").append("isComplex").append("=").append(infoModel.isSimpleWork()?0:1);
		url.append("&").append("isdefault").append("=").append(infoModel.isDefault()? 1:0);
		
		registerHttpEndListener(  httpCode, httpEndListener );
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess( int statusCode, Header[] headers, String rawJsonResponse, JSONObject json ) 
	{
		try 
		{
			// Only 1 is success. Any other code is recorded, -5 stays silent, and codes not listed
			// here go to toastStatus. A missing or non-numeric status lands in the catch below.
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
					toast("需要修改的工作制度或者工作时间不存在");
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
			
			httpEnd( httpCode, params );
			
		} catch (JSONException e) 
		{
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd( httpCode,  params );
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure( int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean isDealed ) 
	{
		params.setSuccess(false);
		
		// The server-disconnect toast is skipped when isDealed is true. The result is still marked
		// failed and the listener is still notified.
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

	/**
	 * String.valueOf turns a null value into the text null, so a null name is sent as those four
	 * letters. Java platforms must support UTF-8, so the IllegalStateException wrapper is not
	 * expected to be reached.
	 */
	private static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
