/*
 * Fetches the rule list of one elastic setting by elasticId and delivers it as ElasticRuleModel
 * objects to the GET_ELASTIC_RULES listener. request keeps the context and source in fields, fills
 * a new ResultParams, registers the listener and sends the query through a hand-built URL.
 * onHttpSuccess later reads the same source when it builds each rule. The success, parse-failure,
 * server-failure and network-failure paths all end in httpEnd with success set.
 */
package com.talvora.attendance.task;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ElasticRuleModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取一个弹性设置的规则列表，结果发给 GET_ELASTIC_RULES 的监听者。
 * 请求参数：0 来源，1 elasticId，2 用户标识；返回参数：0 status，1 msg，2 ArrayList&lt;ElasticRuleModel&gt;（成功时）。
 * status -2200 没有打卡规则，-2004 没有对应的工作制
 */
public class ElasticRuleTask extends BaseAsyncHttpClient {

	private final int httpCode = RequestCodes.GET_ELASTIC_RULES;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_WORKSYS_ELASTIC_RULES;

	private Context mContext;
	/**
	 * Kept between request and onHttpSuccess because each parsed rule needs it; a second request
	 * made before the first answer arrives would replace it.
	 */
	private String source;
	protected ResultParams params;

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * 用户由请求的 uid 确定，userToken 只随结果带回
	 */
	public void request(Context context, String source, String elasticId, String userToken, HttpEndListener l) {
		mContext = context;
		this.source = source;
		params = new ResultParams(httpCode);
		params.addParam(source);
		params.addParam(elasticId);
		params.addParam(userToken);

		StringBuilder url = new StringBuilder(httpUrl);
		// Only elasticId is sent; source and userToken stay on the client.
		url.append("?").append("elasticId").append("=").append(elasticId);
		registerHttpEndListener(httpCode, l);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.setSuccess(status == 1);
			params.addReturnParam(status);
			params.addReturnParam(response.optString("msg", null));
			if (status == 1) {
				ArrayList<ElasticRuleModel> rules = new ArrayList<ElasticRuleModel>();
				// optJSONArray lets a success without data give an empty list instead of failing.
				JSONArray array = response.optJSONArray("data");
				int size = array == null ? 0 : array.length();
				for (int i = 0; i < size; i++) {
					// The user and organization ids are read from MyApplication when the answer
					// arrives, not when the request was made.
					rules.add(new ElasticRuleModel(array.getJSONObject(i), source, MyApplication.getUserId_2(),
							MyApplication.getOrganId()));
				}
				// The list is added only on success, so position 2 exists only when success is
				// true.
				params.addReturnParam(rules);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// Position 0 is the status slot named in the class comment.
			params.addReturnParam(0, STATUS_FAIL_EXCEPTION);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		params.addReturnParam(STATUS_FAIL_SERVER);
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(STATUS_FAIL_NET);
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}

	/**
	 * Empty, so no slow-response notice is sent.
	 */
	@Override
	protected void onHttpTimeLong() {
	}
}
