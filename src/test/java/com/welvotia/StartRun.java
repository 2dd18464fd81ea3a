/*
 * Launches the app through its splash screen and follows at most ten screen hops, pressing the
 * consent or notice button on the agreement and notice screens it recognises, then printing each
 * screen's visible texts. The walk stops once no new activity is requested within 5 s.
 */
package com.welvotia;

import android.app.Activity;

import com.welvotia.channel.SplashActivity;
import com.welvotia.platform.SecretActivity;
import com.welvotia.platform.SecretActivityy;
import com.welvotia.platform.SecretActivityyy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README 的启动命令：启动平台服务器替身，像桌面启动器一样打开 SplashActivity，
 * 依次启动每个页面请求的 Activity，并打印每个页面上可见的文字
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        Run.server();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        for (int i = 0; i < 10; i++) {
            // 玩家同意用户协议，读过适龄提示与防沉迷提示
            String button = screen instanceof SecretActivity ? "同意"
                    : screen instanceof SecretActivityy || screen instanceof SecretActivityyy ? "我已知晓" : null;
            if (button != null) {
                Run.click(screen, button);
            }
            Activity next = Run.awaitNext(screen, 5000);
            if (next == null) {
                break;
            }
            screen = next;
            // Moves simulated time 500 ms so the new screen's delayed work runs before its texts
            // are printed.
            Run.advance(500);
            show(screen);
        }
        System.out.println("== 停在 " + screen.getClass().getName());
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : Run.texts(screen)) {
            System.out.println("   " + text);
        }
    }
}
