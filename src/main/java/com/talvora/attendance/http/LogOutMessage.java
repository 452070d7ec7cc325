/*
 * Posts logout notifications to listeners through httpEnd with no network traffic; getClient
 * returns null and the HTTP callbacks do nothing. Both notify methods report success under
 * EVENT_LOGOUT_MSG. Listeners can tell them apart only by the params: notify adds the account and
 * message, while notifyOutOfDate adds none.
 */
package com.talvora.attendance.http;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class LogOutMessage extends BaseAsyncHttpClient{
	private final int httpCode = HTTPCode.EVENT_LOGOUT_MSG;

	public LogOutMessage() {
		super();
	}

	@Override
	public AsyncHttpClient getClient() {
		return null;
	}
	
	public void notify(boolean force,String userAccount,String message)
	{		
		ResultParams params = new ResultParams(httpCode);
		params.setSuccess(true);
		// userAccount is added before message, so listeners read them in that order.
		params.addParam(userAccount);
		params.addParam(message);
		httpEnd(httpCode, params);
	}
        /**
         * Holds the same code as httpCode, so both methods reach the same listeners.
         */
        private final int httpCode_outdate = HTTPCode.EVENT_LOGOUT_MSG;
        public void notifyOutOfDate()
	{
		ResultParams params = new ResultParams(httpCode_outdate);
		params.setSuccess(true);		
		httpEnd(httpCode_outdate, params);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {		
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		
	}
	@Override
	protected void onHttpTimeLong() {
		this.httpTimeLong(httpCode, 5000);
	}

}
