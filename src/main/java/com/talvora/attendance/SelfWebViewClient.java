/*
 * Logs every URL a WebView is about to navigate to at error level, then returns the default
 * WebViewClient decision.
 */
package com.talvora.attendance;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvora.attendance.util.MyLog;

public class SelfWebViewClient extends WebViewClient {
    private final String TAG = "WebView";
    private Activity act;
    public SelfWebViewClient(Activity act){
        this.act = act;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MyLog.e(TAG, "shouldOverrideUrlLoading: " + url);

        // The base class returns false, so the WebView loads the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
