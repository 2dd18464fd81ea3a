/*
 * Turns the server's initialization response into one InitResult. parseJson always copies the
 * response code, and it parses the data string only when that code is 0. A nonzero code shows the
 * response message as a toast and returns an object that holds only the code. Callers read the
 * results through getters or through the public fields.
 */
package com.welvotia.platform.entry;

import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description :SDK初始化结果
 */
public class InitResult {

    /**
     * Copied from ResultInfo. 0 is the only value that makes parseJson read data.
     */
    private int code;
    private String message;
    private FloatAd floatAd;// ad
    private InitNotice initNotice;//公告
    private LoginNotice loginNotice;//登录公告
    private List<FloatMenu> floatMenus;//悬浮框

    /**
     * Starts at 0, and optInt also gives 0 when "phone_login_cfg" is missing, so both paths leave
     * the same value.
     */
    private int phoneLoginCfg = 0;// 手机注册登录总开关
    private int regAutoPwdCfg;// 注册登录时，密码是否自动生成
    private int regUiCfg;// 注册登录UI配置

    private String secretUrl;//隐私政策地址
    private String agreementUrl;//用户协议地址
    private String wxAppName;//微信登录时需要的字段
    private String wxCode;//微信登录时需要的字段
    private String helpUrl;
    private String forgetUrl;

    /**
     * Public, and parseJson never assigns it, so it stays null unless something else sets it.
     */
    public UpdateInfo updateInfo;//更新

    public String channelMessages; // 渠道提示信息

    public int userSft; // 最低注册年龄限制

    public String prompt;//充值提示

    public InitNotice getInitNotice() {
        return initNotice;
    }

    public void setInitNotice(InitNotice initNotice) {
        this.initNotice = initNotice;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    public void setLoginNotice(LoginNotice loginNotice) {
        this.loginNotice = loginNotice;
    }

    public List<FloatMenu> getFloatMenus() {
        return floatMenus;
    }

    public void setFloatMenus(List<FloatMenu> floatMenus) {
        this.floatMenus = floatMenus;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public void setPhoneLoginCfg(int phoneLoginCfg) {
        this.phoneLoginCfg = phoneLoginCfg;
    }

    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }

    public void setRegAutoPwdCfg(int regAutoPwdCfg) {
        this.regAutoPwdCfg = regAutoPwdCfg;
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public void setRegUiCfg(int regUiCfg) {
        this.regUiCfg = regUiCfg;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getSecretUrl() {
        return secretUrl;
    }

    public void setSecretUrl(String secretUrl) {
        this.secretUrl = secretUrl;
    }

    public String getWxAppName() {
        return wxAppName;
    }

    public void setWxAppName(String wxAppName) {
        this.wxAppName = wxAppName;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FloatAd getFloatAd() {
        return floatAd;
    }

    public void setFloatAd(FloatAd floatAd) {
        this.floatAd = floatAd;
    }

    /**
     * Returns null only when a non-JSON exception escapes, for example a NullPointerException from
     * a null resultInfo. A JSONException is printed instead, and the partly filled object is
     * returned.
     */
    public static InitResult parseJson(ResultInfo resultInfo) {
        InitResult initResult = null;
        try {
            initResult = new InitResult();
            initResult.code = resultInfo.code;


            // The policy and help URLs, the register / login configs, the notices and the float
            // menus are filled from data. The remaining fields keep their defaults, such as null, 0 or false.
            if (initResult.code == 0) {
                // data must be a JSON object string. Otherwise this throws JSONException and the
                // result keeps only its code.
                JSONObject jsonObject = new JSONObject(resultInfo.data);
                initResult.agreementUrl = jsonObject.optString("privacy_url");
                initResult.secretUrl = jsonObject.optString("privacy_url");
                initResult.helpUrl = jsonObject.optString("help_url");
                // optInt returns 0 for a missing or non-numeric value, so each config reads 0 when
                // the server omits it.
                initResult.phoneLoginCfg = jsonObject.optInt("phone_login_cfg");
                initResult.regAutoPwdCfg = jsonObject.optInt("reg_auto_pwd_cfg");
                initResult.regUiCfg = jsonObject.optInt("reg_ui_cfg");
                // The same local is reused for both notices. Each notice is built only when its
                // key holds a JSON object; otherwise the field is null.
                JSONObject notice = jsonObject.optJSONObject("login_notice");
                initResult.loginNotice = notice == null ? null : new LoginNotice(notice);
                notice = jsonObject.optJSONObject("init_notice");
                initResult.initNotice = notice == null ? null : new InitNotice(notice);
                // floatMenus stays null when "float_menus" is absent and becomes an empty list for
                // an empty array, so callers must handle both cases.
                JSONArray menus = jsonObject.optJSONArray("float_menus");
                if (menus != null) {
                    initResult.floatMenus = new ArrayList<>();
                    for (int i = 0; i < menus.length(); i++) {
                        // getJSONObject throws for a non-object element. The loop then stops, the
                        // menus added so far stay, and the object is still returned. For example,
                        // an array of one object followed by 5 leaves one menu.
                        initResult.floatMenus.add(new FloatMenu(menus.getJSONObject(i)));
                    }
                }

            } else {
                // The message is shown but not stored, so message stays null and the caller sees
                // only the nonzero code.
                ToastUtil.getToastUtil().showToast(resultInfo.msg);
            }
        } catch (JSONException e) {
            // Printing instead of returning lets control fall through to return the partly built
            // object.
            e.printStackTrace();
        } catch (Exception e) {
            return null;
        }
        return initResult;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getForgetUrl() {
        return forgetUrl;
    }

    public void setForgetUrl(String forgetUrl) {
        this.forgetUrl = forgetUrl;
    }
}
