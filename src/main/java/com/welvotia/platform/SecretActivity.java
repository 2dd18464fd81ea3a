/*
 * Shows a privacy-consent screen whose body is a web page loaded from Constants.getSdkPrivacyUrl()
 * into a ProgressWebView placed in the layout's content frame. If consent is already stored in
 * shared preferences, it starts the configured game main activity at once. Agreeing stores
 * consent, then either forwards to SecretActivityy or starts the game main activity; rejecting
 * sets isCloseAPP so that onDestroy ends the process. The web client schedules one delayed reload
 * after load errors, and page script can call jsCallback through the "QXYXSDK" interface to open
 * WebviewPageActivity.
 */
package com.welvotia.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.entry.ClientInfo;
import com.welvotia.platform.ui.ProgressWebView;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretActivity extends Activity {
    /**
     * Set when an error schedules reloadTask and cleared by reloadTask itself, so at most one
     * reload is pending however many errors a page load reports.
     */
    boolean isReloadDone;
    // 加载出错后的重新加载，在主线程执行，页面销毁时取消
    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            progressWebView.reload();
            // Cleared after reload is requested so that errors from the reloaded page can schedule
            // another attempt.
            isReloadDone = false;
        }
    };
    TextView titleView;
    private ImageView imgBack;
    /**
     * Set only by the reject button; onDestroy checks it to end the process after the WebView has
     * been torn down.
     */
    boolean isCloseAPP;
    /**
     * SP 储存是否同意隐私
     */
    private String SPKEY_AGREE_PRIVACY="agree_privacy";
    private ProgressWebView progressWebView; //内部的WEB
    private String url; //要加载的URL地址
    /**
     * Read from the launching intent's "requestCode" extra, defaulting to 0; only 2080 changes
     * what agreeing does.
     */
    int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isAgreePrivacy = SpUtils.getBooleanValue(this, SPKEY_AGREE_PRIVACY);
        //已经同意隐私协议之后，使用SP校验，直接进入游戏主Activity
        if(isAgreePrivacy) {
            goGameMainActivity(this);
            finish();
        }
        setContentView(FindResHelper.RLayout("qxg_dialog_secret"));

        // The same constant is matched again in shouldOverrideUrlLoading to decide whether the
        // back arrow is shown.
        url = Constants.getSdkPrivacyUrl();
        requestCode = getIntent().getIntExtra("requestCode", 0);
        LoggerUtil.d("requestCode" + requestCode);
        titleView = findViewById(FindResHelper.RId("gowan_dialog_title"));//标题
        TextView tvAgree = findViewById(FindResHelper.RId("gowan_dialog_action"));//同意
        TextView tvReject = findViewById(FindResHelper.RId("gowan_dialog_cancel"));//拒绝
        TextView tvRead = findViewById(FindResHelper.RId("gowan_dialog_read"));//阅读
        imgBack = findViewById(FindResHelper.RId("img_back"));//返回

        //显示同意、拒绝按钮，隐藏阅读按钮
        tvAgree.setVisibility(View.VISIBLE);
        tvReject.setVisibility(View.VISIBLE);
        tvRead.setVisibility(View.GONE);
        //隐藏返回键
        imgBack.setVisibility(View.GONE);

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is recorded in two places: ClientInfo, and the SP key that the next
                // onCreate reads to skip this screen.
                ClientInfo.setAgreeSecret(SecretActivity.this,true);
                SpUtils.setBooleanValue(SecretActivity.this,SPKEY_AGREE_PRIVACY,true);
                if (requestCode == 2080) {//由 secretAgree 打开：接着展示适龄提示，最后广播回调
                    // Example: started with requestCode 2080, agreeing opens SecretActivityy with
                    // requestCode 2081 instead of the game; any other value, including the default
                    // 0, goes straight to the game main activity.
                    startActivity(new Intent(SecretActivity.this, SecretActivityy.class).putExtra("requestCode", 2081));
                } else {
                    goGameMainActivity(SecretActivity.this);
                }
                // Finishing in both branches keeps this screen out of the back stack under
                // whatever was started.
                SecretActivity.this.finish();
            }
        });
        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The process is not ended here; onDestroy does that once finish has led to
                // teardown.
                isCloseAPP=true;
                SecretActivity.this.finish();
            }
        });
        // Must run before loadUrl because it creates progressWebView; onResume and onPause also
        // use the field without a null check.
        initProgressWebView(this);
        progressWebView.loadUrl(url);
    }
    private void initProgressWebView(Context context) {
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Exposes a JavaScriptImp as the script object "QXYXSDK"; only methods annotated
        // @JavascriptInterface, here jsCallback, are callable from the page.
        progressWebView.addJavascriptInterface(new JavaScriptImp(), "QXYXSDK");
        FrameLayout frameLayout=  findViewById(ResUtils.getResId(this,"id","gowan_dialog_content"));   //获取需要填充的父框架
        frameLayout.addView(progressWebView);
        WebSettings webSettings = progressWebView.getSettings();
        //使用WebSettings中的各个API对WebView进行设置
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//https 页面不加载 http 资源
        //允许启用本地文件访问
        webSettings.setAllowFileAccess(true);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //WebView使用支持缩放
        webSettings.setSupportZoom(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        //保存密码
        webSettings.setSavePassword(true);
        //不使用内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        //页面自适应设置：是否应该支持使用 HTML 的“视窗”标签
        webSettings.setUseWideViewPort(true);
        //设置是否开启多窗体。
        webSettings.setSupportMultipleWindows(false);
        //开启缓存
        webSettings.setAppCacheEnabled(true);
        //开启DOM存储
        webSettings.setDomStorageEnabled(true);
        //JS是否可用
        webSettings.setJavaScriptEnabled(true);
        //定位是否可用
        webSettings.setGeolocationEnabled(true);
        //开启的最大缓存容量
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置缓存保存路径
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        //设置数据库的保存路径
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        //设置UserAgent
        webSettings.setUserAgentString("Android");
        //设置地理位置数据库的路径
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        //设置插件状态
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance has to precede getInstance, which throws IllegalStateException if no
        // instance was created.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                //加载出错时，三分钟后重新加载
                if (!isReloadDone) {
                    isReloadDone = true;
                    // Posting on the view puts the task on the view's handler, so removeCallbacks
                    // in onDestroy can cancel it before the view is destroyed.
                    progressWebView.postDelayed(reloadTask, 180000);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP error responses follow the same single-reload rule as network errors, so an
                // error status on the privacy page also retries after the delay.
                if (!isReloadDone) {
                    isReloadDone = true;
                    progressWebView.postDelayed(reloadTask, 180000);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate problem cancels the load instead of proceeding, and this path
                // schedules no reload, so the page stays empty.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoggerUtil.d("onPageStarted: "+ url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d("onPageFinished");
            }

            // Every navigation is loaded in this same view and true is returned, so links stay
            // inside the screen. A URL containing the privacy URL hides the back arrow; any other
            // URL shows it. Example: following a link to an agreement page shows the arrow, and
            // tapping it steps back once and hides it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LoggerUtil.d("url = " + url);
                if (url.contains(Constants.getSdkPrivacyUrl())) {
                    imgBack.setVisibility(View.GONE);
                } else {
                    imgBack.setVisibility(View.VISIBLE);
                    // The listener is replaced on each navigation to a non-privacy page; it acts
                    // only when the view has history to go back to.
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (view.canGoBack()) {
                                view.goBack();
                                imgBack.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                view.loadUrl(url);
                return true;
            }
        });
        progressWebView.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LoggerUtil.d("webview onProgressChanged:" + newProgress);

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerUtil.d("webview title:" + view.getTitle());
                if (titleView == null) return;
                if (TextUtils.isEmpty(view.getTitle())) return;
                String webTitle = view.getTitle();
                // Example: a 12-character title becomes its first 10 characters plus "...".
                // Truncation happens before the keyword check, so a keyword lying past the tenth
                // character is not found.
                if (webTitle.length() > 10) {
                    webTitle = webTitle.substring(0, 10) + "...";
                }
                // Only a title containing the keyword is shown; any other page clears the title
                // text.
                if (webTitle.contains("隐私")) {
                    titleView.setText(webTitle);
                } else {
                    titleView.setText("");
                }
            }
        });
    }

    /**
     * Steps back through the WebView's history while there is any, and finishes the activity only
     * once it is empty.
     */
    private void doFinish() {
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressWebView != null) {
            // The pending reload is removed before destroy and before the field is set to null,
            // because reloadTask dereferences progressWebView when it runs.
            progressWebView.removeCallbacks(reloadTask);
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }
        // True only after reject, so the process ends only after the WebView cleanup above has
        // completed.
        if(isCloseAPP){
            System.exit(0);
            Process.killProcess(Process.myPid());
        }

    }

    /**
     * Back is swallowed, so the user has to choose agree or reject to leave the screen.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
    /**
     * Resolves the activity class from the name returned by ConfigJsonCatchUtil.getGameMainClass.
     * If that class is missing, the stack trace is printed and nothing is started, yet both
     * callers still finish this activity.
     */
    public void goGameMainActivity(Context ctx) {
        try {
            String gameMainClass = com.welvotia.utils.ConfigJsonCatchUtil.getGameMainClass(ctx);
            Class<?> gameMainClazz = Class.forName(gameMainClass);
            startActivity(new Intent(this, gameMainClazz));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    public class JavaScriptImp {
        public void copy() {
        }
        @JavascriptInterface
        public void jsCallback(String jsonParams) {
            Log.d("gowan",jsonParams);
            JSONObject paramsObj;
            try {
                paramsObj = new JSONObject(jsonParams);
                Intent intent=new Intent(SecretActivity.this,WebviewPageActivity.class);
                if(paramsObj.has("method")){
                    if(paramsObj.optString("method").equals("agreementUrl")){//服务协议
                        intent.putExtra("webview_url", paramsObj.optString("url"));
                    }else if(paramsObj.optString("method").equals("privacyUrl")){//隐私
                        intent.putExtra("webview_url", paramsObj.optString("url"));
                    }
                }
                intent.putExtra("flag", 1);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        // Forwards lifecycle changes so the WebView pauses and resumes along with the activity.
        progressWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        progressWebView.onPause();
        super.onPause();
    }
}
