/*
 * Sends encrypted platform requests and decodes their replies. postData runs on a ThreadManager
 * task: it encrypts the JSON params with a key derived from the current Unix time in seconds,
 * posts p and ts through HttpUtil, parses the reply into a ResultInfo and posts it to the main
 * looper. Reply data may be encrypted the same way with the server's own ts, which parseResult
 * decrypts through getKey.
 */
package com.welvotia.utils.httpdns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvotia.platform.api.ApiCallBack;
import com.welvotia.platform.download.ThreadManager;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.LoggerUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台接口请求：参数加密后 POST，返回结果解密后在主线程回调
 */
public class HttpsRequest {

    public interface ResultInfoCallBack {
        void onFinish(ResultInfo resultInfo);
    }

    public interface HttpCallBack extends ApiCallBack {
    }

    private Context context;

    public HttpsRequest(Context context) {
        this.context = context;
    }

    /**
     * 请求体 p=加密参数&ts=时间戳，密钥 = getEvenStr(md5(ts)+md5(ts))
     */
    public void postData(final String url, final JSONObject params, final ResultInfoCallBack callBack) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String ts = System.currentTimeMillis() / 1000 + "";
                Map<String, String> map = new HashMap<String, String>();
                map.put("p", EncryptionUtil.encrypt(params.toString(), getKey(ts)));
                map.put("ts", ts);
                final ResultInfo info = parseResult(HttpUtil.httpPostForJson(url, map));
                LoggerUtil.d("postData " + url + " code=" + info.code + " msg=" + info.msg);
                // Without a callback the request still runs, but nothing is posted to the main
                // thread.
                if (callBack != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFinish(info);
                        }
                    });
                }
            }
        });
    }

    /**
     * md5 is 32 hex characters, so the even indexes of md5+md5 are md5's 16 even-index characters
     * twice. That makes 32 characters, a 32-byte AES key.
     */
    private static String getKey(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return EncoderUtil.getEvenStr(md5 + md5);
    }

    /**
     * Never returns null. A null or non-JSON reply, a missing code, or data that cannot be
     * decrypted all give code -1, msg "网络异常" and empty data, replacing any code already read.
     */
    private static ResultInfo parseResult(String response) {
        ResultInfo info = new ResultInfo();
        try {
            JSONObject json = new JSONObject(response);
            info.code = json.getInt("code");
            info.msg = json.optString("msg", "");
            Object data = json.opt("data");
            // Only an object holding both d and ts counts as encrypted; other objects and arrays
            // pass through as JSON text.
            if (data instanceof JSONObject && ((JSONObject) data).has("d") && ((JSONObject) data).has("ts")) {
                JSONObject obj = (JSONObject) data;
                String plain = EncryptionUtil.decrypt(obj.getString("d"), getKey(obj.getString("ts")));
                // decrypt reports failure as null, so the failure is thrown here to reach the
                // shared error path.
                if (plain == null) {
                    throw new IllegalStateException("decrypt failed");
                }
                info.data = plain;
            } else if (data instanceof JSONObject || data instanceof JSONArray) {
                info.data = data.toString();
            } else if (data instanceof String) {
                info.data = (String) data;
            } else {
                info.data = "";
            }
        } catch (Exception e) {
            LoggerUtil.d("postData parse error: " + e);
            info.code = -1;
            info.msg = "网络异常";
            info.data = "";
        }
        return info;
    }
}
