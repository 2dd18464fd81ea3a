// 替身：代替平台的服务器（登录、注册、短信网关、实名、防沉迷、计费），它本身拿不到。
// 只在本机回环地址上监听；所有回答都由请求内容和本进程保存的用户、验证码、订单算出，没有写死的答案。
// 计费替身只记订单，从不收款：订单一律未支付。
// 报文格式用 SDK 自己的 EncryptionUtil / EncoderUtil / StringUtils，两端不会走样。
package com.welvotia.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.verify.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformServer {

    private static final String TAG = "[PlatformServer] ";
    private static final String ACCOUNT_REGEX = "^(?![0-9]+$)[_0-9A-Za-z]{5,20}$";
    private static final String PASSWORD_REGEX = "^[a-zA-Z0-9]{6,20}$";
    private static final String PHONE_REGEX = "^1[0-9]{10}$";
    private static final int SMS_VALID_SECONDS = 300;
    // 未成年人及未实名用户每日可玩分钟数
    private static final int MINOR_DAILY_MINUTES = 60;
    private static final String[] RECHARGE_LIMITS = {"100", "500", "1000", "-1"};

    /** 未实名用户登录后的 login_real_name_cfg：0 不弹实名，1 强制，2 可跳过 */
    public static int loginRealNameCfg = 0;
    /** /sdk/init 下发的 reg_ui_cfg（1 注册链接打开手机实名注册，2 注册后实名）、reg_auto_pwd_cfg、phone_login_cfg */
    public static int regUiCfg, regAutoPwdCfg, phoneLoginCfg;
    /** /sdk/init 下发的登录公告 {title, content}、初始化公告 {image, land_image, url, title, content, url_type}，null 为无公告 */
    public static JSONObject loginNotice, initNotice;
    /** /sdk/init 下发的悬浮球菜单 [{name}]，null 为不下发 */
    public static JSONArray floatMenus;

    static class User {
        long id;
        String name, password, phone = "", token, unionid = "";
        String realName = "", idNumber = "";
        int age, chargeLimit, fromId;
        /** 最近一次收到的使用计数，按 flag */
        JSONObject logs = new JSONObject();
        LocalDate playDay;
        int playMinutes;
    }

    static class Sms {
        String phone, code, signature, timeout;
        int pos;
        boolean used;
    }

    private static final Map<Long, User> users = new LinkedHashMap<>();
    private static final Map<String, Sms> smsByPhone = new HashMap<>();
    private static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long nextUserId = 10001;
    private static long nextOrderNo = 1;
    private static final Object lock = new Object();
    private static HttpServer server;
    /** 本次请求所用的服务器地址（页面与客服地址指回本替身） */
    private static String base;

    /** 启动并返回实际监听的端口（port 为 0 时由系统分配） */
    public static synchronized int start(int port) throws java.io.IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PlatformServer::handle);
        server.start();
        int bound = server.getAddress().getPort();
        System.out.println(TAG + "listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + bound);
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** 最近一次发往该手机号的验证码，没有则为 null */
    public static String lastSmsCode(String phone) {
        synchronized (lock) {
            Sms sms = smsByPhone.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /** 该用户最近一次上报的 flag 类使用计数，没有则为 null */
    public static String lastLog(String userId, int flag) {
        synchronized (lock) {
            User u = users.get(parseId(userId));
            return u == null ? null : u.logs.optString(String.valueOf(flag), null);
        }
    }

    // ---------------------------------------------------------------- 请求分发

    private static void handle(HttpExchange ex) {
        synchronized (lock) {
            handleLocked(ex);
        }
    }

    private static void handleLocked(HttpExchange ex) {
        try {
            // 按原样切分请求行的地址："//user/login" 会被 URI 当成主机名 user
            String target = ex.getRequestURI().toString();
            int mark = target.indexOf('?');
            String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> query = splitQuery(mark < 0 ? null : target.substring(mark + 1));
            String body = readBody(ex.getRequestBody());
            System.out.println(TAG + ex.getRequestMethod() + " " + path
                    + (query.containsKey("ct") ? "?ct=" + query.get("ct") + "&ac=" + query.get("ac") : ""));
            base = "http://" + ex.getRequestHeaders().getFirst("Host");

            if (query.containsKey("ct")) {
                JSONObject in = params(query, body);
                String call = query.get("ct") + "/" + query.get("ac");
                if (in == null) {
                    reply(ex, 1000, "参数错误", new JSONObject());
                } else if (call.equals("user/login")) {
                    login(ex, in);
                } else if (call.equals("sdk/midas")) {
                    midas(ex, in);
                } else {
                    reply(ex, 404, "未知接口", new JSONObject());
                }
                return;
            }
            switch (path) {
                case "/privacy":
                    html(ex, 200, page("隐私政策", "<p>本地替身服务器的隐私政策页面。</p>"));
                    return;
                case "/help":
                    html(ex, 200, page("帮助", "<p>本地替身服务器的帮助页面。</p>"));
                    return;
                case "/wap/pay":
                    cashier(ex, params(query, body));
                    return;
                case "/notice.png": // 公告图片：一块纯色占位图
                    send(ex, 200, "image/png", Files.readAllBytes(Paths.get("stubs/com/welvotia/stubs/server/notice.png")));
                    return;
                default:
                    break;
            }
            JSONObject in = params(query, body);
            if (in == null) {
                reply(ex, 1000, "参数错误", new JSONObject());
                return;
            }
            switch (path) {
                case "/sdk/init":
                    reply(ex, 0, "ok", new JSONObject().put("privacy_url", base + "/privacy")
                            .put("help_url", base + "/help").put("reg_ui_cfg", regUiCfg)
                            .put("reg_auto_pwd_cfg", regAutoPwdCfg).put("phone_login_cfg", phoneLoginCfg)
                            .put("login_notice", loginNotice).put("init_notice", initNotice).put("float_menus", floatMenus));
                    break;
                case "/user/login":
                    login(ex, in);
                    break;
                case "/user/register":
                    register(ex, in);
                    break;
                case "/sms/send":
                    sendSms(ex, in);
                    break;
                case "/user/forgot_pwd":
                    forgotPassword(ex, in);
                    break;
                case "/user/bind_phone":
                    bindPhone(ex, in);
                    break;
                case "/user/unbind_phone":
                    unbindPhone(ex, in);
                    break;
                case "/user/password":
                    changePassword(ex, in);
                    break;
                case "/user/real_name":
                    realName(ex, in);
                    break;
                case "/user/user_info":
                    userInfo(ex, in);
                    break;
                case "/addiction/report":
                    addictionReport(ex, in);
                    break;
                case "/pay/charge_check":
                    chargeCheck(ex, in);
                    break;
                case "/user/recharge_limit":
                    rechargeLimit(ex, in);
                    break;
                case "/user/set_recharge_limit":
                    setRechargeLimit(ex, in);
                    break;
                case "/log/send":
                    logSend(ex, in);
                    break;
                default:
                    reply(ex, 404, "未知接口", new JSONObject());
            }
        } catch (org.json.JSONException e) {
            try {
                reply(ex, 1000, "参数错误", new JSONObject());
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "服务器内部错误", new JSONObject());
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- 账号

    private static void login(HttpExchange ex, JSONObject in) throws Exception {
        int mode = in.optInt("mode", -1);
        String account = in.optString("account");
        if (mode == 0) {
            User u = users.get(parseId(in.optString("user_id")));
            if (u == null || !u.token.equals(in.optString("stoken"))) {
                reply(ex, 1010, "登录已失效，请重新登录", new JSONObject());
                return;
            }
            reply(ex, 0, "登录成功", loginData(u, 0));
        } else if (mode == 1) {
            User u = findByName(account);
            if (u == null) {
                u = findByPhone(account);
            }
            if (u == null) {
                reply(ex, 2001, "账号不存在", new JSONObject());
            } else if (!u.password.equals(in.optString("password"))) {
                reply(ex, 1002, "密码错误", new JSONObject());
            } else {
                reply(ex, 0, "登录成功", loginData(u, 0));
            }
        } else if (mode == 2) {
            if (!checkSms(account, in)) {
                reply(ex, 1008, "验证码错误或已失效", new JSONObject());
                return;
            }
            User u = findByPhone(account);
            int isRegister = 0;
            if (u == null) {
                u = createUser(in, phoneUserName(account), randomPassword(), account);
                isRegister = 1;
            }
            reply(ex, 0, "登录成功", loginData(u, isRegister));
        } else if (mode == 5) {
            // 第三方登录：按 unionid 找用户，没有就建一个
            String unionid = in.optString("unionid", account);
            if (unionid.isEmpty()) {
                reply(ex, 1000, "参数错误", new JSONObject());
                return;
            }
            User u = null;
            for (User x : users.values()) {
                if (x.unionid.equals(unionid)) {
                    u = x;
                }
            }
            int isRegister = 0;
            if (u == null) {
                u = createUser(in, freeName("t" + nextUserId), randomPassword(), "");
                u.unionid = unionid;
                isRegister = 1;
            }
            reply(ex, 0, "登录成功", loginData(u, isRegister));
        } else {
            reply(ex, 1000, "不支持的登录方式", new JSONObject());
        }
    }

    private static void register(HttpExchange ex, JSONObject in) throws Exception {
        int mode = in.optInt("mode", -1);
        String account = in.optString("account");
        boolean withRealName = in.has("real_name") || in.has("id_number");
        if (withRealName && (in.optString("real_name").trim().isEmpty() || in.optString("id_number").trim().isEmpty())) {
            reply(ex, 1009, "请填写真实姓名和身份证号码", new JSONObject());
            return;
        }
        if (withRealName && ageOf(in.optString("id_number").trim()) < 0) {
            reply(ex, 1013, "身份证号不正确", new JSONObject());
            return;
        }
        User u;
        if (mode == 1) {
            String password = in.optString("password");
            if (!account.matches(ACCOUNT_REGEX) || account.startsWith("_")) {
                reply(ex, 1004, "账号须为5-20位字母、数字或下划线，不能是纯数字，不能以下划线开头", new JSONObject());
                return;
            }
            if (!password.matches(PASSWORD_REGEX)) {
                reply(ex, 1003, "密码须为6-20位字母或数字", new JSONObject());
                return;
            }
            if (findByName(account) != null) {
                reply(ex, 1005, "账号已存在", new JSONObject());
                return;
            }
            u = createUser(in, account, password, "");
        } else if (mode == 2) {
            if (!account.matches(PHONE_REGEX)) {
                reply(ex, 1007, "手机号码格式不正确", new JSONObject());
                return;
            }
            if (findByPhone(account) != null) {
                reply(ex, 1006, "该手机号已注册", new JSONObject());
                return;
            }
            if (!checkSms(account, in)) {
                reply(ex, 1008, "验证码错误或已失效", new JSONObject());
                return;
            }
            u = createUser(in, phoneUserName(account), randomPassword(), account);
        } else {
            reply(ex, 1000, "不支持的注册方式", new JSONObject());
            return;
        }
        if (withRealName) {
            certify(u, in.optString("real_name").trim(), in.optString("id_number").trim());
        }
        reply(ex, 0, "注册成功", loginData(u, 1));
    }

    private static void sendSms(HttpExchange ex, JSONObject in) throws Exception {
        String phone = in.optString("phone");
        int pos = in.optInt("pos", -1);
        if (!phone.matches(PHONE_REGEX)) {
            reply(ex, 1007, "手机号码格式不正确", new JSONObject());
            return;
        }
        User owner = findByPhone(phone);
        User u = users.get(parseId(in.optString("user_id")));
        switch (pos) {
            case 1:
                break;
            case 2:
                if (owner != null) {
                    reply(ex, 1006, "该手机号已注册", new JSONObject());
                    return;
                }
                break;
            case 3:
                if (u == null) {
                    reply(ex, 1001, "用户不存在", new JSONObject());
                    return;
                }
                if (owner != null) {
                    reply(ex, 1006, owner == u ? "该手机号已绑定本账号" : "该手机号已绑定其他账号", new JSONObject());
                    return;
                }
                break;
            case 4:
            case 5:
                if (u == null) {
                    reply(ex, 1001, "用户不存在", new JSONObject());
                    return;
                }
                if (!phone.equals(u.phone)) {
                    reply(ex, 1011, "手机号与账号绑定的手机号不一致", new JSONObject());
                    return;
                }
                break;
            case 7:
                if (owner == null) {
                    reply(ex, 1001, "该手机号未绑定账号", new JSONObject());
                    return;
                }
                break;
            default:
                reply(ex, 1000, "参数错误", new JSONObject());
                return;
        }
        Sms sms = new Sms();
        sms.phone = phone;
        sms.pos = pos;
        sms.code = String.valueOf(100000 + random.nextInt(900000));
        sms.timeout = String.valueOf(now() + SMS_VALID_SECONDS);
        sms.signature = EncoderUtil.encodeByMD5(phone + sms.code + sms.timeout + random.nextLong());
        smsByPhone.put(phone, sms);
        // No text message is sent in this stub: the code only goes to standard output and to
        // lastSmsCode, whereas a real SMS gateway delivers it to the phone.
        System.out.println(TAG + "SMS to " + phone + " (pos " + pos + "): code " + sms.code);
        reply(ex, 0, "验证码发送成功", new JSONObject().put("signature", sms.signature).put("timeout", sms.timeout));
    }

    private static void forgotPassword(HttpExchange ex, JSONObject in) throws Exception {
        String phone = in.optString("phone");
        String password = in.optString("new_pwd");
        User u = findByPhone(phone);
        if (u == null) {
            reply(ex, 1001, "该手机号未绑定账号", new JSONObject());
        } else if (!password.matches(PASSWORD_REGEX)) {
            reply(ex, 1003, "密码须为6-20位字母或数字", new JSONObject());
        } else if (!checkSms(phone, in)) {
            reply(ex, 1008, "验证码错误或已失效", new JSONObject());
        } else {
            u.password = password;
            reply(ex, 0, "密码修改成功", new JSONObject().put("user_name", u.name).put("password", u.password));
        }
    }

    private static void bindPhone(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("user_id")));
        String phone = in.optString("phone");
        if (u == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
        } else if (!u.phone.isEmpty()) {
            reply(ex, 1006, "该账号已绑定手机", new JSONObject());
        } else if (findByPhone(phone) != null) {
            reply(ex, 1006, "该手机号已绑定其他账号", new JSONObject());
        } else if (!checkSms(phone, in)) {
            reply(ex, 1008, "验证码错误或已失效", new JSONObject());
        } else {
            u.phone = phone;
            reply(ex, 0, "绑定成功", new JSONObject().put("phone", phone));
        }
    }

    private static void unbindPhone(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("user_id")));
        String phone = in.optString("phone");
        if (u == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
        } else if (u.phone.isEmpty() || !u.phone.equals(phone)) {
            reply(ex, 1011, "手机号与账号绑定的手机号不一致", new JSONObject());
        } else if (!checkSms(phone, in)) {
            reply(ex, 1008, "验证码错误或已失效", new JSONObject());
        } else {
            u.phone = "";
            reply(ex, 0, "解绑成功", new JSONObject().put("user_name", u.name).put("password", u.password));
        }
    }

    private static void changePassword(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("user_id")));
        String password = in.optString("new_pwd");
        int mode = in.optInt("mode", -1);
        if (u == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
        } else if (mode != 0 && mode != 1) {
            reply(ex, 1000, "参数错误", new JSONObject());
        } else if (!password.matches(PASSWORD_REGEX)) {
            reply(ex, 1003, "密码须为6-20位字母或数字", new JSONObject());
        } else if (mode == 0 && !u.password.equals(in.optString("old_pwd"))) {
            reply(ex, 1002, "原密码错误", new JSONObject());
        } else if (mode == 1 && u.phone.isEmpty()) {
            reply(ex, 1011, "该账号未绑定手机", new JSONObject());
        } else if (mode == 1 && !checkSms(u.phone, in)) {
            reply(ex, 1008, "验证码错误或已失效", new JSONObject());
        } else {
            u.password = password;
            reply(ex, 0, "密码修改成功", new JSONObject());
        }
    }

    private static void realName(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("user_id")));
        String name = in.optString("real_name").trim();
        String id = in.optString("id_number").trim();
        if (u == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
        } else if (name.isEmpty() || id.isEmpty()) {
            reply(ex, 1009, "请填写真实姓名和身份证号码", new JSONObject());
        } else if (ageOf(id) < 0) {
            reply(ex, 1013, "身份证号不正确", new JSONObject());
        } else {
            certify(u, name, id);
            reply(ex, 0, "实名认证成功", new JSONObject().put("real_certify", "1").put("age", u.age)
                    .put("real_pi", realPi(u)));
        }
    }

    private static void userInfo(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("user_id")));
        if (u == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
            return;
        }
        reply(ex, 0, "ok", new JSONObject().put("user_id", u.id).put("user_name", u.name).put("phone", u.phone)
                .put("email", "").put("real_certify", certified(u) ? 1 : 0).put("age", u.age)
                .put("charge_limit", u.chargeLimit));
    }

    /** 使用计数：flag 1 悬浮按钮，2 登录注册，3 账号页菜单；每个用户每种只留最近一次，并写进日志 */
    private static void logSend(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("user_id")));
        if (u == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
            return;
        }
        u.logs.put(in.optString("flag"), in.optString("log"));
        System.out.println(TAG + "log of user " + u.id + " flag " + in.optString("flag") + ": " + in.optString("log"));
        reply(ex, 0, "ok", new JSONObject());
    }

    // ---------------------------------------------------------------- 防沉迷与计费

    private static void addictionReport(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("user_id")));
        if (u == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
            return;
        }
        if (adult(u)) {
            reply(ex, 0, "ok", new JSONObject().put("op_type", "200").put("surplus_time", 0));
            return;
        }
        // 未成年人与未实名用户：按当天上报的分钟数累计，每日限 MINOR_DAILY_MINUTES 分钟
        LocalDate today = LocalDate.now();
        if (!today.equals(u.playDay)) {
            u.playDay = today;
            u.playMinutes = 0;
        }
        u.playMinutes += Math.max(0, in.optInt("interval"));
        int surplus = (MINOR_DAILY_MINUTES - u.playMinutes) * 60;
        if (surplus > 0) {
            reply(ex, 0, "ok", new JSONObject().put("op_type", "0").put("surplus_time", surplus));
        } else {
            reply(ex, 0, "今日游戏时间已用完", new JSONObject().put("op_type", "1").put("surplus_time", 0));
        }
    }

    private static void chargeCheck(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("user_id")));
        int money = in.optInt("charge_money");
        JSONObject cfg = new JSONObject().put("status", 1);
        if (u == null) {
            cfg.put("type", 3).put("msg", "用户不存在");
        } else if (!certified(u)) {
            cfg.put("type", 3).put("msg", "您还未实名认证，无法充值");
        } else if (u.age < 8) {
            cfg.put("type", 4).put("msg", "未满8周岁的用户无法充值");
        } else if (u.age < 16 && money > 50) {
            cfg.put("type", 5).put("msg", "8周岁以上未满16周岁的用户，单次充值金额不得超过50元");
        } else if (u.age < 18 && money > 100) {
            cfg.put("type", 6).put("msg", "16周岁以上未满18周岁的用户，单次充值金额不得超过100元");
        } else if (u.chargeLimit > 0 && money > u.chargeLimit) {
            cfg.put("type", 3).put("msg", "超出您设置的充值限额" + u.chargeLimit + "元");
        } else {
            cfg = new JSONObject().put("status", 0).put("type", 0).put("msg", "");
        }
        reply(ex, 0, "ok", new JSONObject().put("wallow_cfg", cfg));
    }

    private static void rechargeLimit(HttpExchange ex, JSONObject in) throws Exception {
        if (users.get(parseId(in.optString("user_id"))) == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
            return;
        }
        reply(ex, 0, "ok", new JSONArray(RECHARGE_LIMITS));
    }

    private static void setRechargeLimit(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("user_id")));
        int limit;
        try {
            limit = Integer.parseInt(in.optString("limit").trim());
        } catch (NumberFormatException e) {
            limit = 0;
        }
        if (u == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
        } else if (limit == 0 || limit < -1) {
            reply(ex, 1012, "限额须为正整数或不限额", new JSONObject());
        } else {
            u.chargeLimit = limit;
            reply(ex, 0, "设置成功", new JSONObject().put("charge_limit", limit));
        }
    }

    /** H5 收银台：解出订单、记为未支付，并显示出来 */
    private static void cashier(HttpExchange ex, JSONObject in) throws Exception {
        User u = in == null ? null : users.get(parseId(in.optString("user_id")));
        if (in == null || in.optString("order_id").isEmpty() || in.optLong("amount") <= 0) {
            html(ex, 400, page("收银台", "<p>订单参数错误</p>"));
            return;
        }
        if (u == null) {
            html(ex, 400, page("收银台", "<p>用户不存在</p>"));
            return;
        }
        JSONObject order = orders.get(in.optString("order_id"));
        if (order == null) {
            order = new JSONObject(in.toString()).put("platform_order_id", newOrderId()).put("status", 0)
                    .put("created", now());
            order.put("code_url", "weixin://wxpay/bizpayurl?pr=" + order.getString("platform_order_id"));
            orders.put(in.optString("order_id"), order);
        }
        System.out.println(TAG + "order " + order.getString("platform_order_id") + " cp " + order.optString("order_id")
                + " user " + u.id + " amount " + order.optLong("amount") + " fen: unpaid");
        String amountYuan = String.format("%d.%02d", order.optLong("amount") / 100, order.optLong("amount") % 100);
        String info = JSONObject.quote(new JSONObject().put("order_id", order.getString("platform_order_id")).toString())
                .replace("<", "\\u003c");
        String qr = JSONObject.quote(new JSONObject().put("code_url", order.getString("code_url")).put("type", "2").toString())
                .replace("<", "\\u003c");
        html(ex, 200, page("收银台",
                "<p>订单号：" + esc(order.optString("platform_order_id")) + "</p>"
                        + "<p>游戏订单号：" + esc(order.optString("order_id")) + "</p>"
                        + "<p>商品：" + esc(order.optString("product_name")) + "</p>"
                        + "<p>金额：" + amountYuan + " 元</p>"
                        + "<p>账号：" + esc(u.name) + "</p>"
                        + "<p>状态：未支付（本地替身收银台不收款）</p>"
                        + "<button onclick=\"wxQr()\">微信扫码支付</button>"
                        + "<script>function wxQr(){SDKBridge.qrcodePay(" + qr + ");}"
                        + "if(window.SDKBridge){SDKBridge.getSDKOrderInfo(" + info + ");}</script>"));
    }

    /** SdkExposeApi.sdkCharge 的计费请求：记下订单，本地没有扣款渠道，回答未支付 */
    private static void midas(HttpExchange ex, JSONObject in) throws Exception {
        User u = users.get(parseId(in.optString("uid")));
        if (u == null) {
            reply(ex, 1001, "用户不存在", new JSONObject());
            return;
        }
        if (in.optLong("fee") <= 0) {
            reply(ex, 1000, "金额错误", new JSONObject());
            return;
        }
        String id = newOrderId();
        JSONObject order = new JSONObject(in.toString()).put("platform_order_id", id).put("status", 0)
                .put("created", now());
        orders.put(id, order);
        System.out.println(TAG + "order " + id + " user " + u.id + " fee " + in.optLong("fee") + ": unpaid");
        reply(ex, 3001, "支付未完成", new JSONObject().put("order_id", id).put("status", 0)
                .put("fee", in.optLong("fee")));
    }

    // ---------------------------------------------------------------- 用户数据

    private static JSONObject loginData(User u, int isRegister) throws Exception {
        String timestamp = String.valueOf(now());
        JSONObject wallow = new JSONObject();
        if (adult(u)) {
            wallow.put("status", "0").put("msg", "");
        } else {
            wallow.put("status", "1").put("msg", certified(u) ? "未成年人账号已纳入防沉迷系统" : "未实名账号已纳入防沉迷系统");
        }
        return new JSONObject()
                .put("user_id", u.id)
                .put("user_name", u.name)
                .put("stoken", u.token)
                .put("timestamp", timestamp)
                .put("sign", EncoderUtil.encodeByMD5(u.id + timestamp + u.token))
                .put("phone", u.phone)
                .put("email", "")
                .put("old_id", "")
                .put("real_certify", certified(u) ? 1 : 0)
                .put("age", u.age)
                .put("real_pi", realPi(u))
                .put("login_real_name_cfg", certified(u) ? 0 : loginRealNameCfg)
                .put("charge_limit", u.chargeLimit)
                .put("charge_limit_view_cfg", 1) // 本替身提供充值限额接口：账号中心可打开限额页
                .put("gm_url", base + "/help") // 客服页：本替身的帮助页
                .put("from_id", u.fromId)
                .put("is_register", isRegister)
                .put("wallow_cfg", wallow);
    }

    /** 新用户记下注册请求所带的渠道 from_id */
    private static User createUser(JSONObject in, String name, String password, String phone) {
        User u = new User();
        u.fromId = in.optInt("from_id");
        u.id = nextUserId++;
        u.name = name;
        u.password = password;
        u.phone = phone;
        u.token = EncoderUtil.encodeByMD5(u.id + name + random.nextLong());
        users.put(u.id, u);
        System.out.println(TAG + "new user " + u.id + " " + name);
        return u;
    }

    /** 实名：记下姓名与身份证号，年龄由身份证号算出（调用前已用 ageOf 校验） */
    private static void certify(User u, String name, String id) {
        u.realName = name;
        u.idNumber = id;
        u.age = ageOf(id);
    }

    /** 由 18 位身份证号第 7-14 位的出生日期算年龄；读不出有效的出生日期时为 -1 */
    private static int ageOf(String id) {
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            // This stub checks only the length and the birth-date digits; the last character,
            // which the 18-digit national ID standard defines as a check digit, is never verified.
            if (id.length() == 18 && !birth.isAfter(LocalDate.now())) {
                return Period.between(birth, LocalDate.now()).getYears();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    private static boolean certified(User u) {
        return !u.idNumber.isEmpty();
    }

    private static boolean adult(User u) {
        return certified(u) && u.age >= 18;
    }

    private static String realPi(User u) {
        return certified(u) ? EncoderUtil.encodeByMD5(u.realName + u.idNumber) : "";
    }

    /** 手机号 + 验证码 + 签名须对上该手机最近一次下发且未用过、未过期的验证码 */
    private static boolean checkSms(String phone, JSONObject in) {
        Sms sms = smsByPhone.get(phone);
        String codeTimeout = in.optString("code_timeout");
        boolean ok = sms != null && !sms.used
                && sms.code.equals(in.optString("code"))
                && sms.signature.equals(in.optString("signature"))
                && (codeTimeout.isEmpty() || codeTimeout.equals(sms.timeout))
                && now() <= Long.parseLong(sms.timeout);
        if (ok) {
            sms.used = true;
        }
        return ok;
    }

    private static User findByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private static User findByPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static String phoneUserName(String phone) {
        return freeName("m" + phone);
    }

    private static String freeName(String name) {
        String candidate = name;
        while (findByName(candidate) != null) {
            candidate += random.nextInt(10);
        }
        return candidate;
    }

    private static String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String newOrderId() {
        return "SO" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(java.time.LocalDateTime.now())
                + String.format("%04d", nextOrderNo++);
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- 报文

    private static String key(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return StringUtils.getEvenStr(md5 + md5);
    }

    /**
     * 取请求参数：查询串或表单正文里的 p/ts，解密成 JSON。没有 p 或 p 解不开时返回 null
     */
    private static JSONObject params(Map<String, String> query, String body) throws Exception {
        Map<String, String> fields = query;
        if (!query.containsKey("p")) {
            fields = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : splitQuery(body).entrySet()) {
                fields.put(URLDecoder.decode(e.getKey(), "UTF-8"), URLDecoder.decode(e.getValue(), "UTF-8"));
            }
        }
        String text = fields.containsKey("p") ? EncryptionUtil.decrypt(fields.get("p"), key(fields.getOrDefault("ts", ""))) : null;
        if (text == null) {
            return null;
        }
        JSONObject in = new JSONObject(text);
        System.out.println(TAG + "  params " + mask(in));
        return in;
    }

    private static String mask(JSONObject in) throws Exception {
        JSONObject copy = new JSONObject(in.toString());
        for (String k : new String[]{"password", "new_pwd", "old_pwd"}) {
            if (copy.has(k)) {
                copy.put(k, "***");
            }
        }
        return copy.toString();
    }

    private static Map<String, String> splitQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (!pair.isEmpty()) {
                map.put(pair, "");
            }
        }
        return map;
    }

    private static String readBody(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** {"code":c,"msg":m,"data":{"d":encrypt(data, K(ts)),"ts":ts}} */
    private static void reply(HttpExchange ex, int code, String msg, Object data) throws Exception {
        String ts = String.valueOf(now());
        JSONObject wrapped = new JSONObject().put("d", EncryptionUtil.encrypt(data.toString(), key(ts))).put("ts", ts);
        String body = new JSONObject().put("code", code).put("msg", msg).put("data", wrapped).toString();
        System.out.println(TAG + "  -> " + code + " " + msg);
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int status, String body) throws Exception {
        send(ex, status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + content + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
