/*
 * Shows a dialog-style screen with either a fixed age-rating notice (request code 2081) or a
 * simple close button, and embeds a ProgressWebView below the text that loads the SDK privacy URL.
 * onCreate sets the text and button handlers from the intent's request code, then
 * initProgressWebView builds and configures the web view, attaches the JavaScript bridge and the
 * clients, and loads the page or an offline message. The web view client and reloadTask share the
 * isReloadDone flag so that at most one reload is pending after a load error. onDestroy cancels
 * that task before destroying the view. Page scripts call jsCallback on the QXYXSDK bridge to open
 * WebviewPageActivity.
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

public class SecretActivityy extends Activity {
    /**
     * Read from the launching intent in onCreate; 0 when the extra is absent, which selects the
     * plain close layout.
     */
    int requestCode;
    TextView titleView,content;
    boolean isCloseAPP;
    /**
     * True while a delayed reload is queued; the error callbacks check it so repeated errors
     * during one failed load queue only one reloadTask.
     */
    boolean isReloadDone;
    // 加载出错后的重新加载，在主线程执行，页面销毁时取消
    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            // Clears the flag after reloading so that a failure of this reload can queue another
            // attempt three minutes later.
            progressWebView.reload();
            isReloadDone = false;
        }
    };
    private ProgressWebView progressWebView;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FindResHelper.RLayout("qxg_dialog_secrett"));

        url = Constants.getSdkPrivacyUrl();
        // Only 2081 is matched below; any other value, including the default 0, goes to the else
        // branch.
        requestCode = getIntent().getIntExtra("requestCode",0);
        LoggerUtil.d("requestCode:--------"+requestCode);
        titleView = findViewById(FindResHelper.RId("gowan_dialog_title"));
        content =   findViewById(FindResHelper.RId("gowan_dialog_content_temp"));
        TextView action = findViewById(FindResHelper.RId("gowan_dialog_action"));
        TextView cancel= findViewById(FindResHelper.RId("gowan_dialog_cancel"));
        TextView read = findViewById(FindResHelper.RId("gowan_dialog_read"));

        // The age-rating branch hides the action and cancel buttons and keeps only the read
        // button, which opens SecretActivityyy with code 2082 and finishes this screen, so the
        // back stack does not return here.
        if(requestCode==2081){
            titleView.setText("适龄提示");
            content.setText("适龄提示说明：\n　　（1）本游戏是一款全新修仙养成游戏，适用于年满12周岁及以上的用户，" +
                    "建议未成年人在家长监护下使用游戏产品。\n" +
                    "　　（2）本游戏为架空故事背景和玄幻的世界观，剧情积极向上，" +
                    "没有基于真实历史和现实事件的改编内容；游戏中有基于文字和表情的陌生人社交系统，" +
                    "社交系统的管理遵循相关法律法规。\n" +
                    "　　（3）游戏中有用户实名认证系统，"+
                    "认证为未成年人的用户将接受以下管理: "+
                    "游戏中部分玩法和道具需要付费,"+
                    "同时也遵循未成年付费的相关规定。"+
                    "未满8周岁的用户不能付费;"+
                    "8周岁以上未满16周岁的未成年人用户，"+
                    "单次充值金额不得超过50元人民币,"+
                    "每月充值金额累计不得超过200元人民币;"+
                    "16周岁以上的未成年人用户,"+
                    "单次充值金额不得超过100元人民币,每月充值金额累计不得超过400元人民币。 "+
                    "未成年账号仅在周五、周六、周日和法定节假日的20:00-21:00拥有1小时游戏时间，"+
                    "未实名账号无法进入游戏和充值。\n"+
                    "　　（4）游戏中的对战玩法有助于锻炼玩家的思考能力和应对能力；"+
                    "同时在游戏剧情、角色设计、游戏界面等方面结合了众多文化传统元素，"+
                    "能够激起玩家对优秀文化的兴趣，增强文化认同感。");
            action.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            read.setVisibility(View.VISIBLE);
            read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SecretActivityy.this, SecretActivityyy.class);
                    intent.putExtra("requestCode",2082);
                    startActivity(intent);
                    finish();
                }
            });


        }else{

            // Same button layout as the notice branch, but the read button just closes the screen
            // and leaves the title and content as the layout defines them.
            action.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            read.setVisibility(View.VISIBLE);
            read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();

                }
            });
        }
        // Runs after the text views are assigned, because onReceivedTitle in the web chrome client
        // writes to titleView.
        initProgressWebView(this);
    }

    private void initProgressWebView(Context context) {
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);//设置进度条是否进来，有默认实现的样式
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        progressWebView.addJavascriptInterface(new JavaScriptImp(),"QXYXSDK");
        // The web view is added to this container at runtime; it is not declared in the layout.
        FrameLayout gowan_dialog_content = (FrameLayout) findViewById(ResUtils.getResId(this,"id","gowan_dialog_content"));
        gowan_dialog_content.addView(progressWebView);

        WebSettings webSettings = progressWebView.getSettings();
        //混合内容按兼容模式加载
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);//是否保存表单密码
        webSettings.setBuiltInZoomControls(false);//内置缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);//启用H5缓存功能
        webSettings.setDomStorageEnabled(true);//开启网页存储功能
        webSettings.setJavaScriptEnabled(true);//打开javascript
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE removes any size cap on the H5 application cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        // Replaces the whole user agent string with "Android" instead of appending to the default
        // one.
        webSettings.setUserAgentString("Android");
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // createInstance must run before getInstance, otherwise getInstance throws
        // IllegalStateException.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();


        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Example: a page whose subresources fail three times schedules one reload 180000
                // ms (3 minutes) later, because the second and third errors find the flag already
                // set.
                if (!isReloadDone) {
                    isReloadDone = true;
                    progressWebView.postDelayed(reloadTask, 180000);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (!isReloadDone) {
                    isReloadDone = true;
                    progressWebView.postDelayed(reloadTask, 180000);
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load for any certificate error, so the page does not
                // finish loading over that connection.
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hit test shows whether the navigation came from a user tap on a link; a
                // redirect or script navigation usually reports UNKNOWN_TYPE.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LoggerUtil.d("hitTestResult = " + hitTestResult);
                LoggerUtil.d("url = " + url);
                // Phone links are handed to the system dialer, and returning true keeps the web
                // view from trying to load them.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the web view load the URL itself. This covers the first
                    // page (nothing to go back to), unknown hit types and links whose target
                    // contains the SDK host.
                    if (!view.canGoBack() || hitTestResult == null) {
                        LoggerUtil.d("!view.canGoBack()");
                        return false;
                    }
                    if (hitTestResult != null) {
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        } else if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.sdkhost.example")) {
                            return false;
                        }
                    }
                    // Other tapped http(s) links are loaded into this same web view; returning
                    // true then stops a second load. Any other scheme also returns true and is not
                    // loaded.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        progressWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LoggerUtil.d("webview onProgressChanged:" + newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerUtil.d("webview title:" + view.getTitle());
                // When offline, the dialog title is replaced with a network-error message and the
                // page title is ignored.
                if(!ApiClient.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                    return;
                }
                if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                    String webTitle = view.getTitle();
                    if (webTitle.length() > 10) {
                        webTitle = webTitle.substring(0, 10);
                    }

                }
            }
        });

        // Without a connection no request is made, and a plain text message is rendered from
        // inline data instead of the privacy page.
        if (ApiClient.isNetworkConnected(this)) {
            Log.d("sdk_web","134:   "+url);
            progressWebView.loadUrl(url);
        } else {
            //加载本地错误提示页面
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }

    }


    private void doFinish() {
        if(progressWebView != null && progressWebView.canGoBack()){
            progressWebView.goBack();
        }else{
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks are removed before the view is destroyed and nulled; a reloadTask still queued
        // would otherwise call reload on a null field.
        if(progressWebView != null){
            progressWebView.removeCallbacks(reloadTask);
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }
        if(isCloseAPP){
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    @Override
    protected void onResume() {
        // progressWebView is created in onCreate, which runs before onResume, so this field is
        // already set here.
        progressWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        progressWebView.onPause();
        super.onPause();
    }

    public class JavaScriptImp {
        @JavascriptInterface
        public void jsCallback(String args) {
            Log.d("sdk_web",args);
            JSONObject params;
            try {
                params = new JSONObject(args);
                Intent intent = new Intent(SecretActivityy.this, WebviewPageActivity.class);
                if(params.has("method")){
                    if(params.optString("method").equals("agreementUrl")){
                        intent.putExtra("webview_url", params.optString("url"));
                    }else if(params.optString("method").equals("privacyUrl")){
                        intent.putExtra("webview_url", params.optString("url"));
                    }
                }
                // The flag extra is always 1 here, whichever method was sent.
                intent.putExtra("flag",1);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        public void copy(){

        }
    }
    /**
     * Not calling super means the back key never closes this screen; the read button's handler is
     * what finishes it.
     */
    @Override
    public void onBackPressed() {
        // 拦截返回键
    }
}
