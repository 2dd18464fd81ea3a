/*
 * These Robolectric tests cover parts of the SDK that no login flow reaches: usage counters, the
 * age and anti-addiction notice screens, views that nothing opens by click yet, saved-account
 * storage and two Utils helpers. Every test starts from Run.server() and the Robolectric
 * application. Tests drive the SDK through the static GowanService session, SdkCenterManger and
 * JHSDK singletons, so any test that swaps shared state puts it back. Saved-account checks read
 * the JHUSER.DAT account file straight from disk through fileUsers rather than trusting the SDK's
 * own getters.
 */
package com.welvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.common.JHSDK;
import com.welvotia.game.MainActivity;
import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.DialogTempActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.SecretActivity;
import com.welvotia.platform.SecretActivityy;
import com.welvotia.platform.SecretActivityyy;
import com.welvotia.platform.WebviewPageActivity;
import com.welvotia.platform.entry.FloatMenu;
import com.welvotia.platform.entry.Session;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.entry.UserInfoList;
import com.welvotia.platform.ui.LoginDeviceView;
import com.welvotia.platform.ui.UserInfoUpdateView;
import com.welvotia.platform.ui.dialog.CustomerServiceDialog;
import com.welvotia.platform.ui.dialog.DatePickerDialog;
import com.welvotia.platform.util.LogUtil;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.platform.util.UserJsonParserUtil;
import com.welvotia.platform.util.UserSharedPreUtil;
import com.welvotia.platform.util.Utils;
import com.welvotia.stubs.server.PlatformServer;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.storage.FileUtil;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.ResUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 内部的活：使用计数、适龄提示页、还没有点击能打开的界面，以及已存账号的排序、删除规则
 * （登录后记住账号见 LoginWindowTest.unknownAccountRegisters）
 */
@RunWith(RobolectricTestRunner.class)
public class InsideTest {

    /**
     * Static because JUnit builds a new instance per test; the counter keeps uniqueName results
     * distinct across the whole run.
     */
    private static int seq;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is fetched, so every test starts against the stub platform
        // server.
        Run.server();
        app = RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- 使用计数

    @Test
    public void loginWindowAndAccountCentreClicksAreCounted() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = awaitLogin(game);
        Run.click(login, "账号登录");
        Run.click(login, "忘记密码");
        Run.click(login, "账号登录");
        Run.click(login, "手机号登录");
        Run.click(login, "注册");
        Run.click(login, "帮助");
        // The "帮助" click must open WebviewPageActivity; popStarted consumes that intent so the
        // later drain loop starts after it.
        assertEquals(WebviewPageActivity.class.getName(), popStarted(login).getComponent().getClassName());
        Run.click(login, "《用户协议》");
        Run.click(login, "已有账号，去登录");
        // The name is new to the server, so accountLogin goes through the register dialog and adds
        // one more "账号登录" click.
        accountLogin(login, uniqueName(), "pw123456");
        // 登录成功后上报：服务器收到这些计数，本地计数清零
        String uid = String.valueOf(GowanService.mSession.sessionId);
        // Waits for both effects together, because the server receiving the type-2 log and the
        // local counters being cleared may finish at different moments.
        Run.until(() -> PlatformServer.lastLog(uid, 2) != null && LogUtil.generateLoginRegisterLog(app).isEmpty());
        // The 3 for key 1 matches the three "账号登录" clicks: two made here and one inside
        // accountLogin.
        assertEquals("1:3|4:1|5:1|6:1|7:1", PlatformServer.lastLog(uid, 2));

        // popStarted removes one pending intent per call, so the empty loop body drains every page
        // the login window started until both queues return null.
        while (popStarted(login) != null) {
            // 丢掉登录窗口打开过的网页
        }
        SdkCenterManger.getInstance().showPersonView(game);
        assertTrue(Run.next(game) instanceof AccountActivity);
        // Only the single personal-centre open is counted at this point, because the login-window
        // counters were cleared after upload.
        assertEquals("账号:1", LogUtil.getMenuLog(app));

        // 存下的浮标菜单计数多于现在的菜单：多出的不上报，生成日志不出错
        GowanService.initResult.setFloatMenus(new ArrayList<>(List.of(new FloatMenu(new JSONObject().put("name", "礼包")))));
        // The menu list now has one entry, at index 0. Index 1 in the stored key matches it, while
        // index 3 has no menu behind it.
        SpUtils.setIntValue(app, "log_1_0", 2);
        SpUtils.setIntValue(app, "log_3_0", 1);
        // Only the counter whose index matches the single "礼包" menu is emitted with its value 2;
        // the index-3 count yields nothing and raises no error.
        assertEquals("礼包-1-0:2", LogUtil.generateFloatViewLog(false, app));
    }

    // ---------------------------------------------------------------- 适龄提示页

    @Test
    public void ageNoticeScreensShowAndReportAgreement() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds whatever the agreement callback passes; null means it was never called.
        AtomicReference<Object> agreed = new AtomicReference<>();
        // DialogTempActivity 2082：先适龄提示，点一下换成防沉迷提示，再点关闭，不发广播
        JHSDK.getInstance().userAgreement(host, result -> agreed.set(result));
        Activity temp = Robolectric.buildActivity(DialogTempActivity.class,
                new Intent(app, DialogTempActivity.class).putExtra("requestCode", 2082)).setup().get();
        assertEquals("适龄提示", text(temp, "gowan_dialog_title"));
        Run.click(temp, "我已知晓");
        assertEquals("防沉迷提示", text(temp, "gowan_dialog_title"));
        Run.click(temp, "我已知晓");
        assertTrue(temp.isFinishing());
        // Still null because the 2082 path finishes without broadcasting agreement.
        assertNull(agreed.get());
        // 其他请求码：只有防沉迷提示，读完发出同意广播
        Activity plain = Robolectric.buildActivity(DialogTempActivity.class).setup().get();
        assertEquals("防沉迷提示", text(plain, "gowan_dialog_title"));
        Run.click(plain, "我已知晓");
        // The agreement arrives asynchronously after the click, so the test polls instead of
        // asserting at once.
        Run.until(() -> agreed.get() != null);
        assertEquals(true, agreed.get());
    }

    @Test
    public void noticePagesKeepOutMixedContentAndReloadOnceThreeMinutesAfterALoadError() {
        // All three notice page classes must follow the same rules, so one loop body checks each
        // of them.
        for (Class<? extends Activity> page : List.of(SecretActivity.class, SecretActivityy.class, SecretActivityyy.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(page).setup();
            WebView web = Run.find(controller.get().getWindow().getDecorView(), WebView.class);
            // Any mode other than MIXED_CONTENT_ALWAYS_ALLOW passes.
            assertNotEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, web.getSettings().getMixedContentMode());
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onReceivedHttpError(web, null, null);
            client.onReceivedHttpError(web, null, null); // 接连出错只重新加载一次
            Run.advance(180000);
            // Two errors received before the delay produce exactly one reload once 180000 ms,
            // three minutes, have passed; the page name is the failure message.
            assertEquals(page.getName(), 1, shadowOf(web).getReloadInvocations());
            client.onReceivedHttpError(web, null, null);
            controller.destroy(); // 关闭后不再重新加载
            Run.advance(180000);
            // The count stays at 1: the error sent before destroy schedules nothing that runs
            // after the activity is gone.
            assertEquals(page.getName(), 1, shadowOf(web).getReloadInvocations());
        }
    }

    // ---------------------------------------------------------------- 还没有点击能打开的界面

    @Test
    public void screensNoClickOpensYetOpenWithTheirLayouts() {
        ActivityController<Activity> hostRun = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostRun.get();
        // GowanService.mSession is static and shared with other tests, so the original is kept and
        // restored in finally whatever fails.
        Session saved = GowanService.mSession;
        try {
            Session session = new Session();
            session.phone = "13812345678";
            GowanService.mSession = session;
            host.setContentView(new UserInfoUpdateView(host));
            Run.advance(100);
            List<String> texts = Run.texts(host);
            // The phone "13812345678" must appear masked as "138****5678", keeping the first three
            // and last four digits.
            assertTrue(texts.toString(), texts.contains("未实名") && texts.contains("138****5678") && texts.contains("保存"));

            LoginDeviceView devices = new LoginDeviceView(host);
            host.setContentView(devices);
            View more = devices.findViewById(ResUtils.getResId(host, "id", "gowan_ll_more"));
            // The device list loads asynchronously; the test waits until the "more" row is hidden
            // before reading texts.
            Run.until(() -> more.getVisibility() == View.GONE);
            assertTrue(Run.texts(host).contains("当前设备"));
            assertEquals(android.os.Build.MODEL, text(host, "gowan_current_device"));

            CustomerServiceDialog customer = new CustomerServiceDialog();
            customer.setContext(host);
            customer.show(host.getFragmentManager(), "customer");
            Run.advance(100);
            Dialog shown = customer.getDialog();
            assertTrue(shown != null && shown.isShowing());
            // The customer-service dialog must host a WebView somewhere in its window.
            assertNotNull(Run.find(shown.getWindow().getDecorView(), WebView.class));

            DatePickerDialog picker = new DatePickerDialog(host);
            picker.show();
            assertTrue(picker.isShowing());
            // Confirms the date picker is the dialog Robolectric saw shown most recently.
            assertTrue(ShadowDialog.getLatestDialog() == picker);

            // 旋转后系统重建客服对话框
            hostRun.recreate();
            Run.advance(100);
            // After recreate, the fragment is looked up by its "customer" tag in the new
            // activity's FragmentManager, proving it was restored rather than shown again by the
            // test.
            Dialog rebuilt = ((CustomerServiceDialog) hostRun.get().getFragmentManager().findFragmentByTag("customer")).getDialog();
            assertTrue(rebuilt != null && rebuilt.isShowing());
        } finally {
            GowanService.mSession = saved;
        }
    }

    // ---------------------------------------------------------------- 已存账号的规则

    @Test
    public void savedAccountsKeepMostUsedFirstAndAtMostFive() {
        UserFileUtil files = UserFileUtil.getInstance(app);
        save(files, "userA", "");
        save(files, "userB", "");
        // Both accounts have one login each, and here userA stays ahead of userB.
        assertEquals(List.of("userA", "userB"), names(fileUsers()));
        for (int i = 0; i < 3; i++) {
            // Three more saves bring userB to four logins.
            save(files, "userB", "");
        }
        List<UserInfoInCache> saved = fileUsers();
        // With four logins against one, userB moves ahead of userA.
        assertEquals(List.of("userB", "userA"), names(saved));
        assertEquals(1L, (long) saved.get(1).getLoginTimes());
        assertTrue(saved.get(0).getLoginTimes() > saved.get(1).getLoginTimes());
        long before = saved.get(0).getLoginTimes();
        save(files, "userB", "");
        // Each save of an existing account adds exactly one to its stored login count.
        assertEquals(before + 1, (long) fileUsers().get(0).getLoginTimes());

        for (String n : new String[]{"userC", "userD", "userE", "userF"}) {
            save(files, n, "");
        }
        // 最多五个：最常用的在前，最近的其次，最早的被挤掉；上次登录的账号在列表最前
        assertEquals(List.of("userB", "userF", "userE", "userD", "userC"), names(fileUsers()));
        // getUsers differs from the file order: userF, the last account saved, is moved to the
        // front.
        assertEquals(List.of("userF", "userB", "userE", "userD", "userC"), names(files.getUsers()));
    }

    @Test
    public void deletingSavedAccountAndItsPhone() {
        UserFileUtil files = UserFileUtil.getInstance(app);
        save(files, "userA", "13800000001");
        save(files, "userB", "13800000002");

        // Clears the phone only for the current account (userB, saved last); userA's file entry
        // keeps its number.
        files.deleteUserPhone(app);
        assertEquals("", UserSharedPreUtil.getUserInfo(app).getPhone());
        List<UserInfoInCache> saved = fileUsers();
        assertEquals(List.of("userA", "userB"), names(saved));
        assertEquals("13800000001", saved.get(0).getPhone());
        assertEquals("", saved.get(1).getPhone());

        // Deleting the first file entry leaves userB, and the preferences still name userB as the
        // current account.
        files.deleteUser(saved.get(0), app);
        assertEquals(List.of("userB"), names(fileUsers()));
        assertEquals("userB", UserSharedPreUtil.getUserInfo(app).getUserName());

        // A fresh object with only the name and an empty password is enough to delete the entry.
        files.deleteUser(new UserInfoInCache("userB", ""), app);
        assertEquals("", UserSharedPreUtil.getUserInfo(app).getUserName());
        assertTrue(fileUsers().isEmpty());
        GowanService.autoLoadUser(app);
        // With no saved account left, auto-loading yields an empty user name rather than a stale
        // one.
        assertEquals("", GowanService.mSession.userName);

        // 密码里有引号、反斜杠：账号文件照样读得回
        files.saveUser(new UserInfoInCache("userQ", "pw\"12\\34"), app);
        // A password holding a quote and a backslash must survive the write and read of the
        // account file unchanged.
        assertEquals("pw\"12\\34", fileUsers().get(0).getUserPassword());
    }

    // ---------------------------------------------------------------- Utils

    @Test
    public void checkBoxDrawableAndInstallFromAssets() throws Exception {
        // 勾选框：可用且选中时显示选中图，不是未选中图
        StateListDrawable box = Utils.getStateCheckBoxDrawable(app, "gowan_icon_real_name", "gowan_icon_service");
        // The two states below differ only by state_checked, so differing indices show a checked
        // box picks a different drawable.
        int enabled = android.R.attr.state_enabled;
        assertNotEquals(box.findStateDrawableIndex(new int[]{enabled}),
                box.findStateDrawableIndex(new int[]{enabled, android.R.attr.state_checked}));

        // 资源里没有这个安装包：复制到 SD 卡失败，不留空文件，也不打开安装界面
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.installPackageByAssertFile(host, "none.apk");
        // Waits real time and then runs the main looper, so the checks follow whatever work the
        // install call started.
        Thread.sleep(500);
        Run.advance(100);
        // No empty file may be left at the target path after the failed copy.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GOwan/charge/none.apk").exists());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- 小工具

    private static String uniqueName() {
        // Keeps only the last nine digits of nanoTime; for "123456789012345" that is "789012345",
        // giving "in7890123450" when seq is 0.
        String t = String.valueOf(System.nanoTime());
        return "in" + t.substring(t.length() - 9) + (seq++);
    }

    private static LoginActivity awaitLogin(Activity game) {
        // Waits up to 15000 for the game activity to start its next activity, which must be the
        // login window.
        Activity next = Run.awaitNext(game, 15000);
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
        return (LoginActivity) next;
    }

    /** 登录窗口里：账号登录页填账号密码，同意协议；账号不存在时服务器注册，确认后登录完成 */
    private static void accountLogin(LoginActivity login, String name, String password) {
        // Switches to the account page before typing, because the window may open on another page.
        Run.click(login, "账号登录");
        ((EditText) login.findViewById(ResUtils.getResId(login, "id", "gowan_login_account_username"))).setText(name);
        ((EditText) login.findViewById(ResUtils.getResId(login, "id", "gowan_login_account_password"))).setText(password);
        Run.click(login, "登录");
        // Accepts the agreement prompt raised by the login press.
        Run.click(login, "同意");
        // An unknown name brings up the register dialog whose "进入游戏" button completes
        // registration.
        Run.until(() -> Run.texts(login).contains("进入游戏"));
        Run.click(login, "进入游戏");
        // Finishing the login window marks the login as done.
        Run.until(login::isFinishing);
    }

    private Intent popStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Pages may be started through the application context rather than the activity, so both
        // queues are checked; each call removes the intent it returns.
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity activity, String id) {
        // Fails with a NullPointerException if the id is missing, or a ClassCastException if the
        // view is not a TextView.
        return ((TextView) activity.findViewById(ResUtils.getResId(activity, "id", id))).getText().toString();
    }

    private void save(UserFileUtil files, String name, String phone) {
        // Every account gets the same password, an stoken derived from its name and user id "1";
        // only name and phone vary.
        UserInfoInCache info = new UserInfoInCache(name, "pw123456");
        info.setPhone(phone);
        info.setStoken("st" + name);
        info.setUserId("1");
        files.saveUser(info, app);
    }

    /** 账号文件 JHUSER.DAT（应用私有目录 user 下） */
    private String accountsFile() {
        // Builds the same path the SDK writes: JHUSER.DAT in the "user" private files directory.
        return new File(SDCardHelper.getSDCardPrivateFilesDir(app, "user"), "JHUSER.DAT").getPath();
    }

    private List<UserInfoInCache> fileUsers() {
        UserInfoList list = UserJsonParserUtil.parserJsonForUserInfoList(FileUtil.readInFile(accountsFile()));
        // The parser's null result, for example when no file exists yet, becomes an empty list so
        // callers can index or check isEmpty directly.
        return list == null ? new ArrayList<>() : list.getUserInfos();
    }

    private static List<String> names(List<UserInfoInCache> users) {
        // Keeps the input order so tests can compare the ordering directly.
        List<String> out = new ArrayList<>();
        for (UserInfoInCache u : users) {
            out.add(u.getUserName());
        }
        return out;
    }
}
