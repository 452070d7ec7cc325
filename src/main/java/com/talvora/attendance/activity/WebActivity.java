/*
 * onCreate builds the page in a fixed order: the setLayout hook, then the WebView with scripting
 * and the JsInterfaceCallBack bridge, then a client that forwards finishes and errors to
 * onPageLoad, and last the URL, initViews and loading. Subclasses may override setLayout,
 * initViews and onPageLoad. The back key walks the page history before closing.
 */
package com.talvora.attendance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.talvora.attendance.JsInterfaceCallBack;
import com.talvora.attendance.R;
import com.talvora.attendance.SelfWebViewClient;

/**
 * 网页：标题栏显示传入的标题，页面里的脚本可通过 JsInterfaceCallBack 再打开一个网页
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	public static final String DATA_URL = "url";
	public static final String DATA_TITLE = "title";

	protected WebView webView;
	protected String pageUrl;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, since the WebView comes from this layout.
		setLayout();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the bridge under the name "JsInterface".
		webView.addJavascriptInterface(new JsInterfaceCallBack(this), "JsInterface");
		webView.setWebViewClient(new SelfWebViewClient(this) {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onPageLoad(url, view.getTitle(), true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On error the description goes in the title slot and success is false.
				onPageLoad(failingUrl, description, false);
			}
		});
		pageUrl = getIntent().getStringExtra(DATA_URL);
		initViews();
		// A missing or empty URL leaves the view unloaded.
		if (!TextUtils.isEmpty(pageUrl)) {
			webView.loadUrl(pageUrl);
		}
	}

	protected void setLayout() {
		setContentView(R.layout.activity_webview);
	}

	protected void initViews() {
		setTitleText(getIntent().getStringExtra(DATA_TITLE));
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
	}

	/** 页面加载结束 */
	protected void onPageLoad(String page, String title, boolean success) {
	}

	@Override
	public void onClick(View v) {
		if (v == titleLeft) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// History comes first, so back returns to earlier pages before it closes the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	public static void launch(Activity act, String url, String title) {
		Intent intent = new Intent(act, WebActivity.class);
		intent.putExtra(DATA_URL, url);
		intent.putExtra(DATA_TITLE, title);
		startActivity(act, intent);
	}
}
