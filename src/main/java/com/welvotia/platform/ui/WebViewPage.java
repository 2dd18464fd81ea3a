/*
 * Builds a LinearLayout that holds one ProgressWebView, configured with JavaScript on, zoom off,
 * saved form data and UTF-8 text. The constructor creates it through initUI, so the view exists
 * right after construction. loadUrl passes straight to that web view. setActivity and
 * setTitleTextView only store references, and the public upload callbacks and result codes are
 * left for callers to fill in and match.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * webViews 公共的 UI 类
 */
public class WebViewPage extends LinearLayout{
	public ProgressWebView webView;
	private Activity activity;
	TextView titleTextView;

	public ValueCallback<Uri> mUploadMessage;//file upload callback (pre-Android 5.0)
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;//file upload callback (Android 5.0 (API level 21) or more)
	public final static int FILECHOOSER_RESULTCODE=1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5=2;

	public WebViewPage(Context context) {
		super(context);
		initUI(context);
	}
	public void setActivity(Activity activity){
		this.activity=activity;
	}
	/**
	 * Protected so a subclass can override it, but it runs from the constructor, so an override
	 * runs before the subclass's own field initializers do.
	 */
	protected void initUI(Context context){
		this.webView=new ProgressWebView(context);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight=1;
		addView(webView,params);
	}
	public void setTitleTextView(TextView txv){
		this.titleTextView=txv;
	}
	public void loadUrl(String url){
		webView.loadUrl(url);
	}

}
