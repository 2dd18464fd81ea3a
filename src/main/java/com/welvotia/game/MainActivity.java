/*
 * Host activity for the game. onCreate starts SDK init with a listener that drives the rest of the
 * flow: login after init succeeds, login again after logout, and close on a confirmed exit. Every
 * lifecycle callback is forwarded to JHSDK after the matching super call. The back key opens the
 * channel's exit view instead of closing the activity.
 */
package com.welvotia.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvotia.common.JHSDK;

import org.json.JSONObject;

/**
 * 游戏主 Activity（manifest 的 QX_MAIN）：初始化 SDK，初始化成功后登录，转发生命周期，返回键弹出退出界面
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init is asynchronous, so every listener method below runs later, after the server and
        // channel respond.
        JHSDK.getInstance().init(this, new JHSDK.onSDKListener() {
            @Override
            public void onInitSuccess() {
                // Login waits for init success, because the channel is only set up once the server
                // init has returned code 0.
                JHSDK.getInstance().login(MainActivity.this);
            }

            // Init failure leaves the activity open with no login attempt.
            @Override
            public void onInitFailed(int code, String msg) {
            }

            @Override
            public void onLoginSuccess(String uid, JSONObject loginData) {
            }

            @Override
            public void onLogout() {
                // Logging out starts a new login straight away, taking the player back to the
                // channel's login.
                JHSDK.getInstance().login(MainActivity.this);
            }

            @Override
            public void onExitSuccess() {
                // A confirmed exit from the channel's exit view closes this activity.
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        JHSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JHSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JHSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JHSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JHSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JHSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JHSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JHSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back alone does not finish the activity; the
        // activity closes only through onExitSuccess.
        JHSDK.getInstance().showExitView(this);
    }
}
