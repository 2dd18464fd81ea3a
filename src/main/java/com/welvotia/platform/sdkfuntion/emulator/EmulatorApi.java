/*
 * Blocks login on emulators when the cached config asks for it. It calls isEmulator reflectively
 * on a detector class, and on true shows a dialog that cannot be cancelled, whose only button ends
 * the process, and returns true. A null or false result, like a disabled setting, returns false.
 */
package com.welvotia.platform.sdkfuntion.emulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.RefInvoke;

/**
 * 模拟器接口控制
 */
public class EmulatorApi {
	public static boolean banLogin(final Activity activity) {
		if (ConfigJsonCatchUtil.getBanEmulator(activity)) {
			Object isEmulator = RefInvoke.invokeStaticMethod(
					"com.snail.antifake.jni.EmulatorDetectUtil", "isEmulator");
			if (isEmulator != null && (Boolean) isEmulator) {
				
				new AlertDialog.Builder(activity).setTitle("登录设备为模拟器")
						.setMessage("使用模拟器设备暂不允许登录游戏")
						.setCancelable(false).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	System.exit(0);
                            }
                        }).show();
				
				return true;
			} else
				return false;
		} else
			return false;
	}
}
