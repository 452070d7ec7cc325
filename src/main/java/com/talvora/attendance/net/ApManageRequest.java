/*
 * Sends two AP management calls, delete and remark update, as form POSTs through the shared
 * ApRequest flow. Each call builds a ResultParams holding its inputs and a form map, then hands
 * both to post, which reports the end to the listener under the same request code. Every instance
 * uses one static client. Because getInstance always passes the application context, cancel() on
 * any instance also reaches requests started through the others.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.ResultParams;

import java.util.HashMap;

/**
 * 删除AP（RequestCodes.AP_DELETE，参数 [aid, name]）和改备注（RequestCodes.AP_REMARK，参数 [aid, name, name, remark]）
 */
public class ApManageRequest extends ApRequest {

	/** 各请求共用，cancel 取消其中还没结束的请求 */
	private static AsyncHttpClient client;

	private ApManageRequest(Context context) {
		super(context);
	}

	/** 每次一个新的请求：请求码和参数随各自的请求，先发的不会被后发的覆盖 */
	public static ApManageRequest getInstance(Context context) {
		return new ApManageRequest(context.getApplicationContext());
	}

	@Override
	public AsyncHttpClient getClient() {
		// Created on first use and then reused for the whole process. This replaces the
		// per-instance client that the parent's getClient would create.
		if (client == null) {
			client = initHttpClient();
		}
		return client;
	}

	public void deleteAp(String aid, String name, HttpEndListener lis) {
		ResultParams resultParams = new ResultParams(RequestCodes.AP_DELETE);
		resultParams.addParam(aid);
		resultParams.addParam(name);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		map.put("name", name);
		// The listener gets back [aid, name] in the same order as the form fields, so it can tell
		// which AP the answer is about.
		post(RequestCodes.AP_DELETE, HTTPUrl.HTTP_AP_REMOVE, map, resultParams, lis);
	}

	/**
	 * @param key 找AP用的名称
	 * @param name AP的名称
	 */
	public void updateRemark(String aid, String key, String name, String remark, HttpEndListener lis) {
		ResultParams resultParams = new ResultParams(RequestCodes.AP_REMARK);
		resultParams.addParam(aid);
		resultParams.addParam(key);
		resultParams.addParam(name);
		resultParams.addParam(remark);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		// The server looks the AP up by its current name under "name" and takes the new one from
		// "newName". For example, renaming A to B sends name=A and newName=B, with key A and name
		// B.
		map.put("name", key);
		map.put("newName", name);
		map.put("remark", remark);
		post(RequestCodes.AP_REMARK, HTTPUrl.HTTP_AP_REMARK, map, resultParams, lis);
	}
}
