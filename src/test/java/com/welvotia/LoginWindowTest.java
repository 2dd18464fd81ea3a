/*
 * These Robolectric tests drive the SDK login window the way a game and player would: open()
 * builds a plain host activity, initialises JHSDK, calls login once init succeeds, and returns the
 * LoginActivity the SDK starts. Steps then tap views by resource-id name through tap/type, each
 * tap idling the main looper so posted work runs. Results are read from the fields that the game
 * listener fills (gameUid, gameLogin), from GowanService.isLogin, from the stub PlatformServer and
 * from the saved-account file. Static login state is reset in setUp and tearDown because every
 * test shares one process.
 */
package com.welvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotia.common.JHSDK;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.WebviewPageActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.ProgressWebView;
import com.welvotia.platform.ui.stackview.BaseStackView;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.util.UserJsonParserUtil;
import com.welvotia.platform.util.UserSharedPreUtil;
import com.welvotia.stubs.server.PlatformServer;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.FileUtil;
import com.welvotia.utils.ui.ResUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * 登录窗口里玩家的工作：游戏经 JHSDK 初始化并登录，打开 LoginActivity，按玩家的点击走完，
 * 检查游戏收到的登录回调、打开的页面和文字、服务器或已存账号文件里的内容
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWindowTest {
    /**
     * The one password used to create and log in every server account in these tests.
     */
    private static final String PWD = "pass1234";
    /**
     * An eighteen-digit ID number whose birth date lies decades in the past, so the holder counts
     * as an adult.
     */
    private static final String ADULT_ID = "110101199003071234";
    /**
     * The eight middle digits are a yyyyMMdd birth date exactly ten years before the run date, so
     * the holder is under age whatever day the test runs.
     */
    private static final String MINOR_ID = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    /**
     * A per-run seed in microseconds reduced below 900000000, so separate runs draw different
     * account names and phone numbers from the server.
     */
    private static final long BASE = System.nanoTime() / 1000 % 900_000_000L;
    /**
     * Static so the counter keeps climbing across test instances within a run.
     */
    private static long seq;

    private Application app;
    /**
     * Set by the listener that open() registers, and reset to null on each open, so a null after a
     * step means the game got no login callback.
     */
    private String gameUid;
    private JSONObject gameLogin;

    @Before
    public void setUp() throws Exception {
        Run.server();
        app = RuntimeEnvironment.getApplication();
        // Keeps auto-login off unless a test turns it on on purpose.
        SdkCenterManger.getInstance().isAPPFirstLogin = false;
        // Clears a static field that would otherwise carry over from an earlier window.
        BaseStackView.sign = null;
    }

    /** 登录状态留在进程里：不留给后面的测试 */
    @After
    public void tearDown() {
        // Put back to 0 so the real-name step after login applies only in the test that enables
        // it.
        PlatformServer.loginRealNameCfg = 0;
        GowanService.mSession = null;
        GowanService.isLogin = false;
    }

    // ---------------------------------------------------------------- 登录窗口

    /** 自动登录：存有 stoken 的账号，本次运行第一次打开登录窗时，2 秒后自动登录 */
    @Test
    public void autoLogin() throws Exception {
        String name = "u" + unique();
        remember(account(name));
        SdkCenterManger.getInstance().isAPPFirstLogin = true;
        LoginActivity login = open();
        assertTrue(Run.texts(login).containsAll(List.of("正在登录...", "切换账号")));
        assertEquals(name, text(login, "gowan_login_auto_username"));
        // 1500 ms is before the 2-second auto-login delay, so no callback has arrived yet.
        Run.advance(1500);
        assertNull(gameUid);
        // The extra 500 ms reaches 2000 ms in total, which fires the auto-login.
        Run.advance(500);
        awaitGameLogin(login);
        assertEquals(name, gameLogin.getString("user_name"));

        // 请求发出后按返回：自动登录取消，应答到来也不登录
        SdkCenterManger.getInstance().isAPPFirstLogin = true;
        LoginActivity cancelled = open();
        // 2000 ms lets the auto-login request go out before back is pressed.
        Run.advance(2000);
        cancelled.onBackPressed();
        // Advances the looper in 50 ms steps for one second of real time, giving a server reply
        // the chance to arrive and be ignored.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            Run.advance(50);
        }
        assertNull(gameUid);
        // Back only cancels the auto-login; the window itself stays open.
        assertFalse(cancelled.isFinishing());
    }

    /** 已存账号登录：下拉列表里选一个账号、删掉另一个，再用所选账号的 stoken 登录 */
    @Test
    public void savedAccountPickDeleteAndLogin() throws Exception {
        String first = "u" + unique();
        String second = "u" + unique();
        JSONObject firstUser = account(first);
        remember(firstUser);
        remember(account(second));
        LoginActivity login = open();
        assertTrue(Run.texts(login).contains("进入游戏"));
        // The account remembered last is the one shown in the name field.
        assertEquals(second, text(login, "gowan_login_account_username"));

        tap(login, "gowan_login_account_select");
        // The account picker opens as a popup window, found through the application's latest
        // popup.
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(id(login, "gowan_login_select_list_view"));
        int pick = rowOf(list, first);
        // Clicks the row whose name matches, as a player would.
        list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
        assertEquals(first, text(login, "gowan_login_account_username"));

        tap(login, "gowan_login_account_select");
        // A fresh row view from the adapter carries the clear button for the second account.
        list.getAdapter().getView(rowOf(list, second), null, list)
                .findViewById(id(login, "gowan_login_select_account_clear")).performClick();
        assertTrue(Run.texts(login).contains("是否删除帐号记录" + second));
        Run.click(login, "确定");
        // Confirming removes only the deleted account from the account file.
        assertFalse(savedFile().contains(second));
        assertTrue(savedFile().contains(first));

        // On this page the agreement box starts ticked, so this first tap clears it.
        tap(login, "gowan_register_acceptAgreement"); // 不勾选协议：不登录
        tap(login, "gowan_login_account_login");
        // The exact toast text proves the login was blocked by the agreement check.
        assertEquals("请勾选<游戏网络服务协议><隐私政策>。", ShadowToast.getTextOfLatestToast());
        tap(login, "gowan_register_acceptAgreement");
        tap(login, "gowan_login_account_login");
        awaitGameLogin(login);
        assertEquals(firstUser.getString("user_id"), gameUid);
    }

    /** 手机号 + 短信验证码登录：勾选协议后取验证码，新手机号登录即注册 */
    @Test
    public void phoneSmsLogin() throws Exception {
        // "13" and nine digits from unique() make an eleven-digit phone number that is new to the
        // server.
        String phone = "13" + unique();
        LoginActivity login = open();
        assertTrue(Run.texts(login).containsAll(List.of("手机号登录", "获取验证码", "快速游戏")));
        type(login, "gowan_login_phone_number", phone);
        tap(login, "gowan_register_acceptAgreement");
        getCode(login, "gowan_login_phone_get_code", phone);
        // The stub server reports the code it sent, so the test types the right one.
        type(login, "gowan_login_phone_code", PlatformServer.lastSmsCode(phone));
        tap(login, "gowan_login_phone_game_login");
        awaitGameLogin(login);
        assertEquals(phone, gameLogin.getString("phone"));
        // A phone number the server has never seen is registered by this login.
        assertEquals(1, gameLogin.getInt("is_register"));
        // Storing the phone in preferences finishes after the callback, so the test polls.
        Run.until(() -> phone.equals(UserSharedPreUtil.getUserInfo(app).getPhone()));
    }

    /** 账号 + 密码登录，账号记入已存账号文件 */
    @Test
    public void accountPasswordLogin() throws Exception {
        String name = "u" + unique();
        JSONObject user = account(name);
        // The window opens on the phone page; toAccountPage switches to account and password.
        LoginActivity login = toAccountPage(open());
        assertTrue(Run.texts(login).containsAll(List.of("账号登录", "忘记密码", "帮助")));
        submitAccount(login, name, PWD);
        awaitGameLogin(login);
        assertEquals(user.getString("user_id"), gameUid);
        assertEquals(name, gameLogin.getString("user_name"));
        // JHSDK exposes the same uid the game received.
        assertEquals(gameUid, JHSDK.getInstance().getUserId());
        // Saving the account file may finish after the callback, so the test polls.
        Run.until(() -> savedFile().contains(name));
    }

    /** 登录后显示初始化下发的登录公告，"好的"关闭登录窗进入游戏 */
    @Test
    public void loginNoticeShowsAfterLogin() throws Exception {
        // The stub server returns this notice with its initialisation data.
        PlatformServer.loginNotice = new JSONObject().put("title", "登录公告").put("content", "维护补偿已发放");
        String name = "u" + unique();
        account(name);
        LoginActivity login = toAccountPage(open());
        submitAccount(login, name, PWD);
        Run.until(() -> Run.texts(login).contains("维护补偿已发放"));
        assertTrue(Run.texts(login).contains("登录公告"));
        // While the notice is showing, the window stays open and the game has not been told of the
        // login.
        assertFalse(login.isFinishing());
        Run.click(login, "好的, 我知道了");
        awaitGameLogin(login);
    }

    /** 快速游戏：先同意协议，再确认随机生成的账号密码，注册并进入游戏 */
    @Test
    public void quickPlay() throws Exception {
        LoginActivity login = open();
        tap(login, "gowan_quicklogin");
        assertTrue(Run.texts(login).contains("用户协议与隐私政策"));
        Run.click(login, "同意");
        assertTrue(Run.texts(login).contains("快速注册"));
        // The latest dialog is the quick-register one, holding the generated name and password.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = ((TextView) dialog.findViewById(id(login, "gowan_login_account_username"))).getText().toString();
        String password = ((TextView) dialog.findViewById(id(login, "gowan_login_account_password"))).getText().toString();
        Run.click(login, "进入游戏");
        awaitGameLogin(login);
        assertEquals(name, gameLogin.getString("user_name"));
        assertEquals(1, gameLogin.getInt("is_register"));
        // A direct API login with the shown credentials returns code 0, so the account really
        // exists on the server.
        assertEquals(0, Run.call(cb -> ApiClient.getInstance(app).login(name, password, cb)).code);
    }

    /** 手机注册 */
    @Test
    public void phoneRegister() throws Exception {
        String phone = "13" + unique();
        LoginActivity login = open();
        // Opens phone registration from the phone login page.
        tap(login, "gowan_login_phone_phone_register");
        assertTrue(Run.texts(login).containsAll(List.of("手机注册", "已有账号，去登录")));
        type(login, "gowan_register_phone_number", phone);
        getCode(login, "gowan_register_phone_get_code", phone);
        type(login, "gowan_register_phone_code", PlatformServer.lastSmsCode(phone));
        tap(login, "gowan_register_acceptAgreement");
        tap(login, "gowan_register_phone_register");
        awaitGameLogin(login);
        assertEquals(phone, gameLogin.getString("phone"));
        assertEquals(1, gameLogin.getInt("is_register"));
    }

    /** 账号注册（标签 6）、账号实名注册（标签 15）、手机实名注册（标签 16） */
    @Test
    public void accountAndRealNameRegisters() throws Exception {
        LoginActivity login = open();
        // This page has no button on the opening screen, so its dispatch tag is sent straight to
        // onClick.
        press(login, LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER);
        assertTrue(Run.texts(login).contains("账号注册"));
        // The account register page fills in a generated name.
        String name = text(login, "gowan_register_account_username");
        type(login, "gowan_register_account_password", PWD);
        tap(login, "gowan_register_acceptAgreement");
        // 可以写存储，但相册不可用：截图没有保存，不提示已保存
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Deleting succeeds only if DCIM is empty, and createNewFile then puts an ordinary file in
        // its place.
        assertTrue(album.delete() && album.createNewFile());
        tap(login, "gowan_register_account_register");
        awaitGameLogin(login);
        Run.advance(100);
        // Only the absence of the success toast is checked; any other toast is allowed.
        assertFalse("您的帐号密码已经成功截图保存到您的手机相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(name, gameLogin.getString("user_name"));
        assertEquals(1, gameLogin.getInt("is_register"));

        LoginActivity realName = open();
        press(realName, LoginActivity.OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER);
        assertTrue(Run.texts(realName).contains("实名注册"));
        // The real-name page also pre-fills a generated account name.
        String realNameUser = text(realName, "gowan_register_real_account_name_username");
        type(realName, "gowan_register_real_name_account_password", PWD);
        type(realName, "gowan_register_real_name", "张三");
        type(realName, "gowan_register_real_name_id_number", ADULT_ID);
        tap(realName, "gowan_register_acceptAgreement");
        tap(realName, "gowan_register_real_name_account_register");
        awaitGameLogin(realName);
        assertEquals(realNameUser, gameLogin.getString("user_name"));
        // Registering with an adult ID marks the account as certified.
        assertEquals(1, gameLogin.getInt("real_certify"));

        String phone = "13" + unique();
        PlatformServer.regUiCfg = 1; // 手机登录页的"注册"打开手机实名注册
        LoginActivity phoneRealName = open();
        Run.click(phoneRealName, "切换账号"); // 本机记着刚注册的账号
        tap(phoneRealName, "gowan_login_phone_phone_register");
        assertTrue(Run.texts(phoneRealName).contains("手机实名注册"));
        type(phoneRealName, "gowan_register_real_name_phone_number", phone);
        getCode(phoneRealName, "gowan_register_real_name_phone_get_code", phone);
        type(phoneRealName, "gowan_register_real_name_phone_code", PlatformServer.lastSmsCode(phone));
        type(phoneRealName, "gowan_register_real_name", "李四");
        type(phoneRealName, "gowan_register_real_name_id_number", ADULT_ID);
        tap(phoneRealName, "gowan_register_acceptAgreement");
        tap(phoneRealName, "gowan_register_real_name_phone_register");
        awaitGameLogin(phoneRealName);
        assertEquals(phone, gameLogin.getString("phone"));
        assertEquals(1, gameLogin.getInt("real_certify"));
    }

    /** 忘记密码：短信验证后设新密码，随即用新密码登录；服务器上的密码已换 */
    @Test
    public void forgottenPassword() throws Exception {
        String phone = "13" + unique();
        // Creates a server account bound to this phone, so the password reset has an account to
        // change.
        JSONObject user = phoneAccount(phone);
        LoginActivity login = toAccountPage(open());
        tap(login, "gowan_login_account_forget_password");
        assertTrue(Run.texts(login).containsAll(List.of("忘记密码", "确认修改")));
        type(login, "gowan_login_phone_number", phone);
        getCode(login, "gowan_password_forget_get_code", phone);
        type(login, "gowan_login_phone_code", PlatformServer.lastSmsCode(phone));
        type(login, "gowan_et_newpwd", "newpass99");
        tap(login, "gowan_password_update_pwd");
        awaitGameLogin(login);
        assertEquals(user.getString("user_id"), gameUid);
        String name = user.getString("user_name");
        // A direct API login with the new password returns 0, so the server's password was
        // changed.
        assertEquals(0, Run.call(cb -> ApiClient.getInstance(app).login(name, "newpass99", cb)).code);
    }

    /** 登录后的实名关：成年人实名后进入游戏；未成年人得到防沉迷提示，"退出" 回到账号登录 */
    @Test
    public void realNameAndMinorsGateAfterLogin() throws Exception {
        // Makes the server require real-name certification after login.
        PlatformServer.loginRealNameCfg = 1;
        String adult = "u" + unique();
        JSONObject adultUser = account(adult);
        LoginActivity login = toAccountPage(open());
        submitAccount(login, adult, PWD);
        // The real-name page appears only after the password is accepted.
        certify(login, ADULT_ID);
        awaitGameLogin(login);
        assertEquals(adultUser.getString("user_id"), gameUid);

        String minor = "u" + unique();
        account(minor);
        LoginActivity minorLogin = open();
        tap(minorLogin, "gowan_login_account_phone_login"); // 已存账号页的"切换账号"
        toAccountPage(minorLogin);
        submitAccount(minorLogin, minor, PWD);
        certify(minorLogin, MINOR_ID);
        // For a minor, the anti-addiction notice with its "退出" button appears instead of a login.
        Run.until(() -> Run.texts(minorLogin).contains("退出"));
        assertTrue(Run.texts(minorLogin).stream().anyMatch(t -> t.startsWith("您目前为未成年人账号")));
        Run.click(minorLogin, "退出");
        assertTrue(Run.texts(minorLogin).containsAll(List.of("账号登录", "忘记密码")));
        assertNull(gameUid);
        // Neither the game nor the service treats the minor as logged in.
        assertFalse(GowanService.isLogin);

        // 账号登录页注册的新账号先到实名页，"暂不实名"回到账号登录页
        PlatformServer.regUiCfg = 2;
        LoginActivity later = open();
        tap(later, "gowan_login_account_phone_login");
        submitAccount(toAccountPage(later), "u" + unique(), PWD);
        // The new name is unknown to the server, so the quick-register dialog comes up first.
        Run.until(() -> Run.texts(later).contains("快速注册"));
        Run.click(later, "进入游戏");
        Run.until(() -> Run.texts(later).contains("提交认证"));
        // Cancelling real-name entry for the new account returns to the account page without
        // logging in.
        tap(later, "gowan_real_name_add_cancel");
        assertTrue(Run.texts(later).toString(), Run.texts(later).containsAll(List.of("账号登录", "忘记密码")));
    }

    /** 协议、隐私、帮助和适龄提示页：WebviewPageActivity 打开并加载对应地址 */
    @Test
    public void agreementPrivacyHelpAndAgePages() throws Exception {
        // Page addresses are built on the configured API base URL, so they can be compared
        // exactly.
        String base = ConfigJsonCatchUtil.getApiUrl(app);
        LoginActivity login = open();
        // 协议与隐私都取初始化数据的 privacy_url
        tap(login, "gowan_register_account_agreement");
        assertEquals(base + "/privacy", page(login));
        tap(login, "gowan_register_account_secret");
        assertEquals(base + "/privacy", page(login));
        toAccountPage(login);
        tap(login, "gowan_login_account_help");
        assertEquals(base + "/help", page(login));
        tap(login, "gowan_login_account_privacy");
        // The age page is a document page with an age type parameter rather than a fixed path.
        assertTrue(page(login).contains("doc_type=age"));

        // 可以后退之后点的链接由网页视图自己加载一次；三参数构造的网页视图也能滚动
        ProgressWebView web = new ProgressWebView(login);
        web.loadUrl(base + "/privacy");
        // With back history and a link under the tap, a link click is something the WebViewClient
        // must handle itself.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/help"));
        // Returning true means the client takes over loading the clicked link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/help"));
        // An anonymous subclass calls the protected scroll callback from its initialiser; the
        // check passes if construction with null attrs and style 0 and the scroll raise no
        // exception.
        new ProgressWebView(login, null, 0) {
            {
                onScrollChanged(0, 10, 0, 0); // 网页滚动时 WebView 的回调
            }
        };
    }

    // ---------------------------------------------------------------- 规则

    /** 密码错误、验证码错误：不登录，留在原页面，提示服务器给的原因 */
    @Test
    public void wrongPasswordOrSmsCodeIsRefused() throws Exception {
        String name = "u" + unique();
        account(name);
        LoginActivity login = toAccountPage(open());
        submitAccount(login, name, "wrong999");
        // The toast shows the reason the server gave for the refusal.
        Run.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Run.texts(login).contains("忘记密码"));

        String phone = "13" + unique();
        // Moves to the phone page for the code half of the test.
        tap(login, "gowan_login_account_phone_login");
        type(login, "gowan_login_phone_number", phone);
        tap(login, "gowan_register_acceptAgreement");
        getCode(login, "gowan_login_phone_get_code", phone);
        type(login, "gowan_login_phone_code", "000000");
        tap(login, "gowan_login_phone_game_login");
        Run.until(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // The phone login page is still shown after the refusal.
        assertTrue(Run.texts(login).contains("快速游戏"));
        assertNull(gameUid);
        assertFalse(GowanService.isLogin);
        assertFalse(login.isFinishing());
    }

    /** 不存在的账号：弹出注册框，确认后以所填账号密码注册并进入游戏 */
    @Test
    public void unknownAccountRegisters() throws Exception {
        String name = "u" + unique();
        LoginActivity login = toAccountPage(open());
        submitAccount(login, name, PWD);
        Run.until(() -> Run.texts(login).contains("快速注册"));
        // The register dialog is pre-filled with the name the player typed.
        assertEquals(name, ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(id(login, "gowan_login_account_username"))).getText().toString());
        Run.click(login, "进入游戏");
        awaitGameLogin(login);
        assertEquals(name, gameLogin.getString("user_name"));
        assertEquals(1, gameLogin.getInt("is_register"));
        // The typed password now logs in directly through the API.
        assertEquals(0, Run.call(cb -> ApiClient.getInstance(app).login(name, PWD, cb)).code);

        // 记住登录：SharedPreferences 与账号文件，下次打开登录窗口时记得这个账号
        Run.until(() -> savedFile().contains(name));
        UserInfoInCache last = UserSharedPreUtil.getUserInfo(app);
        // Preferences hold the name, typed password and server uid of the last login.
        assertEquals(List.of(name, PWD, gameUid), List.of(last.getUserName(), last.getUserPassword(), last.getUserId()));
        assertFalse(last.getStoken().isEmpty());
        assertEquals(List.of(name, PWD), List.of(UserSharedPreUtil.getUser(app).getName(), UserSharedPreUtil.getUser(app).getPassword()));
        UserInfoInCache saved = UserJsonParserUtil.parserJsonForUserInfoList(savedFile()).getUserInfos().get(0);
        assertEquals(name, saved.getUserName());
        // A first login records a login count of 1 in the file.
        assertEquals(1L, (long) saved.getLoginTimes());
        // A newly opened window pre-fills the remembered name.
        assertEquals(name, text(open(), "gowan_login_account_username"));
    }

    // ---------------------------------------------------------------- 步骤

    /** 游戏的路径：JHSDK 初始化成功后登录，SDK 请求打开登录窗（type 3） */
    private LoginActivity open() {
        // Cleared so results from an earlier window cannot satisfy later checks.
        gameUid = null;
        gameLogin = null;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JHSDK.getInstance().init(game, new JHSDK.onSDKListener() {
            @Override
            public void onInitSuccess() {
                // Login is called only after init succeeds, as a game would.
                JHSDK.getInstance().login(game);
            }

            @Override
            public void onInitFailed(int code, String msg) {
                // Any init failure ends the test with the SDK's message.
                fail(msg);
            }

            @Override
            public void onLoginSuccess(String uid, JSONObject loginData) {
                // Captures what the game receives; awaitGameLogin waits on this field.
                gameUid = uid;
                gameLogin = loginData;
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onExitSuccess() {
            }
        });
        // Waits for the SDK to request the window; peek leaves the intent in the queue.
        Run.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The intent extra "type" of 3 marks a request for the login window.
        assertEquals(3, shadowOf(game).peekNextStartedActivity().getIntExtra("type", 0));
        // Run.next returns the activity that was requested, cast to LoginActivity.
        return (LoginActivity) Run.next(game);
    }

    /** 游戏收到登录回调，uid 即服务器的 user_id，登录窗关闭 */
    private void awaitGameLogin(LoginActivity login) throws Exception {
        Run.until(() -> gameUid != null);
        // The uid passed to the game must equal the user_id in the login data.
        assertEquals(gameLogin.getString("user_id"), gameUid);
        assertTrue(GowanService.isLogin);
        // A finished login also closes the window.
        assertTrue(login.isFinishing());
    }

    private static LoginActivity toAccountPage(LoginActivity login) {
        // Returns the same window so the call can be chained.
        tap(login, "gowan_login_phone_account_login");
        return login;
    }

    private static void submitAccount(LoginActivity login, String name, String password) {
        type(login, "gowan_login_account_username", name);
        type(login, "gowan_login_account_password", password);
        // One tap on the agreement box; the account-page flows here expect it to end up ticked.
        tap(login, "gowan_register_acceptAgreement");
        tap(login, "gowan_login_account_login");
    }

    private static void certify(LoginActivity login, String idNumber) {
        // Waits for the real-name page, which appears after the server accepts the login.
        Run.until(() -> Run.texts(login).containsAll(List.of("实名认证", "提交认证")));
        type(login, "gowan_real_name_add_name", "王五");
        type(login, "gowan_real_name_add_id_number", idNumber);
        tap(login, "gowan_real_name_add_commit");
    }

    private static void getCode(LoginActivity login, String button, String phone) {
        tap(login, button);
        // The button label starting with "等待" shows the code request succeeded and the countdown
        // began.
        Run.until(() -> text(login, button).startsWith("等待"));
        // The stub server must have recorded a code for this phone.
        assertTrue(PlatformServer.lastSmsCode(phone) != null);
    }

    /** 登录窗按点击标签分派：像页面内部那样交给它的 onClick */
    private static void press(LoginActivity login, int tag) {
        // A bare view carrying only the tag is enough, because onClick dispatches on the tag.
        View v = new View(login);
        v.setTag(tag);
        login.onClick(v);
        // Runs work that the click posted to the main looper before the test reads the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 登录窗请求打开的网页：返回它加载的地址 */
    private static String page(Activity from) {
        // Takes the next activity the window started and checks it is the web page.
        Activity page = Run.next(from);
        assertTrue(page instanceof WebviewPageActivity);
        String url = page.getIntent().getStringExtra("webview_url");
        // The WebView is the first child of the page's container.
        WebView web = (WebView) ((ViewGroup) view(page, "gowan_webview_container")).getChildAt(0);
        // The page must actually load the address it was given.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        return url;
    }

    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a new row for each position and matches it against the username text.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(id(list.getContext(), "gowan_login_select_account_username"))).getText().toString())) {
                return i;
            }
        }
        // Fails with the missing name so a wrong list shows at once.
        throw new AssertionError(name + " is not listed");
    }

    // ---------------------------------------------------------------- 服务器与已存账号

    /** 服务器上的账号（SDK 自己的注册请求） */
    private JSONObject account(String name) throws Exception {
        // Registers through the SDK's own API client, so the account is the same kind the SDK
        // makes.
        ResultInfo result = Run.call(cb -> ApiClient.getInstance(app).register(name, PWD, cb));
        assertEquals(result.msg, 0, result.code);
        // The response data is the user JSON that the other steps read user_id and user_name from.
        return new JSONObject(result.data);
    }

    /** 服务器上绑定手机的账号（短信验证后手机注册） */
    private JSONObject phoneAccount(String phone) throws Exception {
        // Type 2 code request; the reply carries the signature and timeout the phone registration
        // needs.
        JSONObject sms = new JSONObject(Run.call(cb -> ApiClientAccount.getInstance(app).sendCode(phone, 2, cb)).data);
        // Registers the phone with the code the stub server recorded for it.
        ResultInfo result = Run.call(cb -> ApiClient.getInstance(app).register(phone, PlatformServer.lastSmsCode(phone),
                sms.optString("signature"), sms.optString("timeout"), cb));
        assertEquals(result.msg, 0, result.code);
        return new JSONObject(result.data);
    }

    /** 像登录成功后那样记住账号（SharedPreferences 与账号文件） */
    private void remember(JSONObject user) throws Exception {
        // Uses the SDK's own save step with the shared password and user JSON, as after a real
        // login.
        ApiClient.getInstance(app).saveData(0, null, PWD, user.toString());
        String name = user.getString("user_name");
        // Saving finishes asynchronously; polling the file shows when the account is there.
        Run.until(() -> savedFile().contains(name));
    }

    private String savedFile() {
        // The same JHUSER.DAT file in the "user" private directory that the SDK writes.
        return FileUtil.readInFile(SDCardHelper.getSDCardPrivateFilesDir(app, "user") + File.separator + "JHUSER.DAT");
    }

    // ---------------------------------------------------------------- 小工具

    private static String unique() {
        // Always nine digits from 100000000 to 999999999: for BASE 899999999 and seq 1 the sum
        // wraps to 0, giving 100000000.
        return String.valueOf(100_000_000L + (BASE + seq++) % 900_000_000L);
    }

    private static int id(Context context, String name) {
        // Resolves ids by name at run time through ResUtils instead of generated R fields.
        return ResUtils.getResId(context, "id", name);
    }

    private static View view(Activity activity, String name) {
        View v = activity.findViewById(id(activity, name));
        if (v == null) {
            // The error lists the texts on screen, which shows which page was open when a lookup
            // failed.
            throw new AssertionError("no view " + name + " in " + Run.texts(activity));
        }
        return v;
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    private static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    private static void tap(Activity activity, String name) {
        view(activity, name).performClick();
        // Runs the work the click posted before the next step looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
