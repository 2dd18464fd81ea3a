/*
 * Shows a notice dialog whose body depends on the requestCode extra, with a WebView below it that
 * loads the SDK privacy page. For requestCode 2082 the anti-addiction text is shown, and the read
 * button sends an app-specific broadcast before finishing. For any other value the read button
 * only closes the dialog. Load errors schedule a single reload three minutes later. Page script
 * can ask, through the QXYXSDK bridge, to open WebviewPageActivity. Lifecycle callbacks pause,
 * resume and finally tear down the WebView.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.ui.ProgressWebView;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretActivityyy extends Activity{

    private ProgressWebView progressWebView;
    /**
     * Read only in onDestroy; when true, destroying this activity ends the whole process.
     */
    boolean isCloseAPP;
    /**
     * Taken from the launching intent, defaulting to 0 when absent; only 2082 selects the
     * anti-addiction branch.
     */
    int requestCode;
    TextView titleView;
    private String url;
    TextView content;
    /**
     * True while a reload is pending, so repeated errors during one failed load post reloadTask
     * only once.
     */
    boolean isReloadDone;
    // 加载出错后的重新加载，在主线程执行，页面销毁时取消
    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            progressWebView.reload();
            // Cleared after reloading so that a failure of this new attempt can schedule another
            // retry.
            isReloadDone = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime rather than through generated R
        // fields.
        setContentView(FindResHelper.RLayout("qxg_dialog_secrettt"));
        // Stored in the field because initProgressWebView loads it later, after the views are
        // bound.
        url = Constants.getSdkPrivacyUrl();
        requestCode = getIntent().getIntExtra("requestCode", 0);
        LoggerUtil.d("requestCode:--------" + requestCode);
        titleView = findViewById(FindResHelper.RId("gowan_dialog_title"));
        content = findViewById(FindResHelper.RId("gowan_dialog_content_temp"));
        TextView action = findViewById(FindResHelper.RId("gowan_dialog_action"));
        TextView cancel = findViewById(FindResHelper.RId("gowan_dialog_cancel"));
        TextView read = findViewById(FindResHelper.RId("gowan_dialog_read"));

        if (requestCode == 2082) {
            titleView.setText("防沉迷提示");
            content.setText("　　如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，对您有以下限制:\n" +
                    "游戏登录\n" +
                    "　　（1）每周五、周六、周日和法定节假日每日20时至21时提供1小时网络游戏服务。\n" +
                    "\n" +
                    "游戏充值\n" +
                    "　　（1）未满8周岁的用户不得提供游戏充值服务。\n" +
                    "　　（2）8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n" +
                    "　　（3）16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
            action.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            read.setVisibility(View.VISIBLE);

            read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is the fixed prefix concatenated with the package name, and no
                    // extras are attached, so a receiver must register exactly that string.
                    Intent intent = new Intent("secretAgreeCallBack"+getPackageName());
                    sendBroadcast(intent);
                    finish();
                }
            });
        } else {
            // Same button arrangement as the 2082 branch, but closing sends no broadcast.
            action.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            read.setVisibility(View.VISIBLE);
            read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Must run after setContentView because it looks up the WebView container in the inflated
        // layout.
        initProgressWebView(this);
    }

    private void initProgressWebView(Context context) {
        // Built in code and added to the gowan_dialog_content container, which is separate from
        // the gowan_dialog_content_temp text view filled above.
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // This name must match the one removed in onDestroy.
        progressWebView.addJavascriptInterface(new JavaScriptImp(), "QXYXSDK");
        // The cast assumes the container id resolves to a FrameLayout in this layout.
        FrameLayout gowanWebviewContainer = (FrameLayout)findViewById(ResUtils.getResId(this,"id","gowan_dialog_content"));
        gowanWebviewContainer.addView(progressWebView);
        WebSettings settings = progressWebView.getSettings();
        //不允许混合内容：https 页面不加载 http 资源
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //让WebBiew支持文件存取
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置自适应屏幕，两者合用
        //支持缩放
        settings.setSupportZoom(true);
        //保存表单数据
        settings.setSaveFormData(true);
        //保存表单密码
        settings.setSavePassword(true);
        //不显示内置缩放控件
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true); //自适应屏幕
        settings.setSupportMultipleWindows(false);//多窗口
        settings.setAppCacheEnabled(true);//是否使用缓存
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        //设置支持js
        settings.setJavaScriptEnabled(true);
        //启用地理定位
        settings.setGeolocationEnabled(true);
        //设置缓存大小
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        //设置缓存路径
        String appCacheDir = this.getDir("appcache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCacheDir);

        String databaseDir = this.getDir("databases", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databaseDir);    // 设置数据库路径
        // 设置UA
        settings.setUserAgentString("Android");
        //设置定位的数据库路径
        String geolocationDir = this.getDir("geolocation", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(geolocationDir);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must precede getInstance, or there is no instance to sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        progressWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(!isReloadDone){
                    // 出错后等待3分钟再重新加载
                    isReloadDone = true;
                    // 180000 ms is three minutes; the task is posted on the WebView's handler so
                    // that onDestroy can cancel it through the same view.
                    progressWebView.postDelayed(reloadTask, 180000);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if(!isReloadDone){
                    isReloadDone = true;
                    // Same single-retry rule as network errors, applied to HTTP error status
                    // responses.
                    progressWebView.postDelayed(reloadTask, 180000);
                }
            }
            /**
             * 接收 SSL错误时取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling leaves the page with the certificate error unloaded, and unlike the
                // other error callbacks no reload is scheduled.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoggerUtil.d("onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d("onPageFinished");
            }


            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Describes the element last touched by the user; a redirect driven by script
                // rather than a tap usually reports null or UNKNOWN_TYPE.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LoggerUtil.d("hitTestResult = " + hitTestResult);
                LoggerUtil.d("url = " + url);
                // Phone links are handed to another app through ACTION_VIEW instead of being
                // loaded in the WebView.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the URL itself, which covers the first
                    // page (no history yet) and navigations without touch information.
                    if (!view.canGoBack() || hitTestResult == null) {
                        LoggerUtil.d("!view.canGoBack()");
                        return false;
                    }
                    if (hitTestResult != null) {
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        }
                        // Taps whose target contains the SDK host also load normally in place.
                        if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.sdk-host.example")) {
                            return false;
                        }
                    }

                    // Any other tapped http or https link is loaded explicitly, so it still opens
                    // inside this WebView.
                    view.loadUrl(url);
                    return true;
                }
                // Any other scheme, such as mailto or intent, is consumed with no action, so
                // nothing opens.
                return true;
            }
        });
        progressWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LoggerUtil.d("webview onProgressChanged:" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerUtil.d("webview title:" + view.getTitle());
                // While offline the dialog title is replaced with the network-error text, whatever
                // the page title is.
                if(!ApiClient.isNetworkConnected(view.getContext())){
                    titleView.setText("网络异常");
                }else{
                    if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                        String viewTitle = view.getTitle();
                        if (viewTitle.length() > 10) {
                            viewTitle.substring(0, 10);
                        }
                    }
                }
            }
        });
        // The connectivity check happens once, here; when offline, an inline message replaces the
        // remote page.
        if (ApiClient.isNetworkConnected(this)){
            Log.d("gowan", "134:   "+url);
            progressWebView.loadUrl(url);
        }else{
            progressWebView.loadData("网络异常,请检查重试","text/html; charset=UTF-8", null);//设置WebView中断内容
        }
    }

    /**
     * On API 17 and later only methods annotated with JavascriptInterface are callable from page
     * script, so copy is not exposed.
     */
    public class JavaScriptImp {
        public void copy(){

        }
        @JavascriptInterface
        public void jsCallback(String json){
            Log.d("gowan", json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                Intent intent = new Intent(SecretActivityyy.this ,WebviewPageActivity.class);
                if (jsonObject.has("method")){
                    if(jsonObject.optString("method").equals("agreementUrl")){
                        intent.putExtra("webview_url", jsonObject.optString("url"));
                    }else if (jsonObject.optString("method").equals("privacyUrl")){
                        intent.putExtra("webview_url", jsonObject.optString("url"));
                    }
                }
                // Added for every parsed message, whatever its method.
                intent.putExtra("flag", 1);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Not calling super makes the back key do nothing, so the dialog closes only through its
     * buttons.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }


    /**
     * Steps back through the WebView history first and closes the activity only when there is no
     * page to return to.
     */
    private void doFinish() {
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressWebView != null){
            // The pending reload must be removed before the field is nulled, or reloadTask would
            // later dereference a null progressWebView.
            progressWebView.removeCallbacks(reloadTask);
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }
        if (isCloseAPP) {
            // Both calls stop the process immediately after teardown.
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onResume() {
        // Resumes WebView processing that onPause suspended; the field is set in onCreate, so it
        // is non-null here.
        progressWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Suspends WebView processing while the activity is in the background.
        progressWebView.onPause();
        super.onPause();
    }


}
