/*
 * Sends the Wi-Fi switch, SSID and password changes of an AP to one settings URL. The three public
 * setters differ only in the request code they pass to send. send posts the whole modified
 * ApModel, not just the changed field, and returns false without sending when isRunning reports
 * the same code is still in flight.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.HTTPUrl;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.model.ApModel;
import com.talvora.attendance.model.ResultParams;

import java.util.HashMap;

/**
 * 改AP的 Wi-Fi 开关、名称、密码：发出改过的副本，结束于 AP_SWITCH / AP_SSID / AP_PASSWORD，参数 [aid, 副本]。
 * 同一种修改还没结束时不再发出，返回 false
 */
public class ApSettingRequest extends ApRequest {

	private ApSettingRequest(Context context) {
		super(context);
	}

	/** 每次一个新的请求：请求码和参数随各自的请求，先发的修改不会被后发的覆盖 */
	public static ApSettingRequest getInstance(Context context) {
		return new ApSettingRequest(context.getApplicationContext());
	}

	public boolean setSwitch(ApModel item, HttpEndListener lis) {
		return send(RequestCodes.AP_SWITCH, item, lis);
	}

	public boolean setSsid(ApModel item, HttpEndListener lis) {
		return send(RequestCodes.AP_SSID, item, lis);
	}

	public boolean setPassword(ApModel item, HttpEndListener lis) {
		return send(RequestCodes.AP_PASSWORD, item, lis);
	}

	private boolean send(int code, ApModel item, HttpEndListener lis) {
		// The check comes before any params, listener or form are built. A refused call therefore
		// registers nothing and reaches no one.
		if (isRunning(code)) {
			return false;
		}
		ResultParams resultParams = new ResultParams(code);
		resultParams.addParam(item.getAid());
		resultParams.addParam(item);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aid", item.getAid());
		map.put("id", item.getId());
		map.put("name", item.getName());
		// Every field of the copy goes out on each call, with enabled encoded as "1" or "0". The
		// copy must already hold the current values of the settings that are not being changed.
		map.put("enabled", item.isEnabled() ? "1" : "0");
		map.put("ssid", item.getSsid());
		map.put("password", item.getPassword(false));
		post(code, HTTPUrl.HTTP_AP_SETTING, map, resultParams, lis);
		return true;
	}
}
