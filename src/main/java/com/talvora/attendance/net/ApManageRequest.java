package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.ResultParams;

import java.util.HashMap;

/**
 * 删除AP（RequestCodes.AP_DELETE，参数 [aid, name]）和改备注（RequestCodes.AP_REMARK，参数 [aid, name, name, remark]）
 */
public class ApManageRequest extends ApRequest {

	private static ApManageRequest mInstance;

	private ApManageRequest(Context context) {
		super(context);
	}

	/**
	 * The instance is built on the application context, so the shared instance does not keep a
	 * caller's Activity.
	 */
	public static ApManageRequest getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ApManageRequest(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * aid and name are kept as params 0 and 1 for the listener.
	 */
	public void deleteAp(String aid, String name, HttpEndListener lis) {
		ResultParams resultParams = new ResultParams(RequestCodes.AP_DELETE);
		resultParams.addParam(aid);
		resultParams.addParam(name);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		map.put("name", name);
		post(RequestCodes.AP_DELETE, HTTPUrl.HTTP_AP_REMOVE, map, resultParams, lis);
	}

	/**
	 * @param key 找AP用的名称
	 * @param name AP的名称
	 */
	public void updateRemark(String aid, String key, String name, String remark, HttpEndListener lis) {
		ResultParams resultParams = new ResultParams(RequestCodes.AP_REMARK);
		// The params keep key and name apart, so the listener sees both the old and the new name.
		resultParams.addParam(aid);
		resultParams.addParam(key);
		resultParams.addParam(name);
		resultParams.addParam(remark);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		map.put("name", key);
		map.put("newName", name);
		map.put("remark", remark);
		post(RequestCodes.AP_REMARK, HTTPUrl.HTTP_AP_REMARK, map, resultParams, lis);
	}
}
