/*
 * Lets page JavaScript call loadUrl, which passes the given URL and title to WebActivity.launch
 * with the held activity.
 */
package com.talvora.attendance;

import android.webkit.JavascriptInterface;

import com.talvora.attendance.activity.WebActivity;

public class JsInterfaceCallBack
{
	private WebActivity act;
	
	public JsInterfaceCallBack(WebActivity act)
	{
		this.act = act;
	}
	
	@JavascriptInterface
	public void loadUrl(String title, String url)
	{
		WebActivity.launch(act, url, title);
	}
}
