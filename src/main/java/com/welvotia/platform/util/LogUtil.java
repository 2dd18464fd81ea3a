/*
 * Turns click counters stored through SpUtils into compact "label:count" strings joined by "|",
 * and zeroes them again. There are three counter groups. Floating-menu clicks use keys
 * log_<menuid>_<position>, with menuid 0–9 and position 0–1. Login and register steps use keys
 * log2_1 to log2_8. Account-page tabs use keys log_account_*, which setMenulog increments. Each
 * generate method is meant to be followed by its matching reset, so that a count is sent only
 * once.
 */
package com.welvotia.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.platform.GowanService;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;

/**
 *日志打点工具类
 */
public class LogUtil {

    /**
     * 生成悬浮按钮点击次数
     *
     * @param isFirstSend 是否需要根据menuName对点击次数进行分组，
     *                    first中的menu_是专门对menuName进行存储的
     */
    public static String generateFloatViewLog(Boolean isFirstSend, Context context) {
        // Checks 10 menu ids times 2 positions, which is 20 keys, and skips any counter that is
        // zero.
        StringBuilder builder = new StringBuilder();
        for (int menuid = 0; menuid < 10; menuid++) {
            for (int position = 0; position < 2; position++) {
                int click_times = SpUtils.getIntValue(context, "log_" + menuid + "_" + position);
                if (click_times != 0) {
                    // Menu id 0 is labelled as the floating button and id 9 as the ad; ids 1–8
                    // take their label from a menu name.
                    if (menuid == 0) {
                        builder.append("浮标-" + menuid + "-" + position + ":" + click_times + "|");
                    } else if (menuid == 9) {
                        builder.append("广告-" + menuid + "-" + position + ":" + click_times + "|");
                    }
                    else {
                        // On the first send, the name saved under menu_<id> by an earlier call is
                        // used first, so a count keeps the menu name it had when it was clicked.
                        if (isFirstSend) {
                            String menuName = SpUtils.getStringValue(context, "menu_" + menuid);
                            if (!TextUtils.isEmpty(menuName)) {
                                builder.append(menuName + "-" + menuid + "-" + position + ":" + click_times + "|");
                                continue;
                            }
                        }
                        // Otherwise id n is named after server menu n-1. For example, with 3
                        // server menus, ids 1–3 get names, and a nonzero count for id 4 is left
                        // out of the string.
                        if (GowanService.initResult != null && GowanService.initResult.getFloatMenus() != null
                                && menuid <= GowanService.initResult.getFloatMenus().size()) {
                            builder.append(GowanService.initResult.getFloatMenus().get(menuid - 1).getName() + "-" + menuid + "-" + position + ":" + click_times + "|");
                        }
                    }
                }
            }
        }
        // Saves the current server menu names as menu_1 to menu_N, after the loop has read the old
        // ones, for use by the next first send.
        if (isFirstSend) {
            if (GowanService.initResult != null && GowanService.initResult.getFloatMenus() != null) {
                for (int i = 1; i < GowanService.initResult.getFloatMenus().size() + 1; i++) {
                    SpUtils.setStringValue(context, "menu_" + i, GowanService.initResult.getFloatMenus().get(i - 1).getName());
                }
            }
        }
        // Removes the trailing separator, giving for example "浮标-0-1:3|广告-9-0:2".
        if (builder.length() > 0) {
           builder.deleteCharAt(builder.length() - 1);//去除最后一个|
        }
        return builder.toString();
    }
    // String中拼接格式：【菜单名+menuid+自定义位置:点击次数】

    /**
     * 重置悬浮按钮点击次数记录
     */
    public static void resetFloatViewLog(Context context) {
        for (int menuid = 0; menuid < 10; menuid++) {
            for (int position = 0; position < 2; position++) {
                SpUtils.setIntValue(context, "log_" + menuid + "_" + position, 0);
            }
        }
    }

    /**
     * 生成登录、注册按钮点击次数
     */
    public static String generateLoginRegisterLog(Context context) {
        StringBuilder builder = new StringBuilder();

        // Login and register step ids run from 1 to 8, and the output looks like "2:5|7:1".
        for (int stateid = 1; stateid < 9; stateid++) {
            int click_times = SpUtils.getIntValue(context, "log2_" + stateid);
            if (click_times != 0) {
                builder.append(stateid + ":" + click_times + "|");
            }
        }
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);//去除最后一个|
        return builder.toString();
    }


    /**
     * 重置登录、注册按钮点击次数记录
     */
    public static void resetLoginRegisterLog(Context context) {
        for (int stateid = 1; stateid < 9; stateid++) {
            SpUtils.setIntValue(context, "log2_" + stateid, 0);
        }
    }

    /**
     * Builds the account-page tab counts in the fixed order hot, gift, guide, account, leaving out
     * zero counts. setMenulog fills these counts and resetMenulog clears them.
     */
    public static String getMenuLog(Context context) {
        StringBuilder builder = new StringBuilder();
        int hotSpotTimes = SpUtils.getIntValue(context, "log_account_hot");
        if (hotSpotTimes > 0)
            builder.append("热点:" + hotSpotTimes + "|");
        int giftTimes = SpUtils.getIntValue(context, "log_account_gift");
        if (giftTimes > 0)
            builder.append("礼包:" + giftTimes + "|");
        int gonglueTimes = SpUtils.getIntValue(context, "log_account_gonglue");
        if (gonglueTimes > 0)
            builder.append("攻略:" + gonglueTimes + "|");
        int myTimes = SpUtils.getIntValue(context, "log_account_my");
        if (myTimes > 0) {
            builder.append("账号:" + myTimes + "|");
        }
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);//去除最后一个|
        LoggerUtil.d("getMenuLog:" + builder.toString(), "sendLog");
        return builder.toString();
    }


    /**
     * 重置账号信息页面菜单点击次数
     */
    public static void resetMenulog(Context context) {
        SpUtils.setIntValue(context, "log_account_hot", 0);
        SpUtils.setIntValue(context, "log_account_gift", 0);
        SpUtils.setIntValue(context, "log_account_gonglue", 0);
        SpUtils.setIntValue(context, "log_account_my", 0);
    }

    /**
     * 设置账号信息页面菜单点击次数
     */
    public static void setMenulog(Context context, int index) {
        String key = null;
        // Index 0–3 selects the hot, gift, guide or account counter key, matching the order that
        // getMenuLog reads.
        switch (index) {
            case 0: {
                key = "log_account_hot";
                break;
            }
            case 1: {
                key = "log_account_gift";
                break;
            }
            case 2: {
                key = "log_account_gonglue";
                break;
            }
            case 3: {
                key = "log_account_my";
                break;
            }
        }
        // Read, increment and write back, so a stored count of 4 becomes 5.
        int logTime = SpUtils.getIntValue(context, key);
        logTime++;
        SpUtils.setIntValue(context, key, logTime);
        LoggerUtil.d(key + ":" + logTime, "sendLog");
    }
}
