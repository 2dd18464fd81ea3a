/*
 * Shows a quick-login screen for a remembered account and logs in with the token, session id and
 * timestamp held in GowanService.mSession. A dropdown popup lists the accounts from UserFileUtil.
 * Picking one writes that account's credentials into the session, and apiLogin later reads them
 * from there, so the selection must happen before the login button is pressed. Deleting the
 * displayed account reloads the session, or switches to phone login when no account is left. The
 * phone-login link and the final result go to the host's listener. Responses are decrypted with a
 * key derived from their own timestamp.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.adapter.SelectItemAdapter;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//Token登录页面
public class TokenLoginView extends BaseStackView {
    private TextView phoneLogin;
    private ImageView pullImage;
    private RelativeLayout userNameLayout;
    private RelativeLayout privacyLayout;
    private ImageView isShowpwdImage;
    private TextView userName;
    private CheckBox acceptAgreement;
    private HideReturnsTransformationMethod method_show;
    private PopupWindow selectPopupWindow;
    private boolean flag = false;
    private String pasteData;
    private View.OnClickListener listener;
    /**
     * Kept so the click handlers can pass an Activity to accountLogin and selectAccount.
     */
    private Activity mActivity;

    public TokenLoginView(Activity context, View.OnClickListener l) {
        super(context, "jihui_login_token");
        listener = l;
        mActivity = context;
        initView(context, l);
    }

    private void initView(final Activity context, View.OnClickListener listener) {
        userName = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        userNameLayout = (RelativeLayout) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username_layout"));
        privacyLayout = (RelativeLayout) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy_layout"));

        // With no phone, only the user name is shown. An 11-digit phone keeps its first 3 and last
        // 4 digits, so a phone of 13812345678 is shown as name(138****5678). A phone of any other
        // length shows the name alone.
        if (GowanService.mSession != null) {
            if (TextUtils.isEmpty(GowanService.mSession.phone)) {
                userName.setText(GowanService.mSession.userName);
            } else {
                String phone = GowanService.mSession.phone;
                if (phone != null && phone.length() == 11) {
                    phone = phone.substring(0, 3) + "****" + phone.substring(7);
                    userName.setText(GowanService.mSession.userName + "(" + phone + ")");
                } else {
                    userName.setText(GowanService.mSession.userName);
                }
            }
        }
        phoneLogin = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_phone_login"));
        Button login = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_login"));
        pullImage = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_select"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));

        // The host listener tells this link apart by its tag.
        phoneLogin.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        phoneLogin.setOnClickListener(listener);
        // The login button skips the host listener so that the agreement check and the API call
        // happen here.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLogin(mActivity);
            }
        });
        pullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount(mActivity);
            }
        });
        // The popup and its account list are built once at construction and are not refreshed
        // later.
        initPopuWindow(context);
    }

    private void initPopuWindow(final Activity context) {
        final ArrayList<UserInfoInCache> users = UserFileUtil.getInstance(context).getUsers();

        View selectView = LayoutInflater.from(context).inflate(ResUtils.getResId
                (context, "layout", "gowan_login_select"), null);
        ListView selectListView = (ListView) selectView.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_list_view"));

        TextView selectListTip = (TextView) selectView.findViewById(ResUtils.getResId(context, "id", "login_select_list_view_tip"));

        // The match is on a substring because the displayed text may carry a masked phone after
        // the name. If reloading the session leaves no user name, the popup is closed and the
        // tagged phone link is clicked to switch screens.
        SelectItemAdapter adapter = new SelectItemAdapter(context, users, new SelectItemAdapter.OnDeleteCurrentAccountListener() {
            @Override
            public void onClick(String deleteName) {
                if (userName.getText().toString().contains(deleteName)) {
                    GowanService.autoLoadUser(context);
                    if (!TextUtils.isEmpty(GowanService.mSession.userName)) {
                        userName.setText(GowanService.mSession.userName);
                    } else {
                        selectPopupWindow.dismiss();
                        phoneLogin.performClick();
                    }
                }
            }
        });
        selectListView.setAdapter(adapter);
        // The tip shows only when the list holds exactly four entries.
        if (selectListView.getCount() == 4) {
            selectListTip.setVisibility(View.VISIBLE);
        } else {
            selectListTip.setVisibility(View.GONE);
        }
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes users directly, so the adapter must list the users in the
                // same order.
                UserInfoInCache user = users.get(position);
                String name = user.getUserName();
                GowanService.mSession.userName = name;
                if (TextUtils.isEmpty(user.getPhone())) {
                    userName.setText(name);
                } else {
                    String phone = user.getPhone();
                    if (phone != null && phone.length() == 11) {
                        phone = phone.substring(0, 3) + "****" + phone.substring(7);
                        userName.setText(name + "(" + phone + ")");
                    } else {
                        userName.setText(name);
                    }
                }
                GowanService.mSession.stoken = user.getStoken();
                String userId = user.getUserId();
                // The user id must be decimal text. For example, "10086" becomes 10086L, and
                // apiLogin turns it back into a string.
                GowanService.mSession.sessionId = Long.parseLong(userId);
                GowanService.mSession.timestamp = user.getLoginTimeStr();
                selectPopupWindow.dismiss();
            }
        });

        // The popup is focusable, so a touch outside closes it.
        selectPopupWindow = new PopupWindow(selectView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResUtils.getResId(context, "drawable", "gowan_login_select_bg")));
        // This resets the arrow for every kind of dismissal, including outside touches and item
        // picks, and not only those made through selectAccount.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
            }
        });
    }

    /**
     * Each call flips the popup between shown and hidden and switches the arrow icon to match. The
     * popup drops down under the user name row.
     */
    public void selectAccount(Context context) {
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    public void accountLogin(final Activity context) {
        // No request is sent unless the agreement check passes.
        if (acceptAgreementValidation(context, acceptAgreement)) {
            apiLogin(context);
        }
    }

    private void apiLogin(final Activity context) {
        // The session id and timestamp are sent as strings. On code 0, the result goes to the
        // shared handler with type 0; any other code only shows the server message.
        ApiClient.getInstance(context).phoneAutoLogin(GowanService.mSession.stoken, GowanService.mSession.sessionId + "",
                GowanService.mSession.timestamp + "", new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo result) {
                        if (result.code == 0) {
                            dealLoginOrRegisterResult(0, context, result, listener);
                        } else {
                            ToastUtil.getToastUtil().showToast(result.msg);
                        }
                    }
                });
    }

    @Override
    public String decryptResponseResult(String rs) throws JSONException {
        // data.d 用 MD5(ts) 重复两次后取偶数位作为密钥解密
        JSONObject jb = new JSONObject(rs);
        JSONObject obj = jb.getJSONObject("data");

        String data = obj.getString("d");
        String ts = obj.getString("ts");
        String key = EncoderUtil.encodeByMD5(ts);
        key = key + key;

        return EncryptionUtil.decrypt(data, StringUtils.getEvenStr(key));
    }
}
