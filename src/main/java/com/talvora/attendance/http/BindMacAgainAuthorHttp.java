/*
 * Sends a GET with userMobile and organizationId to a fixed URL and reports the outcome to
 * listeners registered under this class's request code. doGet creates a ResultParams holding the
 * mobile, registers the listener and sends through the base GET path. Then one of the three hooks
 * sets the success flag and status and calls httpEnd. getInstance shares one lazily created
 * instance until clearHttp drops it.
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

public class BindMacAgainAuthorHttp extends BaseAsyncHttpClient
{
    /**
     * Keeps the context given on the first getInstance call; later calls reuse it and ignore their
     * own context.
     */
    private static BindMacAgainAuthorHttp mInstance = null;

    private    final String      httpUrl  = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_BINDAGAIN_AUTHOR;
    private    final int         httpCode = HTTPCode.HTTP_ORAGN_BINDAGAIN_AUTHOR;
    private    Context           mContext;
    /**
     * Replaced by every doGet, so the hooks always fill in the params of the most recent request.
     */
    protected  ResultParams      params;
    private    AsyncHttpClient   httpClient;

    public BindMacAgainAuthorHttp(Context context)
    {
        mContext = context;
    }

    public static BindMacAgainAuthorHttp getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BindMacAgainAuthorHttp(context);
        }
        return mInstance;
    }

    public static void clearHttp() {
        mInstance = null;
    }

    // 取消请求
	public void cancleRequest()
	{
		// Cancels only requests sent with mContext on the latest client, because getClient
		// replaces httpClient each time.
		if (httpClient != null) {
            // true: 允许中断正在执行的请求
            httpClient.cancelRequests(mContext, true);
        }
	}

    @Override
    public AsyncHttpClient getClient()
    {
        if (httpClient != null)
            clearClient(httpClient);
        httpClient = initHttpClient();
        return httpClient;
    }

    public void doGet(String organId, String usermobile,HttpEndListener listener){

        StringBuilder url = new StringBuilder(httpUrl);
        url.append("?").append("userMobile")       .append("=").append(usermobile);
        url.append("&").append("organizationId")   .append("=").append(organId);

        // The mobile is the first param, and status goes in as a return param once the response
        // arrives.
        params = new ResultParams(httpCode);
        params.addParam(usermobile);

        // Registered before sending so the listener is already in place when any hook calls
        // httpEnd.
        registerHttpEndListener(httpCode, listener);
        super.doGet(mContext, getClient(), url.toString(), null, false);
    }

    @Override
    protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
        try {
            // Status 1 is success, and -2 shows the no-permission toast. Other values go through
            // toastStatus. A missing or non-int "status" throws, and the catch marks
            // STATUS_FAIL_EXCEPTION at return index 0.
            int status = response.getInt("status");
            params.addReturnParam(status);
            if (status == 1) {
                params.setSuccess(true);
            } else {
                params.setSuccess(false);
                switch (status) {
                    case -2:
                        toast(R.string.nopermission);
                        break;
                    default:
                        toastStatus(httpCode, status);
                        break;
                }
            }
            httpEnd(httpCode, params);
        } catch (JSONException e) {
            params.setSuccess(false);
            e.printStackTrace();
            params.addReturnParam(0, BaseAsyncHttpClient.STATUS_FAIL_EXCEPTION);
            httpEnd(httpCode, params);
        }
    }

    @Override
    protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
        params.setSuccess(false);
        // Only undealt failures show the generic server-disconnect toast, since dealed ones were
        // already handled by the base class.
        if (!dealed) {
            MyApplication.getApplication().toastServerDisconnect();
        }
        params.addReturnParam(0, STATUS_FAIL_SERVER);
        httpEnd(httpCode, params);
    }

    @Override
    protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
        params.setSuccess(false);
        MyApplication.getApplication().toastNetDisconnect();
        params.addReturnParam(STATUS_FAIL_NET);
        httpEnd(httpCode, params);
    }

    @Override
    protected void onHttpTimeLong() {

    }
}
