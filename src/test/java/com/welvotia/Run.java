package com.welvotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.SdkApiImpl;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.ui.floatview.FlyingBall;
import com.welvotia.platform.ui.floatview.FlyingBallService;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.stubs.server.PlatformServer;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.httpdns.ResultInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

/**
 * 测试与启动命令共用：启动平台服务器替身、推进主线程、像 Android 一样启动下一个 Activity、读出页面文字
 */
public final class Run {
    private Run() {
    }

    /**
     * 每个测试开始时调用：按配置文件中的 API 地址在本进程内启动平台服务器替身（数据在进程内保留），
     * 像新启动的进程那样清掉 SDK 跨测试留下的静态状态（记着旧 Context 或旧 Activity 的单例、登录状态），
     * 并让悬浮球服务的绑定像 Android 一样交回它的 Binder
     */
    public static void server() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The configured API URL must carry an explicit port, because Uri.getPort gives -1
        // otherwise and InetSocketAddress rejects it; start also stops any server left from an
        // earlier test.
        PlatformServer.start(Uri.parse(ConfigJsonCatchUtil.getApiUrl(app)).getPort());
        // Tests set these switches to steer login and init, so they go back to their defaults here
        // and a value from one test does not reach the next.
        PlatformServer.loginRealNameCfg = PlatformServer.regUiCfg = 0;
        PlatformServer.loginNotice = PlatformServer.initNotice = null;
        clear(ApiClient.class, "appClient");
        clear(ApiClientAccount.class, "apiClientAccount");
        clear(UserFileUtil.class, "instance");
        clear(AntiAddictionSystemManager.class, "manager");
        clear(FlyingBall.class, "flyingBall");
        // The receiver field lives on the SdkApiImpl object held in SdkCenterManger's private impl
        // field, so both fields are reached by reflection.
        Field impl = SdkCenterManger.class.getDeclaredField("impl"); // 换了应用，旧应用上注册的接收器已不在
        impl.setAccessible(true);
        Field receiver = SdkApiImpl.class.getDeclaredField("changeUserReceiver");
        receiver.setAccessible(true);
        receiver.set(impl.get(SdkCenterManger.getInstance()), null);
        GowanService.mSession = null;
        GowanService.isLogin = false;
        // Registers the onBind result of a Robolectric-built FlyingBallService, so later
        // bindService calls for that component are handed this Binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FlyingBallService.class),
                Robolectric.setupService(FlyingBallService.class).onBind(null));
    }

    /**
     * Field.set with a null target only works for static fields, so each named field must be
     * static or this throws.
     */
    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** 发出 SDK 的请求，推进主线程直到它的回调到来，返回结果 */
    public static ResultInfo call(Consumer<ApiClient.ResultInfoCallBack> request) {
        // The one-element array lets the callback lambda store the result; if the callback
        // delivers null, until never sees a result and fails after its 15 s deadline.
        ResultInfo[] out = new ResultInfo[1];
        request.accept(info -> out[0] = info);
        until(() -> out[0] != null);
        return out[0];
    }

    /** 今天满 age 周岁的 18 位身份证号 */
    public static String idNumber(int age) {
        // The middle eight digits are the birth date as yyyyMMdd, one day before today's date age
        // years ago, so the birthday was yesterday and a year count from that date to today gives
        // exactly age.
        return "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0012";
    }

    /** 推进主线程，直到条件成立（后台网络请求的回调要回到主线程） */
    public static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, so a callback that never comes fails
        // after 15 s of real waiting.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs whatever background threads have posted so far; the 20 ms sleep then gives
            // those threads real time to finish their network work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs tasks that the callback posted in turn after the condition became
        // true; when the condition holds from the start, only this pass runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 时钟前进 */
    public static void advance(long millis) {
        // Moves the main looper's simulated clock forward and runs every task that falls due in
        // that span, without spending real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** 取出 from（或应用）请求启动的下一个 Activity，并像系统那样启动它；没有则为 null */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns; starts made from a non-activity
        // context land in the application's queue, which is checked second.
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // An intent without an explicit component, such as one that views a URL, gives null here
        // but has already been taken off its queue.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the new activity through create, start, post-create, resume and
            // visible, as a launch by the system would.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** 等待 from 请求启动下一个 Activity（最多 millis 毫秒）并启动它；没有则为 null */
    public static Activity awaitNext(Activity from, long millis) {
        long end = System.currentTimeMillis() + millis;
        // peek leaves the intent queued for next; from is dereferenced here, so unlike next it
        // must not be null.
        while (shadowOf(from).peekNextStartedActivity() == null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                return null;
            }
            // Each round moves simulated time 100 ms and sleeps at least 20 ms of real time; with
            // millis 5000 there are at most about 250 rounds, so simulated time moves at most
            // about 25 s.
            advance(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return next(from);
    }

    /** 页面上可见的文字（Activity 加上正在显示的对话框） */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), out);
        }
        // Only the most recently created dialog is read, and only while it still shows, after the
        // activity's own texts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped along with its whole subtree; views that are merely
        // off-screen or transparent still count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field falls back to its hint, so input boxes report their prompt text; a
            // null hint adds nothing.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order after their parent, giving a depth-first,
            // top-down listing.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** view 之下第一个 type 类型的视图；没有则为 null */
    public static <T extends View> T find(View view, Class<T> type) {
        // The start view itself counts, and a null view gives null because neither test matches
        // null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 按文字找到可见的视图并点击 */
    public static void click(Activity activity, String text) {
        // The activity is searched first; the dialog is searched only when nothing on the activity
        // matched, so a matching text behind an open dialog wins.
        View view = find(activity == null ? null : activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(activity));
        }
        // performClick runs the listener at once and the idle runs what it posted; network replies
        // are not awaited, so callers follow with until or awaitNext.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly and hints are not compared, so unlike texts a field
        // showing only its hint cannot be clicked by that hint.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
