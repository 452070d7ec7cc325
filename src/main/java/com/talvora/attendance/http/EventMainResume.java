/*
 * Broadcasts a main-resume event through the same listener channel as the HTTP requests, with no
 * network traffic. mainResume logs the event, then calls httpEnd under the EVENT_MAINRESUME code.
 */
package com.talvora.attendance.http;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class EventMainResume extends BaseAsyncHttpClient {
    private final int httpCode = HTTPCode.EVENT_MAINRESUME;

    @Override
    public AsyncHttpClient getClient() {
        // Returns null because this class never sends a request.
        return null;
    }

    public void mainResume() {
        MyLog.v("EVENT", "EventMainResume - mainResume");
        // Listeners registered for this code receive a ResultParams that holds only the code, with
        // no params or return values added.
        httpEnd(httpCode, new ResultParams(httpCode));
    }

    @Override
    protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {

    }

    @Override
    protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                       JSONObject errorResponse, boolean dealed) {

    }

    @Override
    protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {

    }

    @Override
    protected void onHttpTimeLong() {

    }
}
