/*
 * Drives the game-facing SDK end to end under Robolectric. Each test makes calls through JHSDK,
 * SdkCenterManger or SdkExposeApi from a plain host activity, then checks what arrives at the
 * game's listener, which activities and dialogs start, the toasts, and the in-process
 * PlatformServer. setUp starts the server and releases any session left in static SDK state, so
 * tests don't depend on each other's order. The helpers newUser and call prepare data straight
 * over HTTP, and login walks the real login window; asynchronous results are awaited through Run
 * until a callback fills a field. Order amounts are in fen, so 1000 is shown as 10.00 yuan.
 */
package com.welvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvotia.channel.SplashActivity;
import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.game.MainActivity;
import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanH5PActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.SdkExposeApi;
import com.welvotia.platform.SecretActivity;
import com.welvotia.platform.SecretActivityy;
import com.welvotia.platform.SecretActivityyy;
import com.welvotia.platform.WebviewPageActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.ClientInfo;
import com.welvotia.platform.entry.InitResult;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.ui.dialog.QrcodeDialog;
import com.welvotia.platform.ui.floatview.FlyingBall;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.UserSharedPreUtil;
import com.welvotia.stubs.server.PlatformServer;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏方的工作：从 JHSDK 调用，经 SDK 的代码，对着本进程内的平台服务器替身
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Every account that newUser registers gets this password, and login types it back in, so any
     * registered name can log in.
     */
    private static final String PASSWORD = "pass1234";
    /**
     * Static, so it keeps counting across test instances in one run; newUser increments it to
     * build unique account names, and the SdkExposeApi test uses it to vary the openid.
     */
    private static int serial;

    /**
     * Rebuilt in every setUp and passed as the context of each SDK call; started-activity and
     * dialog checks read its shadow.
     */
    private Activity host;
    /**
     * Listener callbacks logged as short strings; tests clear it before a second init so that
     * later contains or equals checks only see the new entries.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Stays null until onLoginSuccess fires, and login() polls for it becoming non-null; JUnit
     * makes a new instance per test, so it starts null each time.
     */
    private String uid;
    private JSONObject loginData;
    /**
     * Snapshot of GowanService.initResult taken inside onInitSuccess, so a test can prove the
     * result was already set when the callback fired rather than reading it afterwards.
     */
    private InitResult initSeen;

    /** 游戏收到的回调 */
    private final JHSDK.onSDKListener game = new JHSDK.onSDKListener() {
        @Override
        public void onInitSuccess() {
            events.add("init");
            // Captured at callback time instead of read later: the init test checks the notice
            // title from here to show this run's result was in place before the game was told.
            initSeen = GowanService.initResult;
        }

        @Override
        public void onInitFailed(int code, String msg) {
            // Code and message are joined into one entry so the failure test can compare the whole
            // list against a single expected string.
            events.add("initFailed " + code + " " + msg);
        }

        @Override
        public void onLoginSuccess(String id, JSONObject data) {
            // Login is the only callback that doesn't write to events; tests detect it through uid
            // instead.
            uid = id;
            loginData = data;
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }

        @Override
        public void onExitSuccess() {
            events.add("exit");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Started before anything else so that init and the data-preparing calls in a test can
        // reach api().
        Run.server();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // 静态的登录状态跨测试保留：先像游戏销毁时那样释放上一个测试的会话
        JHSDK.getInstance().onDestroy(host);
    }

    @Test
    public void launchGoesFromSplashThroughAgreementAndAgeNoticesToTheGame() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Run.advance(1500);
        assertNull(shadowOf(app()).peekNextStartedActivity()); // 2 秒启动页还在
        Activity agreement = Run.awaitNext(splash, 5000);
        assertTrue(agreement instanceof SecretActivity);
        Run.click(agreement, "同意");
        // Consent is written to two places, ClientInfo and the SpUtils key "agree_privacy"; the
        // agreement test further down presets both to simulate a consenting user.
        assertTrue(ClientInfo.isAgreeSecret(app()));
        assertTrue(SpUtils.getBooleanValue(app(), "agree_privacy"));
        Activity age = Run.next(agreement);
        assertTrue(age instanceof SecretActivityy);
        assertEquals("适龄提示", Run.texts(age).get(0));
        assertTrue(Run.texts(age).get(1).startsWith("适龄提示说明"));
        Run.click(age, "我已知晓");
        Activity addiction = Run.next(age);
        assertTrue(addiction instanceof SecretActivityyy);
        assertEquals("防沉迷提示", Run.texts(addiction).get(0));
        // The splash has to outlive all the notices, because the game is started from it, which is
        // why Run.next(splash) below finds MainActivity.
        assertFalse(splash.isFinishing());
        Run.click(addiction, "我已知晓");
        Run.until(splash::isFinishing);
        Activity main = Run.next(splash);
        assertTrue(main instanceof MainActivity);
        assertTrue(Run.awaitNext(main, 10000) instanceof LoginActivity); // 游戏初始化后登录
        assertNull(shadowOf(app()).peekNextStartedActivity()); // 只启动一次游戏

        // 已同意过协议：再次启动时，闪屏之后直接进入游戏
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Run.awaitNext(again, 5000) instanceof MainActivity);
    }

    @Test
    public void applicationHooksGiveTheSdkItsApplication() {
        // Passes only if the application hooks ran when Robolectric created the application and
        // handed that object to the SDK manager.
        assertEquals(app(), SdkCenterManger.getInstance().mApplication);
    }

    @Test
    public void initSucceedsWithTheServersUrlsAndFailsWithoutServer() throws Exception {
        PlatformServer.initNotice = new JSONObject().put("title", "开服公告").put("content", "今日开新服");
        init();
        assertEquals(List.of("开服公告", "今日开新服", "好的, 我知道了"), Run.texts(null).subList(0, 3));
        // Both URLs come from the server's init answer and sit under the same base as api().
        assertEquals(api() + "/help", GowanService.initResult.getHelpUrl());
        assertEquals(api() + "/privacy", GowanService.initResult.getSecretUrl());

        // An image notice with a link and url_type "0"; clicking the picture is expected to open
        // WebviewPageActivity on that link.
        PlatformServer.initNotice = new JSONObject().put("title", "冬至活动").put("image", api() + "/notice.png")
                .put("land_image", api() + "/notice.png").put("url", api() + "/help").put("url_type", "0");
        events.clear();
        init();
        // The picture is looked up by its resource name at run time through getIdentifier, inside
        // the latest dialog.
        ImageView picture = ShadowDialog.getLatestDialog().findViewById(
                app().getResources().getIdentifier("gowan_notice_ad_img", "id", app().getPackageName()));
        assertEquals("冬至活动", initSeen.getInitNotice().getTitle()); // 回调到来时这次的初始化结果已读好
        // The image loads asynchronously, so the test waits for the drawable to be set before
        // clicking.
        Run.until(() -> picture.getDrawable() != null);
        picture.performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebviewPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(api() + "/help", page.getStringExtra("webview_url"));
        // 点图片打开的是传给该弹窗的链接
        DialogHelper.showNoticeAdDialog(host, api() + "/notice.png", api() + "/privacy", "活动").findViewById(picture.getId()).performClick();
        assertEquals(api() + "/privacy", shadowOf(host).getNextStartedActivity().getStringExtra("webview_url"));

        // The server is stopped first; init is then called directly, not through init(), because
        // that helper would wait for an "init" event that never comes.
        PlatformServer.stop();
        events.clear();
        JHSDK.getInstance().init(host, game);
        // Waits for any callback, then requires that it was the only one and that it was the
        // failure.
        Run.until(() -> !events.isEmpty());
        assertEquals(List.of("initFailed -1 网络异常"), events);
    }

    @Test
    public void payOpensTheCashierWithAnUnpaidOrderAndTheQrDialog() throws Exception {
        login(newUser().getString("user_name"));
        JHOrder order = order(1000);
        // pay starts the cashier with the page in a "url" extra; the test fetches that page itself
        // to check the order id, the 1000 fen shown as "10.00 元", and the unpaid state.
        JHSDK.getInstance().pay(host, order);

        // peek leaves the intent queued, so getNextStartedActivity below still returns the same
        // one.
        String url = shadowOf(app()).peekNextStartedActivity().getStringExtra("url");
        String page = get(url);
        assertTrue(page, page.contains(order.getOrderId()) && page.contains("10.00 元") && page.contains("未支付"));

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(GowanH5PActivity.class.getName(), started.getComponent().getClassName());
        // The controller is kept so that the cashier can be destroyed later and the stopping of
        // the polling checked.
        ActivityController<GowanH5PActivity> controller = Robolectric.buildActivity(GowanH5PActivity.class, started).setup();
        Activity cashier = controller.get();
        WebView web = Run.find(cashier.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // 收银台的"微信扫码支付"按钮交给 SDKBridge.qrcodePay 的参数：服务器为该订单生成的 code_url
        String qr = new JSONArray("[" + page.substring(page.indexOf("qrcodePay(") + 10, page.indexOf(");}")) + "]").getString(0);
        // The platform order number is the text after "订单号：" (4 characters) up to the first "</p>"
        // in the page.
        String platformOrder = page.substring(page.indexOf("订单号：") + 4, page.indexOf("</p>"));
        assertEquals("weixin://wxpay/bizpayurl?pr=" + platformOrder, new JSONObject(qr).getString("code_url"));
        ((GowanH5PActivity.GowanJS) shadowOf(web).getJavascriptInterface("SDKBridge")).qrcodePay(qr);
        Run.advance(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QrcodeDialog && dialog.isShowing());
        // A whole-yuan amount is shown without decimals, here 1000 fen as "￥10".
        assertTrue(Run.texts(cashier).containsAll(List.of("微信扫码支付", "￥10")));
        controller.destroy(); // 收银台销毁后不再轮询订单
        Run.advance(3000);
        // With the cashier destroyed and three seconds advanced, ZERO means no task is left queued
        // on the main looper, so order polling has stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        JHSDK.getInstance().pay(host, order(1999)); // 不是整元的金额：分不丢，二维码弹窗也照收银台显示
        started = shadowOf(app()).getNextStartedActivity();
        assertTrue(get(started.getStringExtra("url")).contains("19.99 元"));
        cashier = Robolectric.buildActivity(GowanH5PActivity.class, started).setup().get();
        web = Run.find(cashier.getWindow().getDecorView(), WebView.class);
        ((GowanH5PActivity.GowanJS) shadowOf(web).getJavascriptInterface("SDKBridge")).qrcodePay("{\"code_url\":\"weixin://wxpay/bizpayurl?pr=1\",\"type\":\"1\"}");
        Run.advance(100);
        assertTrue(Run.texts(cashier).containsAll(List.of("支付宝扫码支付", "￥19.99")));
    }

    @Test
    public void payCheckFollowsTheWallowConfig() throws Exception {
        login(newUser().getString("user_name"));
        assertFalse(payCheck(1000)); // 未实名
        assertEquals("您还未实名认证，无法充值", ShadowToast.getTextOfLatestToast());

        // The real name is changed on the server after login, so the payCheck results below show
        // the check reads the server's current state.
        call("/user/real_name", "user_id", uid, "real_name", "张三", "id_number", Run.idNumber(12));
        assertFalse(payCheck(6000)); // 12 岁单笔超过 50 元
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不得超过50元"));

        call("/user/real_name", "user_id", uid, "real_name", "张三", "id_number", Run.idNumber(30));
        assertTrue(payCheck(6000));

        call("/user/set_recharge_limit", "user_id", uid, "limit", "100"); // 玩家自己设的限额
        assertFalse(payCheck(20000)); // 200 元
        assertEquals("超出您设置的充值限额100元", ShadowToast.getTextOfLatestToast());
        call("/user/set_recharge_limit", "user_id", uid, "limit", "-1"); // 不限额
        assertTrue(payCheck(6000));
        PlatformServer.stop(); // 检查请求失败：不沿用上一次通过的结果
        assertFalse(payCheck(6000));
    }

    @Test
    public void roleDataReachesTheWebPagesGetUserInfo() throws Exception {
        JSONObject user = newUser();
        login(user.getString("user_name"));
        Intent intent = new Intent(host, WebviewPageActivity.class).putExtra("webview_url", api() + "/help");
        Activity page = Robolectric.buildActivity(WebviewPageActivity.class, intent).setup().get();
        WebviewPageActivity.JavaScriptImp js = (WebviewPageActivity.JavaScriptImp)
                shadowOf(Run.find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("KKKSDK");

        JHSDK.getInstance().roleCreate(host, role("1"));
        assertEquals("1", new JSONObject(js.getUserInfo()).getString("roleLevel"));
        JHSDK.getInstance().submitGameData(host, role("5"));
        assertEquals("5", new JSONObject(js.getUserInfo()).getString("roleLevel"));
        JHSDK.getInstance().roleLevelUpdate(host, role("6"));
        JSONObject info = new JSONObject(js.getUserInfo());
        assertEquals("6", info.getString("roleLevel"));
        assertEquals("剑客", info.getString("roleName"));
        assertEquals(uid, info.getString("userId"));
        assertEquals(user.getString("user_name"), info.getString("userName"));

        // 输入框这类没有附加值的点击后跳转不崩溃；转到别的来源的页面后不再交出用户信息
        WebView web = Run.find(page.getWindow().getDecorView(), WebView.class);
        // An edit-text hit with a null extra is the case with no attached value;
        // shouldOverrideUrlLoading must handle it and return true.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/"));
        // After a page from another origin starts loading, getUserInfo has to return an empty
        // string.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/", null);
        assertEquals("", js.getUserInfo());
    }

    @Test
    public void exitDialogReportsExitToTheGame() {
        init();
        JHSDK.getInstance().showExitView(host);
        // The exit dialog's text is found through the host's texts; clicking the confirm button
        // must produce the "exit" callback.
        assertTrue(Run.texts(host).contains("您确认立即退出游戏吗？"));
        Run.click(host, "立即退出");
        assertTrue(events.contains("exit"));
    }

    @Test
    public void changeUserBroadcastLogsTheGameOut() throws Exception {
        login(newUser().getString("user_name"));
        // The action is the fixed prefix joined to the package name with no separator between
        // them.
        host.sendBroadcast(new Intent("com.welvotia.change.user" + host.getPackageName()));
        Run.until(() -> events.contains("logout"));
    }

    @Test
    public void resumeAndPauseDriveBallAndAntiAddictionOnlyWhenLoggedIn() throws Exception {
        JHSDK.getInstance().onResume(host); // 未登录：都不开
        Run.advance(100);
        assertTrue(FlyingBall.getInstance().isDisappear());
        assertNull(antiAddictionTimer());

        login(newUser().getString("user_name"));
        JHSDK.getInstance().onResume(host);
        // The timer appears asynchronously, so the test polls instead of checking right after
        // onResume.
        Run.until(() -> antiAddictionTimer() != null); // 上报 0 分钟后开始计时
        assertFalse(FlyingBall.getInstance().isDisappear());

        JHSDK.getInstance().onPause(host);
        assertTrue(FlyingBall.getInstance().isDisappear());
        assertNull(antiAddictionTimer());
    }

    @Test
    public void gameLogoutHidesTheBallAndStopsTheAntiAddictionTimer() throws Exception {
        login(newUser().getString("user_name"));
        JHSDK.getInstance().onResume(host);
        Run.until(() -> antiAddictionTimer() != null);
        JHSDK.getInstance().logout(host);
        assertTrue(FlyingBall.getInstance().isDisappear());
        assertNull(antiAddictionTimer());
        assertFalse(events.contains("logout")); // 游戏自己登出：不再回调 onLogout
    }

    @Test
    public void afterConsentAgreementAnswersAtOnceAndPrivacyShowsThePolicyPage() {
        // Both consent stores are set, matching what the launch test shows the agreement screen
        // writes.
        ClientInfo.setAgreeSecret(app(), true);
        SpUtils.setBooleanValue(app(), "agree_privacy", true);
        List<Object> answers = new ArrayList<>();
        JHSDK.getInstance().userAgreement(host, answers::add);
        // The answer is already in the list right after the call returns, so with consent stored
        // the callback runs synchronously with true and no activity is started.
        assertEquals(List.of(true), answers);
        assertNull(shadowOf(app()).peekNextStartedActivity());

        JHSDK.getInstance().showPrivacy(host, answers::add);
        Activity page = Run.next(host);
        assertTrue(page instanceof WebviewPageActivity);
        assertEquals(api() + "/privacy", page.getIntent().getStringExtra("webview_url"));
        // The privacy page itself starts nothing, unlike the launch flow, which goes on to the
        // game.
        assertNull(Run.next(page)); // 不再启动游戏
    }

    @Test
    public void sdkExposeApiHandsOnTheServersRawAnswers() throws Exception {
        init();
        String[] answer = new String[1];
        // The answer is the server's raw JSON string; its code is read directly and its data is
        // then decrypted with ApiClient. The channel "77" must come back as from_id 77.
        SdkExposeApi.sdkLogin(host, "openid" + serial, "union" + System.nanoTime(), "77", r -> answer[0] = r);
        Run.until(() -> answer[0] != null);
        assertEquals(0, new JSONObject(answer[0]).getInt("code"));
        JSONObject user = new JSONObject(ApiClient.getInstance(host).decryptResponseResult(answer[0]));
        assertEquals(1, user.getInt("is_register"));
        assertEquals(77, user.getInt("from_id")); // 调用方的渠道号到了服务器

        answer[0] = null;
        // A charge query for a fresh user with fee 600 must come back with code 3001 rather than
        // 0.
        SdkExposeApi.sdkCharge(host, new JSONObject().put("uid", user.getString("user_id")).put("fee", 600), r -> answer[0] = r);
        Run.until(() -> answer[0] != null);
        assertEquals(3001, new JSONObject(answer[0]).getInt("code")); // 未支付
    }

    @Test
    public void accountCentreOpensOnlyWhenLoggedInAndRealNameIsKnown() throws Exception {
        SdkCenterManger.getInstance().showPersonView(host);
        Run.advance(100);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(SdkCenterManger.getInstance().isRealName());

        JSONObject user = newUser();
        call("/user/real_name", "user_id", user.get("user_id"), "real_name", "李四", "id_number", Run.idNumber(12));
        login(user.getString("user_name"));
        assertTrue(SdkCenterManger.getInstance().isRealName());
        assertEquals(12, SdkCenterManger.getInstance().getUserAge());

        SdkCenterManger.getInstance().showPersonView(host);
        Activity centre = Run.next(host);
        assertTrue(centre instanceof AccountActivity);
        assertTrue(Run.texts(centre).contains("ID：" + uid));
        // 竖屏游戏得到竖屏面板（屏宽的 4/5），不是横屏的 500dp
        View panel = centre.findViewById(centre.getResources().getIdentifier("gowan_account_parent_inner", "id", centre.getPackageName()));
        // Multiplied before the integer division: for example, 1080 px wide gives 4320 / 5 = 864.
        assertEquals(4 * centre.getResources().getDisplayMetrics().widthPixels / 5, panel.getLayoutParams().width);
    }

    @Test
    public void reloginViewLogsTheSavedAccountInAgain() throws Exception {
        JSONObject user = newUser();
        // Built from the register answer so that the cached user id, stoken and login time match
        // the server's account.
        UserInfoInCache saved = new UserInfoInCache(user.getString("user_name"), PASSWORD); // 本机记着的账号
        saved.setUserId(user.getString("user_id"));
        saved.setStoken(user.getString("stoken"));
        saved.setLoginTimeStr(user.getString("timestamp"));
        UserSharedPreUtil.setUserInfo(app(), saved);
        init();
        // Cleared only after init(), so whatever init does to the flag, the relogin call sees
        // false.
        SdkCenterManger.getInstance().isAPPFirstLogin = false;

        String[] data = new String[1];
        SdkCenterManger.getInstance().showReloginView(host, d -> data[0] = d);
        Activity window = Run.next(host);
        assertTrue(Run.texts(window).contains(user.getString("user_name")));
        // Pressing "进入游戏" logs the cached account in, and the callback's JSON must carry its
        // user_id.
        Run.click(window, "进入游戏");
        Run.until(() -> data[0] != null);
        assertEquals(user.getString("user_id"), new JSONObject(data[0]).getString("user_id"));
    }

    // ---------------------------------------------------------------- 小工具

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String api() {
        // Base URL read from the SDK config; every server path in these tests is appended to it.
        return ConfigJsonCatchUtil.getApiUrl(app());
    }

    private void init() {
        // Blocks through Run.until until onInitSuccess has logged "init".
        JHSDK.getInstance().init(host, game);
        Run.until(() -> events.contains("init"));
    }

    /** 游戏初始化并调用登录，玩家在登录窗口用账号密码登录 */
    private void login(String name) {
        init();
        JHSDK.getInstance().login(host);
        Activity window = Run.next(host);
        // When the window offers "进入游戏", an account is already remembered on the device, so the
        // helper switches to a fresh login first.
        if (Run.texts(window).contains("进入游戏")) {
            Run.click(window, "切换账号"); // 本机还记着别的账号
        }
        Run.click(window, "账号登录");
        find(window, "gowan_login_account_username").setText(name);
        find(window, "gowan_login_account_password").setText(PASSWORD);
        // The agreement box is found by resource name and ticked before pressing "登录".
        window.findViewById(window.getResources().getIdentifier("gowan_register_acceptAgreement", "id", window.getPackageName())).performClick();
        Run.click(window, "登录");
        Run.until(() -> uid != null);
    }

    private static EditText find(Activity activity, String id) {
        // The id is looked up by name at run time; the generic findViewById returns it typed as
        // EditText.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private Boolean payCheck(int fen) {
        Object[] result = new Object[1];
        // The callback's value is stored in an array so the lambda can write to it; the helper
        // polls until it is set and casts it to Boolean.
        JHSDK.getInstance().payCheck(host, order(fen), r -> result[0] = r);
        Run.until(() -> result[0] != null);
        return (Boolean) result[0];
    }

    private static JHOrder order(int fen) {
        JHOrder order = new JHOrder();
        // Amount and sale amount get the same fen value; the order id is made unique with
        // nanoTime.
        order.setAmount(fen);
        order.setSaleAmount(fen);
        order.setOrderId("cp" + System.nanoTime());
        order.setProductName("钻石");
        order.setServerId("1");
        order.setServerName("一区");
        order.setRoleId("r1");
        order.setCallbackURL("http://127.0.0.1/notify");
        order.setCut_pay("false");
        return order;
    }

    private static JHRoleData role(String level) {
        // Everything but the level is fixed, so the role data test can tell its three updates
        // apart by level alone.
        JHRoleData role = new JHRoleData();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel(level);
        role.setServceId("1");
        role.setServceName("一区");
        role.setUserMoney("0");
        role.setVipLevel("0");
        return role;
    }

    /** 在服务器上注册一个新账号（准备数据），返回注册应答 */
    private static JSONObject newUser() throws Exception {
        // Names look like "job" + serial + the last eight digits of nanoTime, for example serial 3
        // with nanoTime ending 12345678 gives "job312345678".
        return call("/user/register", "mode", 1, "account", "job" + (++serial) + System.nanoTime() % 100000000, "password", PASSWORD);
    }

    /** 向平台服务器发一个请求（准备数据），返回解开的 data */
    private static JSONObject call(String path, Object... pairs) throws Exception {
        JSONObject params = new JSONObject();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // pairs[i + 1], and a key that isn't a String throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        ResultInfo[] out = new ResultInfo[1];
        new HttpsRequest(app()).postData(api() + path, params, r -> out[0] = r);
        Run.until(() -> out[0] != null);
        // Anything other than code 0 fails the test with the server's message; data is then parsed
        // as a JSON object.
        assertEquals(out[0].msg, 0, out[0].code);
        return new JSONObject(out[0].data);
    }

    private static String get(String url) throws Exception {
        // A plain GET whose body is read in full as UTF-8; try-with-resources closes the stream
        // even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 防沉迷的上报计时器（开启时有，关闭时为 null） */
    private static Object antiAddictionTimer() {
        try {
            // Reads the manager's private static "timer" field; get(null) works because the field
            // is static.
            Field timer = AntiAddictionSystemManager.class.getDeclaredField("timer");
            timer.setAccessible(true);
            return timer.get(null);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test outright instead of passing as null.
            throw new AssertionError(e);
        }
    }
}
