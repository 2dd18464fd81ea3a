/*
 * Shows a payment web page inside this activity and hands payment URLs to external payment apps.
 * onCreate reads the "Lanscape", "amount" and "url" extras, builds the view, and installs a
 * WebViewClient that routes every navigation. WeChat-scheme URLs go out through ACTION_VIEW and
 * the activity then finishes. http(s) URLs are offered to the Alipay PayTask interceptor first.
 * Alipay-like schemes start an external activity. The page calls back through GowanJS, exposed as
 * "SDKBridge", which records the order id, shows a QR code dialog and polls the order status every
 * 1500 ms until payment succeeds or the dialog closes, then finishes the activity.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.welvotia.platform.ui.MyWebView;
import com.welvotia.platform.ui.dialog.QrcodeDialog;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信/支付宝 h5支付
 */

public class GowanH5PActivity extends Activity {

    private Dialog dialog;
    private LinearLayout rootLayout;
    private MyWebView webview;

    private static AlertDialog checkPayDialog;

    /**
     * Static, so the value is shared by every instance of the activity; onDestroy resets both
     * fields to empty strings.
     */
    static String resule_code = "";
    static String resutl_url = "";
    String url;
    ImageView button_close;
    private Activity activity;
    /**
     * Set from the "Lanscape" extra before initView runs, because initView picks the landscape or
     * portrait sizes from it.
     */
    private Boolean isLanscape = false;
    /**
     * Passed to the QR code dialog when the page requests a QR code payment.
     */
    private String amount;
    /**
     * Written by GowanJS.getSDKOrderInfo from the "order_id" field of the page's JSON.
     */
    private String orderId;
    /**
     * Kept as a field so onDestroy can stop its order polling.
     */
    private GowanJS mJS;

    private String TAG = "gowan_common";

    /**
     * Sent only with the initial loadUrl in onCreate; later navigations made in
     * shouldOverrideUrlLoading do not carry this header.
     */
    Map<String, String> wxExtraHeaders = new HashMap<String, String>();

    /**
     * Builds a vertical root that holds a title bar and the web view. The title bar has a centered
     * title and a back arrow at its left edge. Both are sized from the screen's pixel width and
     * height and from isLanscape.
     */
    private void initView() {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        TextView titleText = new TextView(this);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, getPixelsFromDp(5), 0, 0);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(titleParams);
        titleText.setText("支付中心");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.parseColor("#ffffff"));
        titleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        ImageView imageView = new ImageView(this);
        int backWidth = getPixelsFromDp(25);
        int backHeight = getPixelsFromDp(25);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(backWidth, backHeight);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(getPixelsFromDp(5), 0, 0, 0);
        imageView.setLayoutParams(backParams);
        imageView.setImageResource(ResUtils.getResId(this, "drawable", "gowan_back_black"));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the payment screen without reporting any result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
        RelativeLayout titleLayout = new RelativeLayout(this);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.addView(titleText);
        titleLayout.addView(imageView);


        LinearLayout webLayout = new LinearLayout(this);
        webLayout.setGravity(Gravity.CENTER);
        Context context = getApplicationContext();
        // The web view is created with the application context, not the activity.
        webview = new MyWebView(context);
        webview.setBackgroundColor(0); // 设置背景色
        webview.setBackground(getResources().getDrawable(getResources().getIdentifier("gowan_pay_border", "drawable", getPackageName())));
        ViewGroup.LayoutParams payParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams params;
        RelativeLayout.LayoutParams layoutParams;
        // Landscape example with a screen of 2400x1080 px at 440 dpi: 120 dp is 330 px, so the
        // width is 1440-330=1110. The height is 540 minus 27 px (10 dp), which gives 513.
        if (isLanscape) {
            int mainWidth = width * 3 / 5- getPixelsFromDp(120);
            int mainHeight = (height * 5 / 10) - getPixelsFromDp(10);
            // 布局大小
            params = new LinearLayout.LayoutParams(mainWidth, mainHeight);
            layoutParams = new RelativeLayout.LayoutParams(width * 3 / 5 - getPixelsFromDp(120), getPixelsFromDp(40));


            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(width * 3 / 5 - getPixelsFromDp(120), getPixelsFromDp(1));
        } else {

            // Portrait example with a screen of 1080x2400 px at 440 dpi: 5 dp is 13 px, so the
            // width is 864+13=877 and the height is 960+13=973.
            int mainWidth = (width * 4 / 5) + getPixelsFromDp(5);
            int mainHeight = (height * 2 / 5) + getPixelsFromDp(5);
            params = new LinearLayout.LayoutParams(mainWidth, mainHeight);

            layoutParams = new RelativeLayout.LayoutParams((width * 4 / 5) + getPixelsFromDp(5), getPixelsFromDp(40));


            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams((width * 4 / 5) + getPixelsFromDp(5), getPixelsFromDp(1));
        }

        webLayout.setLayoutParams(params);


        rootLayout.setGravity(Gravity.CENTER);
        titleLayout.setBackground(getResources().getDrawable(getResources().getIdentifier("gowan_pay_title_border", "drawable", getPackageName())));
        webLayout.setBackground(getResources().getDrawable(getResources().getIdentifier("gowan_pay_border", "drawable", getPackageName())));
        // The title bar gets the same width as the web area and a fixed height of 40 dp.
        titleLayout.setLayoutParams(layoutParams);
        rootLayout.addView(titleLayout);
        // The web view is added with the orientation-dependent params, so its size matches the
        // width and height computed above.
        rootLayout.addView(webview, params);
        setContentView(rootLayout);
    }


    /**
     * dp 转 px
     */
    private int getPixelsFromDp(int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Converts dp to px against the 160 dpi baseline, and integer division truncates the
        // result. Example: 25 dp at 440 dpi is 25*440/160 = 68.75, which becomes 68 px.
        return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which initView calls; the framework rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        activity = this;
        isLanscape = getIntent().getBooleanExtra("Lanscape", false);
        amount = getIntent().getStringExtra("amount");
        // initView has to run before the url is read and the web view is configured, because it
        // creates the web view.
        initView();


        url = getIntent().getStringExtra("url");

        if (TextUtils.isEmpty(url)) {
            // 加载url为空
            Toast.makeText(this, "跳转url为空", Toast.LENGTH_SHORT).show();
            // onCreate already runs on the UI thread, so runOnUiThread runs this at once: the
            // cache is cleared and finish is requested immediately. The setup below still executes
            // afterwards.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.clearCache(true);
                    finish();
                }
            });
        }

        FLoggerUtil.d("onCreate url:" + url);

        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                LoggerUtil.d("开始加载");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                FLoggerUtil.d("gowansdk web 准备加载:" + url);
                // Opens the check-pay screen first and then hands the URL to whichever installed
                // app handles it. This activity finishes in both the success and the failure path.
                if (url.startsWith("we" + "ixi" + "n:/" + "/w" + "a" + "p/" + "p"+ "ay?"))  {
                    showCheckPay();
                    try {
                        LoggerUtil.d(TAG, "准备调起微信..");
                        Intent wechatIntent = new Intent();
                        wechatIntent.setAction(Intent.ACTION_VIEW);
                        wechatIntent.setData(Uri.parse(url));
                        startActivity(wechatIntent);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webview.clearCache(true);
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        // startActivity throws when no app can handle the intent; both branches
                        // finish the activity, and only the second one shows a toast.
                        if (e.getMessage().contains("No Activity found")) {//没有安装微信的情况
                            finish();
                            return true;
                        }else {
                            ToastUtil.getToastUtil().showToast("支付异常");
                            finish();
                            LoggerUtil.d(TAG, e.toString());
                        }

                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // payInterceptorWithUrl returns false when it does not take the URL, and the
                    // page is then loaded normally. When it returns true, the payment outcome
                    // arrives later in onPayResult.
                    if (!new PayTask(GowanH5PActivity.this).payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            showCheckPay();
                            final String returnUrl = result.getReturnUrl();
                            // The callback may not arrive on the UI thread, so any WebView work is
                            // posted to it.
                            if (!TextUtils.isEmpty(returnUrl)) {
                                GowanH5PActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(returnUrl);
                                    }
                                });
                            }

                            // Result codes "6001" and "9000" both clear the cache and close the
                            // activity; any other code leaves the page open.
                            if (result.getResultCode().equals("6001")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (webview != null) {
                                            webview.clearCache(true);
                                        }
                                        finish();
                                    }
                                });
                            }

                            if (result.getResultCode().equals("9000")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (webview != null) {
                                            webview.clearCache(true);
                                        }
                                        finish();
                                    }
                                });
                            }

                        }


                    })) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                // Anything that is not http(s) or the WeChat prefix is consumed. It is handed off
                // only when parseScheme accepts it, and otherwise ignored.
                if (parseScheme(url)) {
                    startAlipayActivity(url);
                }
                return true;
            }

        });
        // Only logs JavaScript alerts; the default handling still decides how the alert is shown.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LoggerUtil.d("setWebChromeClient");
                return super.onJsAlert(view, url, message, result);
            }
        });
        WebSettings webSettings = webview.getSettings();
        webSettings.setAppCacheEnabled(true);// 支持app缓存
        webSettings.setDatabaseEnabled(true);// 数据库存储

        webSettings.setJavaScriptEnabled(true);// 允许使用JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口

        webSettings.setUseWideViewPort(true);// 设置是否使用VIewPort属性
        webSettings.setDomStorageEnabled(true);// 支持DOM存储
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);//缓存模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
        webSettings.setDisplayZoomControls(false);// 是否显示缩放控件
        webSettings.setAllowFileAccess(true);// 支持本地文件访问
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //支持文件
        webSettings.setAllowFileAccess(true);

        // The page reaches this object as window.SDKBridge, and only its @JavascriptInterface
        // methods are callable from script.
        mJS = new GowanJS(this);
        webview.addJavascriptInterface(mJS, "SDKBridge");

        wxExtraHeaders.put("User-Agent", "Android");
        // The initial load is the only one that sends the extra User-Agent header.
        webview.loadUrl(url, wxExtraHeaders);

    }

    /**
     * Stops the order polling so the main-thread handler stops re-posting checks. It then destroys
     * the web view and swallows any error from destroy. Setting the field to null makes the null
     * checks in the pay callbacks skip the cache clear.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        resutl_url = "";
        resule_code = "";
        if (mJS != null) {
            mJS.stopCheckingOrders();
        }
        if (webview != null) {
            webview.removeAllViews();
            try {
                webview.destroy();
            } catch (Throwable e) {
            }
            webview = null;
        }
    }

    public boolean parseScheme(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        }

        return false;
    }

    /**
     * URI_INTENT_SCHEME parses both "intent:" URIs and plain scheme URIs. The BROWSABLE category
     * and the null component make resolution depend only on the action, data and category, not on
     * a component named in the URI. Parse or launch errors are printed and swallowed, and
     * showCheckPay runs only after a successful start.
     */
    private void startAlipayActivity(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            startActivity(intent);
            showCheckPay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the check-pay activity by class name at runtime. If that class is absent, the error
     * is logged and nothing opens.
     */
    public void showCheckPay() {
        try {
            LoggerUtil.d("打开查询订单支付页面");
            Class<?> activityClass = Class.forName("com.welvotia.common.service.pay.view.CheckPayActivity");
            Intent intent = new Intent( this, activityClass);
            this.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LoggerUtil.d("error", e.toString());
        }
    }

    /**
     * Bridge object for the page. Its methods run on the WebView's JavaScript thread, so they post
     * any view work to the UI thread. It reads and writes the outer activity's orderId, amount and
     * webview.
     */
    public class GowanJS {

        private Activity mContext;
        private QrcodeDialog qrcodeDialog;
        private Handler handler;
        private Runnable checkOrderRunnable;

        /**
         * The handler uses the main looper. checkOrderRunnable calls checkOrder and then re-posts
         * itself after 1500 ms, so the checks repeat until stopCheckingOrders removes it.
         */
        public GowanJS(Activity context) {
            this.handler = new Handler(Looper.getMainLooper());
            checkOrderRunnable = new Runnable() {
                @Override
                public void run() {
                    checkOrder();
                    handler.postDelayed(this, 1500);

                }
            };
            mContext = context;
        }

        @JavascriptInterface
        public void nativeMethod(String nativeMethodId, final String nativeMethodData) {
            // Only id "1" does anything, and that is to log its data; all other ids are ignored.
            if ("1".equals(nativeMethodId)) {
                LoggerUtil.d("nativeMethodData: " + nativeMethodData);
            }
        }

        @JavascriptInterface
        public int hasAliPaySdk() {
            FLoggerUtil.d("hasAliPaySdk");
            // Always reports 1, whatever the device has installed.
            return 1;
        }

        @JavascriptInterface
        public void getSDKOrderInfo(String orderInfo) {
            try {
                JSONObject jsonObject = new JSONObject(orderInfo);
                // String.valueOf turns a numeric id into text, so 12345 becomes "12345". Invalid
                // JSON or a missing key throws JSONException, which is printed, and orderId keeps
                // its earlier value.
                orderId = String.valueOf(jsonObject.get("order_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void qrcodePay(String data) {
            LoggerUtil.d("qrcode data :" + data);
            JSONObject qrcodeData = null;
            try {
                qrcodeData = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Invalid JSON leaves qrcodeData null, so no dialog is shown and no polling starts.
            if (qrcodeData == null) {
                return;
            }
            // optString returns an empty string for a missing key, so the dialog may receive ""
            // for the URL or the type.
            final String code_url = qrcodeData.optString("code_url");
            final String type = qrcodeData.optString("type");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The back key and outside touches cannot close the dialog; in the code shown,
                    // it closes through dismiss in onStopAndCheckFinishButtonClick.
                    qrcodeDialog = new QrcodeDialog(activity, code_url, type, GowanH5PActivity.this.amount);
                    // 禁止返回键取消
                    qrcodeDialog.setCancelable(false);
                    // 禁止区域点击
                    qrcodeDialog.setCanceledOnTouchOutside(false);// 禁止dialog以外的地方消失
                    // Every dismissal stops polling, clears the web cache and then waits for the
                    // dialog to report closed before the activity finishes.
                    qrcodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    stopCheckingOrders();
                                    webview.clearCache(true);
                                    checkDialogClosed();
                                }
                            });
                        }

                    });
                    qrcodeDialog.show();
                    // post runs the first check on the next main-loop turn, so the first check
                    // happens right after the dialog appears rather than 1500 ms later.
                    startCheckingOrders();

                }
            });

        }

        /**
         * Re-checks every 100 ms on a new main-thread handler until the dialog is no longer
         * showing, and then finishes the activity.
         */
        private void checkDialogClosed() {
            Handler handler = new Handler(Looper.getMainLooper());  // 使用主线程的Looper创建Handler
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!qrcodeDialog.isShowing()) {
                        // dialog 关闭了，可以在这里执行关闭操作
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            activity.finish();
                        }
                    } else {
                        // dialog 还未关闭，继续检查
                        checkDialogClosed();
                    }
                }
            }, 100);  // 每隔 100 毫秒检查一次
        }

        /**
         * Calls the static OrderApi.sdkPayListener(boolean) by reflection. Any reflection failure
         * is rethrown as RuntimeException out of the UI runnable that called it.
         */
        void notifyCommonPayResult(boolean b) {
            try {
                Class<?> orderClass = Class.forName("com.welvotia.common.service.pay.OrderApi");
                Method method = orderClass.getMethod("sdkPayListener", boolean.class);
                method.invoke(null, b);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Calls the static OrderApi.queryOrderResult(Context, Callback1) by reflection. Reflection
         * errors are only printed, so the next poll still runs.
         */
        void checkOrder() {
            try {
                Class<?> orderClass = Class.forName("com.welvotia.common.service.pay.OrderApi");
                Method queryOrderResult = orderClass.getMethod("queryOrderResult", Context.class,Callback1.class);
                Callback1 o = new Callback1() {

                    @Override
                    public void onCallBack(Object result) {
                        // A false result does nothing, and polling continues. A true result marks
                        // the dialog as paid, notifies the pay listener and schedules the close,
                        // in that order.
                        if ((Boolean) result) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    qrcodeDialog.setPaySuccess();
                                    notifyCommonPayResult(true);
                                    onStopAndCheckFinishButtonClick();
                                }
                            });
                        }
                    }
                };
                queryOrderResult.invoke(null,activity,o);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each call adds another self-reposting chain. stopCheckingOrders removes every pending
         * post of the runnable, so a single stop ends all chains.
         */
        public void startCheckingOrders() {
            handler.post(checkOrderRunnable);
        }

        public void stopCheckingOrders() {
            handler.removeCallbacks(checkOrderRunnable);
        }


        /**
         * Polling stops at once, while the dialog stays visible in its success state for 3000 ms.
         * The dismiss then fires the listener, which stops polling again, clears the cache and
         * starts its own wait chain beside the one started here.
         */
        public void onStopAndCheckFinishButtonClick() {
            stopCheckingOrders();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    qrcodeDialog.dismiss();
                    checkDialogClosed();
                }
            }, 3000);
        }
    }


}
