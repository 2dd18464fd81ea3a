/*
 * Holds the SDK's process-wide static state: callbacks, the parsed init result, init and login
 * flags, role data and the account session. getInitData parses the init response and shows its
 * notice, if any. It then rebuilds the session from the cached user and reports code 0 to the init
 * callback. autoLoadUser fills a new Session from the shared-preferences user and falls back to
 * the first user stored in the user file.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.welvotia.platform.api.CommonGowanCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.entry.InitNotice;
import com.welvotia.platform.entry.InitResult;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.entry.Session;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.platform.util.UserSharedPreUtil;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.ArrayList;

public class GowanService {
    public static CommonGowanCallBack commonCallBack;
    //公共的初始化
    public static InitResult initResult;//初始化返回的数据
    public static boolean isInit;
    public static boolean isLogin;
    public static RoleData roleData;//角色信息
    /**
     * Replaced with a new Session on every autoLoadUser call.
     */
    public static Session mSession = null;//账号Session
    public static LoginCallBack loginCallBack;


    /**
     * autoLogin is 1 only when shared preferences already held a user name. Example: preferences
     * are empty and the file holds users [A, B]. A is written to preferences and read back, so the
     * session is built from A with autoLogin 0.
     */
    public static void autoLoadUser(Context context) {
        UserInfoInCache userInfoInCache = UserSharedPreUtil.getUserInfo(context);
        mSession = new Session();
        if (TextUtils.isEmpty(userInfoInCache.getUserName())) {

            ArrayList<UserInfoInCache> allUser = UserFileUtil.getInstance(context).getUsers();
            if (allUser != null && allUser.size() > 0) {
                UserSharedPreUtil.setUserInfo(context, allUser.get(0));
                userInfoInCache = UserSharedPreUtil.getUserInfo(context);
            }
            mSession.autoLogin = 0;
        } else {
            mSession.autoLogin = 1;
        }
        mSession.userName = userInfoInCache.getUserName();
        mSession.password = userInfoInCache.getUserPassword();
        mSession.phone = userInfoInCache.getPhone();
        mSession.stoken = userInfoInCache.getStoken();
        if (!TextUtils.isEmpty(userInfoInCache.getUserId())) {
            // Parsed only when the id is non-empty; a non-numeric id throws NumberFormatException
            // out of autoLoadUser.
            mSession.sessionId = Long.parseLong(userInfoInCache.getUserId());
        }
        mSession.timestamp = (userInfoInCache.getLoginTimeStr());
    }

    protected static void getInitData(final boolean internal, final Activity context, String proCode, String gameCode, ResultInfo resultInfo, final InitCallBack initCallBack){
        // The callback below reports 0 and "初始化成功" even when parsing returned null and no notice
        // was shown.
        initResult = InitResult.parseJson(resultInfo);
        if (initResult != null) {
            showInitNotice(context, initResult.getInitNotice());
        }
        autoLoadUser(context);
        initCallBack.callback(0, "初始化成功");


    }

    /**
     * Portrait uses the notice's image and any other orientation uses its landscape image. A
     * non-empty image shows the ad dialog and returns. Otherwise a text dialog appears, and its
     * confirm button follows the notice URL.
     */
    private static void showInitNotice(final Activity context, final InitNotice notice) {
        if (notice == null) {
            return;
        }

        int orientation = context.getResources().getConfiguration().orientation;
        String image = "";
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            image = notice.getImage();
        } else {
            image = notice.getLandImage();
        }
        if (!TextUtils.isEmpty(image)) {
            DialogHelper.showNoticeAdDialog(context, image, notice.getUrl(), notice.getTitle());
            return;
        }

        final boolean hasUrlJump = ! TextUtils.isEmpty(notice.getUrl());
        String confirmText = hasUrlJump ? "查看详情" : "好的, 我知道了";

        TipsDialog dialog = DialogHelper.showTipsOnlyNoCancel(context, notice.getTitle(), notice.getContent(), confirmText);
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                if (hasUrlJump) {
                    // urlType "1" opens the URL in an external app via ACTION_VIEW. Any other
                    // value opens it in WebviewPageActivity with the extras "webview_url" and flag
                    // 1.
                    if ("1".equals(notice.getUrlType())) {
                        Uri uri = Uri.parse(notice.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WebviewPageActivity.class);
                        intent.putExtra("webview_url", notice.getUrl());
                        intent.putExtra("flag", 1);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }


}
