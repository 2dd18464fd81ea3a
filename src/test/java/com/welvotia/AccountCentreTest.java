/*
 * Robolectric tests of the account centre, the in-game floating ball and the anti-addiction timer.
 * Each runs after a real login against the PlatformServer started in setUp. Tests log in either
 * directly, through ApiClient and saveData, or through MainActivity's login window for in-game
 * features. They then click views found by resource name and check the screen text,
 * GowanService.mSession and the user record read back from the server. Names and phone numbers
 * built from nanoTime keep tests from reusing each other's accounts, and tearDown destroys the
 * game so its session and ball do not carry into later tests.
 */
package com.welvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvotia.game.MainActivity;
import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.ui.BindPhoneView;
import com.welvotia.platform.ui.PasswordAmendView;
import com.welvotia.platform.ui.RealNameView;
import com.welvotia.platform.ui.RechargeLimitView;
import com.welvotia.platform.ui.accountview.AccountPageView;
import com.welvotia.platform.ui.accountview.CustomerView;
import com.welvotia.platform.ui.floatview.FlyingBallView;
import com.welvotia.stubs.server.PlatformServer;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号中心与游戏内的玩家功能，每个都在真实登录之后、对着本进程内的服务器替身运行
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    /**
     * Set only by loginThroughGame; it stays null in tests that open the account centre directly.
     */
    private ActivityController<MainActivity> game;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the ApiClient and ApiClientAccount calls below are answered by
        // this PlatformServer.
        Run.server();
    }

    @After
    public void tearDown() {
        // The controller is taken through pause, stop and destroy in lifecycle order from whatever
        // state the test left it in.
        if (game != null) {
            // 游戏退出：SDK 清掉会话并解绑悬浮球，不留给本 JVM 里后面的测试
            game.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------- 账号中心

    /** 账号中心显示账号、打码的手机号、ID 和四个菜单；open_view 1 打开实名页 */
    @Test
    public void accountCentreShowsTheAccountAndOpensTheRealNamePage() {
        String phone = newPhone();
        loginByPhone(phone);
        AccountActivity centre = openCentre(0, null);
        List<String> texts = Run.texts(centre);
        assertTrue(texts.toString(), texts.contains("账号：" + GowanService.mSession.userName));
        // The 11-digit number keeps its first 3 and last 4 digits, with four asterisks in between.
        assertTrue(texts.toString(), texts.contains("认证手机：" + phone.substring(0, 3) + "****" + phone.substring(7)));
        assertTrue(texts.toString(), texts.contains("ID：" + GowanService.mSession.sessionId));
        // This account came from a phone login, so the menu offers "解绑手机"; bindAndUnbindPhone uses
        // an account login and finds "绑定手机" instead.
        assertTrue(texts.toString(), texts.containsAll(List.of("修改密码", "解绑手机", "实名认证", "客服中心")));
        assertTrue(current(centre) instanceof AccountPageView);
        // 点一项、返回、在列表重新绑定之前再点同一项：仍打开同一页
        Run.click(centre, "实名认证");
        centre.onBackPressed();
        Run.click(centre, "实名认证");
        assertTrue(current(centre) instanceof RealNameView);

        // open_view 1 with extend "2" must reach RealNameView without any click. openCentre does
        // not wait for the menu when open_view is non-zero, so the test waits here itself.
        AccountActivity realName = openCentre(1, "2");
        Run.until(() -> current(realName) instanceof RealNameView);
    }

    /** 密码页签（mode 0，旧密码）与手机页签（短信验证码）各改一次密码，服务器只认新密码，日志里没有密码 */
    @Test
    public void changePasswordByOldPasswordAndBySmsCode() throws Exception {
        String name = newName();
        loginByAccount(name, "abc12345");
        AccountActivity centre = openCentre(0, null);
        Run.click(centre, "修改密码");
        View page = current(centre);
        assertTrue(page instanceof PasswordAmendView);
        // Switches to the password tab. loginByAccount saved the password, so the old-password
        // field is already filled.
        page.findViewById(id("gowan_check_userpwd")).performClick();
        assertEquals("abc12345", text(page, "gowan_et_oldPassword"));
        type(page, "gowan_et_newPassword", "new12345");
        page.findViewById(id("gowan_user_update_pwd")).performClick();
        Run.until(() -> Run.texts(centre).contains("修改密码成功"));
        // The session keeps the new password after the change.
        assertEquals("new12345", GowanService.mSession.password);
        assertFalse(logged("abc12345") || logged("new12345")); // 新旧密码都不写进日志
        // Both logins go straight to the server: the new password returns code 0, and the old one
        // returns 1002.
        assertEquals(0, login(name, "new12345").code);
        assertEquals(1002, login(name, "abc12345").code);

        String phone = newPhone();
        loginByPhone(phone);
        AccountActivity phoneCentre = openCentre(0, null);
        Run.click(phoneCentre, "修改密码");
        View phonePage = current(phoneCentre);
        // A phone-login account shows its number on the phone tab, so only the SMS code and the
        // new password are typed.
        assertEquals(phone, text(phonePage, "gowan_tv_mobile"));
        sendCode(phonePage.findViewById(id("gowan_get_code")), phone);
        type(phonePage, "gowan_et_code", PlatformServer.lastSmsCode(phone));
        type(phonePage, "gowan_et_newpwd", "sms12345");
        phonePage.findViewById(id("gowan_phone_update_pwd")).performClick();
        Run.until(() -> Run.texts(phoneCentre).contains("修改密码成功"));
        assertEquals(0, login(phone, "sms12345").code);

        // 手机号登录的账号在密码页签自己输入旧密码
        AccountActivity again = openCentre(0, null);
        Run.click(again, "修改密码");
        View pwdPage = current(again);
        pwdPage.findViewById(id("gowan_check_userpwd")).performClick();
        // loginByPhone saved a null password, so nothing is pre-filled and the old password is
        // typed by hand.
        assertEquals("", text(pwdPage, "gowan_et_oldPassword"));
        type(pwdPage, "gowan_et_oldPassword", "sms12345");
        type(pwdPage, "gowan_et_newPassword", "old12345");
        pwdPage.findViewById(id("gowan_user_update_pwd")).performClick();
        Run.until(() -> Run.texts(again).contains("修改密码成功"));
        assertEquals(0, login(phone, "old12345").code);
    }

    /** 用短信验证码绑定手机，再解绑；服务器先保存该手机号，解绑后不再有 */
    @Test
    public void bindAndUnbindPhone() throws Exception {
        loginByAccount(newName(), "abc12345");
        String phone = newPhone();
        AccountActivity centre = openCentre(0, null);
        // This account has no phone yet, so the menu offers binding.
        Run.click(centre, "绑定手机");
        View page = current(centre);
        assertTrue(page instanceof BindPhoneView);
        assertEquals("绑定手机", text(centre.getWindow().getDecorView(), "gowan_account_title"));
        type(page, "gowan_phone_number", phone);
        sendCode(page.findViewById(id("gowan_get_code")), phone);
        type(page, "gowan_et_code", PlatformServer.lastSmsCode(phone));
        page.findViewById(id("gowan_btn_bind")).performClick();
        Run.until(() -> Run.texts(centre).contains("绑定成功"));
        assertEquals(phone, GowanService.mSession.phone);
        // Checks both sides: the local session and the server's user record.
        assertEquals(phone, serverUser().getString("phone"));

        // 绑定成功后同一页面换成解绑：标题随之改变；先确认"继续解绑"，再用新的验证码解绑
        assertEquals("解绑手机", text(centre.getWindow().getDecorView(), "gowan_account_title"));
        assertEquals(phone, text(page, "gowan_phone_number"));
        page.findViewById(id("gowan_get_code_unbind")).performClick();
        // The unbind button first asks for confirmation, and the code is sent only after "继续解绑".
        // The toast count is read in between, so the wait is for the new toast.
        int toasts = ShadowToast.shownToastCount();
        Run.click(centre, "继续解绑");
        Run.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        type(page, "gowan_et_code", PlatformServer.lastSmsCode(phone));
        page.findViewById(id("gowan_btn_bind")).performClick();
        Run.until(() -> Run.texts(centre).contains("解绑成功"));
        assertEquals("", GowanService.mSession.phone);
        assertEquals("", serverUser().getString("phone"));
    }

    /** 账号中心实名：会话记下已实名与年龄，游戏的 realNameOnFinish 收到年龄 */
    @Test
    public void realNameFromTheAccountCentre() throws Exception {
        loginByAccount(newName(), "abc12345");
        List<Integer> ages = new ArrayList<>();
        // The lambda collects every age passed to the game's callback.
        SdkCenterManger.getInstance().setCommonGowanSdkCallBack(ages::add);
        AccountActivity centre = openCentre(0, null);
        Run.click(centre, "实名认证");
        View page = current(centre);
        assertTrue(page instanceof RealNameView);
        type(page, "gowan_et_real_name", "张三");
        type(page, "gowan_et_card", "12345X"); // 读不出出生日期：服务器拒绝，不记实名
        page.findViewById(id("gowan_btn_post")).performClick();
        // Waits until the server's rejection appears as the latest toast.
        Run.until(() -> "身份证号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverUser().getInt("real_certify"));
        // Run.idNumber(30) supplies an ID number that the test expects to be read as age 30.
        type(page, "gowan_et_card", Run.idNumber(30));
        page.findViewById(id("gowan_btn_post")).performClick();
        Run.until(() -> !ages.isEmpty());
        assertEquals(List.of(30), ages);
        assertEquals(1, GowanService.mSession.realNameStatus);
        assertEquals(30, GowanService.mSession.age);
        assertFalse(logged("张三") || logged(Run.idNumber(30))); // 姓名、身份证号不写进日志
        // After success the page shows its OK button.
        assertEquals(View.VISIBLE, page.findViewById(id("gowan_btn_ok")).getVisibility());
        assertEquals(1, serverUser().getInt("real_certify"));
    }

    /** 充值限额（open_view 2）：额度列表来自服务器，选定并提交的额度由服务器为该用户保存 */
    @Test
    public void rechargeLimitListAndPost() throws Exception {
        loginByAccount(newName(), "abc12345");
        // open_view 2 opens the recharge limit page directly. The wait below covers both the page
        // appearing and the server's reply filling in "未设置".
        AccountActivity centre = openCentre(2, null);
        Run.until(() -> current(centre) instanceof RechargeLimitView && "未设置".equals(text(current(centre), "gowan_sp_money")));
        View page = current(centre);
        page.findViewById(id("gowan_rl_money")).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        ListView listView = list.findViewById(id("listview"));
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            items.add(listView.getAdapter().getItem(i));
        }
        assertEquals(List.of("100", "500", "1000", "不限额", "自定义"), items);
        // Item 1 of the list is "500"; clicking it updates the label before anything is posted.
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        assertEquals("当前额度：500", text(page, "gowan_sp_money"));
        page.findViewById(id("gowan_btn_post")).performClick();
        Run.until(() -> Run.texts(centre).contains("设置成功"));
        // The saved limit must reach both the session and the server.
        assertEquals(500, GowanService.mSession.chargeLimit);
        assertEquals(500, serverUser().getInt("charge_limit"));
    }

    /** 菜单第 4 项与账号中心第 5 页都打开客服页 */
    @Test
    public void customerServiceFromTheGridAndPage5() {
        loginByAccount(newName(), "abc12345");
        AccountActivity centre = openCentre(0, null);
        Run.click(centre, "客服中心");
        assertTrue(current(centre) instanceof CustomerView);
        assertEquals("客服中心", text(centre.getWindow().getDecorView(), "gowan_account_title"));
        // 客服页加载登录时服务器给的客服地址
        assertEquals(GowanService.mSession.gmUrl, shadowOf(Run.find(current(centre), WebView.class)).getLastLoadedUrl());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Page index 5 opens the customer page directly, without going through the menu.
        AccountActivity.showAccountView(host, true, 5, 0, null);
        // Run.next returns the activity that host started.
        AccountActivity page5 = (AccountActivity) Run.next(host);
        assertTrue(current(page5) instanceof CustomerView);
        assertEquals("客服中心", text(page5.getWindow().getDecorView(), "gowan_account_title"));
    }

    // ---------------------------------------------------------------- 游戏内

    /** 登录后游戏 onResume 显示悬浮球；菜单三项：账号中心、客服、切换账号（广播后游戏重新登录） */
    @Test
    public void floatingBallAfterLogin() {
        loginThroughGame();
        // loginThroughGame leaves the game paused, and resuming it is what brings up the ball.
        game.resume();
        Run.until(() -> ball() != null && ball().getVisibility() == View.VISIBLE);
        // A service binding must exist once the ball is showing.
        assertFalse(shadowOf(app()).getBoundServiceConnections().isEmpty());
        // 展开的球可以水平拖动
        openBallMenu().dismiss();
        ImageView ballImage = Run.find(ball(), ImageView.class);
        // The touch moves from x 5 to x 105, a 100-pixel drag, which the ball window's layout x
        // must follow.
        long t = SystemClock.uptimeMillis();
        ballImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ballImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 105, 5, 0));
        assertEquals(100, ((WindowManager.LayoutParams) ball().getLayoutParams()).x);
        ballImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 105, 5, 0));

        openBallMenu().getContentView().findViewById(id("gowan_float_account_parent")).performClick();
        Intent account = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        // The account item starts AccountActivity from the game activity with page 3, the same
        // index that openCentre uses.
        assertEquals(3, account.getIntExtra("page_index", 0));

        openBallMenu().getContentView().findViewById(id("gowan_float_service_parent")).performClick();
        // The service item starts from the application context instead, so its intent is read from
        // the application's shadow.
        Intent service = shadowOf(app()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(5, service.getIntExtra("page_index", 0));

        openBallMenu().getContentView().findViewById(id("gowan_float_switch_parent")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Run.texts(null).contains("切换账号提示"));
        // tv_right confirms the switch; the game then starts LoginActivity again and hides the
        // ball.
        confirm.findViewById(id("tv_right")).performClick();
        Run.until(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, ball().getVisibility());

        // 菜单开着时销毁悬浮球：菜单一起关闭
        PopupWindow menu = openBallMenu();
        ball().destroy();
        assertFalse(menu.isShowing());
    }

    /** 开启时上报 0 分钟；今天已玩 56 分钟的未成年人还剩 4 分钟，上报计时器关闭，到点弹出不可取消的防沉迷对话框 */
    @Test
    public void antiAddictionTimerBlocksAMinorAtTheLimit() {
        loginThroughGame();
        // Age 15 makes the player a minor, and 56 of the day's minutes are reported as used,
        // leaving 4 minutes, or 240000 ms.
        certify(Run.idNumber(15));
        useMinutes(56);
        game.resume();
        long start = SystemClock.uptimeMillis();
        // Steps of 10 s, capped at 600000 ms, so a missing dialog fails the test instead of
        // looping forever.
        while (!alertShowing() && SystemClock.uptimeMillis() - start < 600_000) {
            stepClock(10_000);
        }
        long elapsed = SystemClock.uptimeMillis() - start;
        // The accepted window is 240000 to 300000 ms: no earlier than the 4 minutes left, and at
        // most one minute later.
        assertTrue("dialog after " + elapsed + " ms", alertShowing() && elapsed >= 240_000 && elapsed <= 300_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("防沉迷"));
        // Not cancelable, so the back key cannot dismiss the block.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(ReflectionHelpers.getStaticField(AntiAddictionSystemManager.class, "timer")); // 已关闭：不再定时上报
    }

    // 防沉迷上报的应答规则（op_type / surplus_time）

    /** 成年人：op_type 200 关闭防沉迷 */
    @Test
    public void antiAddictionReply200TurnsItOff() {
        loginThroughGame();
        // needSystem is already true right after login, before the player is certified.
        assertTrue(AntiAddictionSystemManager.needSystem);
        certify(Run.idNumber(30));
        game.resume();
        // An adult is certified, so after resume the reply to the time report must turn the system
        // off.
        Run.until(() -> !AntiAddictionSystemManager.needSystem);
    }

    /** 今日时间用完：op_type 不为 0，5 秒后强制切换账号，游戏回到登录窗口 */
    @Test
    public void antiAddictionReplyOtherOpTypeSwitchesAccountAfter5s() {
        loginThroughGame();
        certify(Run.idNumber(15));
        // All 60 minutes are already used, so the first report must get an op_type other than 0.
        useMinutes(60);
        game.resume();
        long start = SystemClock.uptimeMillis();
        // 500 ms steps measure the 5 s delay finely, and the 20 s cap ends the loop if no switch
        // ever happens.
        while (shadowOf(game.get()).peekNextStartedActivity() == null && SystemClock.uptimeMillis() - start < 20_000) {
            stepClock(500);
        }
        long elapsed = SystemClock.uptimeMillis() - start;
        Intent next = shadowOf(game.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The switch must come at least 5 s after resume and before 10 s.
        assertTrue("switched after " + elapsed + " ms", elapsed >= 5000 && elapsed < 10_000);
        // This path switches the account without showing the anti-addiction dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---------------------------------------------------------------- 登录与打开页面

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int id(String name) {
        // Looks ids up by name at run time, the same way ResUtils does inside the SDK.
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    private static String newName() {
        // nanoTime modulo 10^12 appends up to 12 digits to "ac", so each call yields a different
        // name to register.
        return "ac" + (System.nanoTime() % 1_000_000_000_000L);
    }

    private static String newPhone() {
        // "13" followed by nine zero-padded digits makes an 11-digit number.
        return String.format("13%09d", System.nanoTime() % 1_000_000_000L);
    }

    /** 账号密码注册，并像登录窗口那样由 SDK 保存会话 */
    private static void loginByAccount(String name, String password) {
        // Registering also returns the login data that saveData stores, so no separate login call
        // is needed.
        ResultInfo result = Run.call(cb -> ApiClient.getInstance(app()).register(name, password, cb));
        assertEquals(result.msg, 0, result.code);
        // The first argument is 1 here, with the password saved; loginByPhone passes 2 and no
        // password.
        ApiClient.getInstance(app()).saveData(1, name, password, result.data);
    }

    /** 手机号 + 短信验证码登录（新手机号由服务器注册），并由 SDK 保存会话 */
    private static void loginByPhone(String phone) {
        try {
            // The code response carries signature and timeout, which the phone login sends back
            // together with the code.
            JSONObject sms = new JSONObject(Run.call(cb -> ApiClientAccount.getInstance(app()).sendCode(phone, 1, cb)).data);
            ResultInfo result = Run.call(cb -> ApiClient.getInstance(app()).login(phone, PlatformServer.lastSmsCode(phone),
                    sms.optString("signature"), sms.optString("timeout"), cb));
            assertEquals(result.msg, 0, result.code);
            ApiClient.getInstance(app()).saveData(2, phone, null, result.data);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static ResultInfo login(String account, String password) {
        // Sends the login to the server and returns its result; tests use it only to read the
        // code.
        return Run.call(cb -> ApiClient.getInstance(app()).login(account, password, cb));
    }

    /** 服务器上当前会话用户的资料 */
    private static JSONObject serverUser() throws Exception {
        // The record fetched belongs to whichever session was saved last.
        return new JSONObject(Run.call(cb -> ApiClientAccount.getInstance(app()).userInfo(cb)).data);
    }

    /** 像游戏那样打开账号中心首页（open_view 不为 0 时再打开对应的二级页面） */
    private static AccountActivity openCentre(int openView, String extend) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Page index 3 is the account centre home, the same index that the floating ball menu
        // sends.
        AccountActivity.startAccountActivity(host, 3, openView, extend);
        AccountActivity centre = (AccountActivity) Run.next(host);
        // With a non-zero open view the condition is already true, so the caller waits for its own
        // page.
        Run.until(() -> Run.texts(centre).contains("客服中心") || openView != 0);
        return centre;
    }

    private static View current(AccountActivity centre) {
        // The current page is the first child of gowan_center_view.
        return ((ViewGroup) centre.findViewById(id("gowan_center_view"))).getChildAt(0);
    }

    private static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    private static void type(View root, String idName, String value) {
        ((EditText) root.findViewById(id(idName))).setText(value);
    }

    /** 点"获取验证码"，等服务器发出验证码、页面收到短信签名 */
    private static void sendCode(View button, String phone) {
        // The toast count is taken before the click, so only a toast from this click ends the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        Run.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(PlatformServer.lastSmsCode(phone));
    }

    /**
     * 游戏启动：初始化后打开登录窗口，玩家用新手机号 + 短信验证码登录；登录窗口盖住游戏期间游戏处于暂停状态
     */
    private void loginThroughGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 10000 ms for the game to start its login window.
        Activity login = Run.awaitNext(game.get(), 10_000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        // Pausing matches the real lifecycle while the login window covers the game.
        game.pause();
        String phone = newPhone();
        ((EditText) login.findViewById(id("gowan_login_phone_number"))).setText(phone);
        // The agreement is accepted before the code is requested.
        login.findViewById(id("gowan_register_acceptAgreement")).performClick();
        TextView getCode = login.findViewById(id("gowan_login_phone_get_code"));
        getCode.performClick();
        // The button's countdown text starting with "等待" shows that the code request went through.
        Run.until(() -> getCode.getText().toString().startsWith("等待"));
        ((EditText) login.findViewById(id("gowan_login_phone_code"))).setText(PlatformServer.lastSmsCode(phone));
        login.findViewById(id("gowan_login_phone_game_login")).performClick();
        // The login window finishes itself after a successful login.
        Run.until(login::isFinishing);
        assertTrue(GowanService.isLogin);
    }

    /** 在服务器上为当前用户实名 */
    private static void certify(String idNumber) {
        // Certifies the current session user under the name "李四"; the age is taken from the ID
        // number.
        ResultInfo result = Run.call(cb -> ApiClientAccount.getInstance(app()).realName("李四", idNumber, 0, cb));
        assertEquals(result.msg, 0, result.code);
    }

    /** 像心跳那样先向服务器上报今天已玩的分钟数 */
    private static void useMinutes(int minutes) {
        ResultInfo result = Run.call(cb -> ApiClient.getInstance(app()).sendAntiAddictionTime(minutes,
                SdkCenterManger.getInstance().getUid(), "15", cb));
        assertEquals(result.msg, 0, result.code);
    }

    /** 时钟前进一步，并给后台网络回调一点真实时间 */
    private static void stepClock(long millis) {
        // The 20 ms real sleep gives callbacks from other threads time to arrive between clock
        // steps.
        Run.advance(millis);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** 设备日志里是否出现过这段文字 */
    private static boolean logged(String text) {
        // String.valueOf guards against log entries whose message is null.
        return ShadowLog.getLogs().stream().anyMatch(item -> String.valueOf(item.msg).contains(text));
    }

    private static boolean alertShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private FlyingBallView ball() {
        // The ball is found among the views added to the game's window manager; the method returns
        // null when no ball has been added.
        ShadowWindowManagerImpl wm = Shadow.extract(game.get().getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof FlyingBallView) {
                return (FlyingBallView) view;
            }
        }
        return null;
    }

    /** 点悬浮球直到它的菜单弹出（收缩的球第一次点只会展开） */
    private PopupWindow openBallMenu() {
        ImageView ballImage = Run.find(ball(), ImageView.class);
        // Up to three taps: a collapsed ball only expands on the first tap, and the menu should
        // open on a later one.
        for (int i = 0; i < 3; i++) {
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            // A popup that is already showing is returned at once, without another tap.
            if (popup != null && popup.isShowing()) {
                return popup;
            }
            long t = SystemClock.uptimeMillis();
            ballImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ballImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            Run.advance(0);
        }
        throw new AssertionError("the ball menu does not open");
    }
}
