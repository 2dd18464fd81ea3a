/*
 * Tracks a player's play time for the anti-addiction system, reports it to the server and reacts
 * to each reply. openAntiAddictionSystem sends an opening report of 0 minutes and, once the reply
 * arrives, starts a one-minute timer. Every fifth tick the timer posts message 1000 to mHandler,
 * which reports 5 minutes and passes the reply to dealUploadResult. Depending on the reply,
 * dealUploadResult switches the system off for the process, stops the timer and later broadcasts a
 * user change, or schedules a blocking exit dialog. The instance, timer and minute count are
 * static and shared, and needSystem gates the open, upload, close and result methods.
 */
package com.welvotia.platform.sdkfuntion.AntiAddictionSystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LocalConfig;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.verify.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionSystemManager {
	private static AntiAddictionSystemManager manager;
	private Activity mActivity;
	/**
	 * Cleared to false when a reply asks for it; from then on every gated method returns at once.
	 */
	public static boolean needSystem = LocalConfig.igonreAntiAddictionLogin ? false : true;
	/**
	 * 定时器已计的分钟数，满5分钟上报一次
	 */
	private static int min = 0;

	/**
	 * 发送心跳包任务
	 */
	private static Timer timer;

	protected AntiAddictionSystemManager(Activity activity) {
		this.mActivity = activity;
	}
	/**
	 * Lazy singleton with no synchronization: the Activity from the first call is kept and later
	 * arguments are ignored.
	 */
	public static AntiAddictionSystemManager getInstance(Activity activity){
		if (manager == null) {
			manager = new AntiAddictionSystemManager(activity);
		}
		return manager;
	}
	/**
	 * 开启防沉迷系统
	 */

	public void openAntiAddictionSystem() {
		if(!needSystem){
			return;
		}
		ApiClient.getInstance(mActivity).sendAntiAddictionTime(0, SdkCenterManger.getInstance().getUid(), GowanService.mSession.age + "",new ApiClient.ResultInfoCallBack() {
			@Override
			public void onFinish(ResultInfo resultInfo) {
				// Checked again because needSystem may have been cleared while the request was in
				// flight.
				if(!needSystem){
					return;
				}
				FLoggerUtil.d("开启防沉迷上传定时器");
				// 再次开启时先停掉旧的定时器
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				// The first tick comes after 60 s and then every 60 s on the Timer's own thread,
				// which only counts; e.g. at the fifth tick min goes back to 0 and message 1000 is
				// posted, so the upload itself runs through mHandler.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						min++;
						if (min == 5) {
							FLoggerUtil.d("正在上传防沉迷时间");
							min = 0;
							mHandler.sendEmptyMessage(1000);
						}
					}
				}, 60000, 60000);
				// 应答要求关闭时，dealUploadResult 停掉刚开的定时器
				dealUploadResult(resultInfo, 1);
			}
		});
	}

	/**
	 * 立即上传防沉迷时间
	 */
	public void uploadAntiAddictionTime() {
		if(!needSystem){
			return;
		}
		FLoggerUtil.d("立即上传防沉迷时间---------------------");
		// Sends the minutes counted since the last periodic report, e.g. 3 if three ticks have
		// passed, then clears min without waiting for the reply.
		ApiClient.getInstance(mActivity).sendAntiAddictionTime(min, SdkCenterManger.getInstance().getUid(),  GowanService.mSession.age + "",new ApiClient.ResultInfoCallBack() {
			@Override
			public void onFinish(ResultInfo resultInfo) {
				FLoggerUtil.d(resultInfo.data);
			}
		});
		min = 0;
	}

	/**
	 * 关闭防沉迷系统
	 */
	public void closeAntiAddictionSystem() {
		if(!needSystem){
			return;
		}
		FLoggerUtil.d("关闭防沉迷上传定时器");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Both callers pass type 1, which is what lets the non-"0" branch schedule the delayed
	 * user-change broadcast.
	 */
	public void dealUploadResult(ResultInfo resultInfo,int type){
		if(!needSystem){
			return;
		}
		try {
			// Codes other than 0 and 200 are ignored and leave the timer running.
			if (resultInfo.code == 0) {

				JSONObject jsonObject = new JSONObject(resultInfo.data);
				LoggerUtil.d("jsonObject:" + jsonObject);
				String op_type = jsonObject.optString("op_type");
				int surplus_time = jsonObject.optInt("surplus_time");

				// Because needSystem is static, an op_type of "200" disables the system for the
				// rest of the process, including later open calls.
				if (op_type.equals("200")) {
					closeAntiAddictionSystem();
					needSystem = false;

				}else if (!op_type.equals("0")) {
					//摧毁计时器
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeAntiAddictionSystem();
						}
					});
					if(type == 1){
						// Message 2000 fires 5 × 1000 = 5000 ms later and broadcasts the user
						// change.
						mHandler.sendEmptyMessageDelayed(2000,5*1000);
					}
				} else {
					LoggerUtil.d("未成年玩家所剩余时间（秒）：" + surplus_time);
					// Seconds become milliseconds: 240 s gives 240000 ms, within the 300000 ms (5
					// minute) limit, so the timer stops and the dialog shows after 240000 ms; 600
					// s gives 600000 ms, so nothing is scheduled and reports continue.
					surplus_time =  surplus_time * 1000;
					LoggerUtil.d("未成年玩家所剩余时间（毫秒）：" + surplus_time);
					// A missing surplus_time reads as 0 through optInt, so the dialog is posted
					// with no delay.
					if(surplus_time <= 5*60*1000){
						closeAntiAddictionSystem();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								LoggerUtil.d("未成年玩家已到游戏结束时间");
								// The dialog cannot be cancelled and its only button ends the
								// process.
								new AlertDialog.Builder(mActivity)
										.setTitle("温馨提示").setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。您的游戏时长已达到限制上限，请您合理安排游戏时间，劳逸结合。")
										.setCancelable(false).setNegativeButton("退出", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										System.exit(0);
									}
								}).show();
							}
						},surplus_time);

					}
					LoggerUtil.d("未成年玩家还未到游戏结束时间");
				}
			}else if(resultInfo.code == 200){
				closeAntiAddictionSystem();
				needSystem = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 防沉迷心跳包的Handler
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 990 and 1000 both send a fixed report of 5 minutes; 2000 clears
			// ApiClient.fromId and then broadcasts the change-user action, suffixed with the
			// package name.
			switch (msg.what) {
			case 990:
			case 1000:
				// 上传防沉迷时间
				ApiClient.getInstance(mActivity).sendAntiAddictionTime(
						5,
						SdkCenterManger.getInstance().getUid(),
						GowanService.mSession.age
								+ "", new ApiClient.ResultInfoCallBack() {

							@Override
							public void onFinish(ResultInfo resultInfo) {
								dealUploadResult(resultInfo,1);
							}
						});
				break;
			case 2000:
				Intent intent = new Intent();
				intent.setAction("com.welvotia.change.user" + mActivity.getPackageName());
				ApiClient.fromId = null;
				mActivity.sendBroadcast(intent);
				break;
			}
		}
	};

	/**
	 * 解密防沉迷接口返回结果，密钥由时间戳的md5生成
	 *
	 * @param responseResult
	 * @return
	 * @throws JSONException
	 */
	public String decryptResponseResult(String responseResult)
			throws JSONException {
		// Expects the shape {"data":{"d":..., "ts":...}}; a missing key makes getJSONObject or
		// getString throw JSONException.
		JSONObject responseJSONObj = new JSONObject(responseResult);
		JSONObject dataObj = responseJSONObj.getJSONObject("data");

		// 获取加密结果
		String encryptedResult = dataObj.getString("d");

		// 加密用到的时间戳
		String tsToken = dataObj.getString("ts");
		String tsTokenMd5 = EncoderUtil.encodeByMD5(tsToken);

		// The MD5 digest is doubled before StringUtils.getEvenStr derives the AES key from it.
		tsTokenMd5 = tsTokenMd5 + tsTokenMd5;

		String aesKey = StringUtils.getEvenStr(tsTokenMd5);
		String origin = EncryptionUtil.decrypt(encryptedResult, aesKey);
		LoggerUtil.d("decrypt result: " + origin);
		return origin;
	}

}
