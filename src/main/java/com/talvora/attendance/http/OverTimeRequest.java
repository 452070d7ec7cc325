/*
 * Reuses the whole leave-list flow of AskLeaveRequest for overtime records.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.OverTimeModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某员工某日的加班记录；参数与返回同 AskLeaveRequest，记录为 OverTimeModel
 */
public class OverTimeRequest extends AskLeaveRequest {

	public OverTimeRequest(Context context) {
		super(context);
		// The parent's field initializers run inside super, so these assignments replace them
		// before any request reads httpCode or httpUrl.
		httpCode = RequestCodes.OVER_TIME_LIST;
		httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_GET_OVERTIMES;
	}

	@Override
	protected Object parseItem(JSONObject jo, String userId) throws JSONException {
		return new OverTimeModel(jo, "", userId, MyApplication.getOrganId());
	}
}
