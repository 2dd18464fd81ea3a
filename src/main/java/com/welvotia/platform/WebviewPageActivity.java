/*
 * Shows a web page in an activity. The address comes from the "webview_url" extra, or from
 * Constants.getSdkPrivacyUrl() when that extra is absent, and an empty address closes the activity
 * at once. initProgressWebView builds and configures the ProgressWebView, then loads the page, or
 * an inline notice when there is no network. It also installs clients that keep links in the view,
 * shorten the title and open file pickers, whose callbacks wait in fields until onActivityResult
 * answers them by request code. Pages reach Java through the "KKKSDK" object, whose getUserInfo
 * compares pageUrl, updated at each page start, with url.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.ui.ProgressWebView;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewPageActivity extends Activity {
	private ProgressWebView progressWebView;
	/**
	 * Address chosen in onCreate; it is loaded first and serves as the origin reference in
	 * getUserInfo.
	 */
	private String url;
	//当前显示的页面地址，getUserInfo 只回答与 url 同源的页面
	private volatile String pageUrl;
	private TextView titleView;
    protected ValueCallback<Uri> uploadFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		// If the extra is present but holds null, the result is null rather than the default, and
		// the empty check below then ends the activity.
		url = getIntent().hasExtra("webview_url") ? getIntent().getStringExtra("webview_url") : Constants.getSdkPrivacyUrl();
		if (TextUtils.isEmpty(url)) {
			ToastUtil.getToastUtil().showToast("url为空");
			// finish() only schedules the close, so the return is needed to stop building views
			// for an empty address.
			finish();
			return;
		}
		
		try {
			// The hardware-acceleration flag is set only from API 11 on, and any exception it
			// throws is just printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// requestWindowFeature must run before setContentView, which is why it comes after the
		// flags and before the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtils.getResId(this, "layout", "gowan_webview_page"));
		// The back button steps back through the web history via doFinish, while the close icon
		// below finishes the activity directly.
		Button backView = findViewById(FindResHelper.RId("gowan_webview_back"));
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		
		titleView = (TextView) findViewById(ResUtils.getResId(
					WebviewPageActivity.this, "id", "gowan_webview_title"));
		ImageView closeIcon = findViewById(ResUtils.getResId(WebviewPageActivity.this, "id", "gowan_close"));
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initProgressWebView(this);
	}
	private void initProgressWebView(Context context) {
		progressWebView = new ProgressWebView(this);
		progressWebView.setProgressBarVisible(false);
		progressWebView.setVerticalScrollBarEnabled(true);
		progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Exposes JavaScriptImp to page scripts under the name KKKSDK. From API 17 only its
		// methods annotated with @JavascriptInterface are callable.
		progressWebView.addJavascriptInterface(new JavaScriptImp(), "KKKSDK");

		FrameLayout container = findViewById(ResUtils.getResId(this, "id", "gowan_webview_container"));
		container.addView(progressWebView);

		WebSettings settings = progressWebView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportZoom(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setBuiltInZoomControls(false);// 隐藏webview的缩放按钮
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		// 启用app缓存
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true); 	// 开启DOM storage API 功能
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
		
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		// getDir creates these private app directories when absent, so the cache, database and
		// geolocation stores all live under app storage.
		settings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		settings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 启用插件
		// createInstance has to run before getInstance, which otherwise throws
		// IllegalStateException.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		
		// pageUrl is seeded before any load, so getUserInfo has an origin to compare even before
		// the first onPageStarted.
		pageUrl = url;
		// Connectivity is checked only once here; if the network returns later, the inline notice
		// stays until something reloads the page.
		if (ApiClient.isNetworkConnected(this)) {
			progressWebView.loadUrl(url);
		} else {
			progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
		}
		progressWebView.setWebViewClient(new WebViewClient() { //重写该方法，否则会跳到手机自带浏览器
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start records its address; the volatile field lets the bridge, which
				// WebView calls on a background thread, see the newest value.
				pageUrl = url;
				LoggerUtil.d("onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LoggerUtil.d("onPageFinished");
			}
			
			// tel: links are handed to an ACTION_VIEW intent and consumed. An http(s) link returns
			// false, so WebView loads it itself, when there is no back history, no hit-test
			// result, an UNKNOWN_TYPE hit, or a hit extra containing "gm.platform.example".
			// Otherwise it is loaded with loadUrl and consumed. Any other scheme returns true and
			// opens nothing; for example, a mailto: link is dropped.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult hitTestResult = view.getHitTestResult();
				LoggerUtil.d("hitTestResult = " + hitTestResult);
				LoggerUtil.d("url = " + url);
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					if (url.startsWith("http:") || url.startsWith("https:")) {
						//点击网页发起的内容加载请求
						if (view.canGoBack() && hitTestResult != null) {
						} else {
						       // Reached on the first page of the history or when no hit-test
						       // result exists.
						       LoggerUtil.d("!view.canGoBack()");
                                                return false;
						}
						if (hitTestResult != null) {
							if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
								return false;
							}
							else if(hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.platform.example")) {
								return false;
							}
						}
						view.loadUrl(url);
						return true;
					}
				}
				return true;
			}
		});

		progressWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			// Used from API 21. Returning true means the callback is kept and answered later in
			// onActivityResult with request code 2.
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				openFileChooserImplForAndroid5(filePathCallback);
				return true;
			}

			// Has no @Override because older WebViews look this method up by name for file inputs
			// before API 21.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooserImpl(uploadMsg);
			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView,title);
				LoggerUtil.d("webview title:" + webView.getTitle());
				// The shown title comes from webView.getTitle(), not the title argument. Offline
				// it is replaced by a fixed notice. A 13-character title becomes its first 10
				// characters plus "...", and titles of 10 characters or fewer are shown whole.
				if (!ApiClient.isNetworkConnected(webView.getContext())) {
					titleView.setText("网络异常");
				}
				else {
					if (titleView != null && !TextUtils.isEmpty(webView.getTitle())) {
						String tmpTitle = webView.getTitle();
						// 如果title长度大于10，截取字符串，避免title过长
						if (tmpTitle.length() > 10) {
							tmpTitle = tmpTitle.substring(0, 10) + "...";
						}
						titleView.setText(tmpTitle);
					}
				}
			}
		});
	}

	/**
	 * Keeps the legacy callback and opens a chooser for any openable content type under request
	 * code 1.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		LoggerUtil.d("open FileChooser");
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}
    /**
     * Same picker as above, but it is built as an explicit ACTION_CHOOSER intent with a title and
     * uses request code 2.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        LoggerUtil.d("open FileChooser For Android5");
        mUploadMessageForAndroid5 = uploadMsg;

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }
    /**
     * Pending picker callbacks; each is held from the launch until its result arrives, then
     * cleared.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	LoggerUtil.d("webview onActivityResult");
    	// progressWebView is null after onDestroy; in that case the result is ignored and the
    	// callbacks are left as they are.
    	if (progressWebView == null) {
    		return;
		}
        if (requestCode == FILECHOOSER_RESULTCODE) {
        	LoggerUtil.d("onActivityResult FILECHOOSER_RESULTCODE");
            if (null == mUploadMessage)
                return;
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
        	LoggerUtil.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }
	
	@Override
	public void onBackPressed() {
		doFinish();
	}

	/**
	 * Shared by the back button and the system back key: each press pops one history entry, and
	 * the activity closes only once there is nothing left to go back to.
	 */
	private void doFinish() {
		if (progressWebView != null && progressWebView.canGoBack()) {
			progressWebView.goBack();
		} else {
			finish();
		}
	}
	
	public class JavaScriptImp {
		@JavascriptInterface
		public void jsCallback(String value) {
			
		}
		public void copy() {
	    }
	    
	    @JavascriptInterface
	    public String getUserInfo() {
	    	String result = "";
	    	Uri page = Uri.parse(pageUrl), home = Uri.parse(url);
	    	// 用户信息只交给与打开时同源（协议、主机、端口相同）的页面
	    	boolean sameOrigin = TextUtils.equals(page.getScheme(), home.getScheme())
	    			&& TextUtils.equals(page.getHost(), home.getHost()) && page.getPort() == home.getPort();
	    	if (GowanService.roleData != null && sameOrigin) {
	    		try {
	    			JSONObject jsonObject = new JSONObject(GowanService.roleData.toString());
	    			if (GowanService.mSession != null) {
						jsonObject.put("userId", GowanService.mSession.sessionId);
						jsonObject.put("userName", GowanService.mSession.userName);
					}
	    			result = jsonObject.toString();
	    		} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
	    	LoggerUtil.d("android to js role :" + GowanService.roleData);
	    	return result;
	    }
	}
	
	/**
	 * When onCreate ended early over an empty address, no view was built and this stops after
	 * super. Otherwise the view is stopped, cleared, unhooked from its client and destroyed, then
	 * nulled so onActivityResult and doFinish treat it as gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 先判断webview是不是为null
		if (progressWebView == null) {
			return;
		}
		progressWebView.removeAllViews();
		progressWebView.stopLoading();
		progressWebView.clearHistory();
		progressWebView.removeAllViewsInLayout();
		progressWebView.removeAllViews();
		progressWebView.setWebViewClient(null);
		progressWebView.destroy();
		progressWebView = null;
	}
	
	/**
	 * Forwards lifecycle to the WebView; progressWebView is set here because onResume is not
	 * reached when onCreate finishes early.
	 */
	@Override
	protected void onResume() {
		progressWebView.onResume();
		super.onResume();
	}
	@Override
	protected void onPause() {
		progressWebView.onPause();
		super.onPause();
	}
	
}
