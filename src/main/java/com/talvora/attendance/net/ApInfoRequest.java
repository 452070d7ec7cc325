/*
 * Posts aid and name to the AP info URL through ApRequest.post. The same two values are stored as
 * request parameters of an AP_INFO result, so they travel back to the listener together with the
 * reply.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.ResultParams;

import java.util.HashMap;

/**
 * 取一个AP的最新配置，结束于 RequestCodes.AP_INFO：参数 [aid, name]，返回 [status, ApModel]
 */
public class ApInfoRequest extends ApRequest {

	public ApInfoRequest(Context context) {
		super(context);
	}

	public void request(String aid, String name, HttpEndListener lis) {
		ResultParams resultParams = new ResultParams(RequestCodes.AP_INFO);
		resultParams.addParam(aid);
		resultParams.addParam(name);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		map.put("name", name);
		post(RequestCodes.AP_INFO, HTTPUrl.HTTP_AP_INFO, map, resultParams, lis);
	}
}
