/*
 * Provides static helpers for reading app meta-data and asset properties, validating user input
 * with fixed regular expressions, building StateListDrawable button backgrounds, querying and
 * launching installed packages, and copying a bundled APK out of assets before handing it to the
 * system installer. Loading the class creates a cache directory on external storage when storage
 * is mounted. The account helpers work as a pair: writeAccount2SDcard encodes "name||pwd" into one
 * file, and getAccountFromSDcard reads that same file back and splits it, so both must agree on
 * the path and the separator. The install path copies on a ThreadManager worker, then returns
 * through a Handler to the calling thread, which calls FileUtil.installPackage.
 */
package com.welvotia.platform.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.welvotia.platform.download.ThreadManager;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.image.BitmapCache;
import com.welvotia.utils.image.BitmapCache.SampleViewUtil;
import com.welvotia.utils.storage.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final String DATA_DIR = "/Android/data/GOwan/cache";
    private static final String XML_IMSI = "dq";
    private static final String XML_Gowan_CQ = "cq";
    private static final String KEY_DOU_ID = "di";

    private final static String IMSI_FILE = "/Android/data/GOwan/code/DQ.DAT";

    static {
        // 创建sd卡目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Runs once, at class load; if storage is not mounted nothing is created, and a failed
            // mkdirs is ignored.
            final File dir = new File(Environment.getExternalStorageDirectory(), DATA_DIR);

            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * 对手机号码进行格式化，中间4个*显示
     */
    public static String getMaskedPhone(String phone) {
        // Only strings of exactly 11 characters are masked; null or any other length is returned
        // unchanged. Example: "13812345678" keeps characters 0–2 and 7–10, giving "138****5678".
        if (phone == null || phone.length() != 11) {
            return phone;
        }

        final StringBuilder builer = new StringBuilder();
        builer.append(phone.substring(0, 3));
        builer.append("****");
        builer.append(phone.substring(7));

        return builer.toString();
    }

    // 获得游戏名称
    public static String getGameName(Context context) {
        // Reads a string meta-data entry from the manifest; a failed package lookup yields "",
        // while an absent key gives whatever Bundle.getString returns for it, which is null.
        PackageManager pm = context.getPackageManager();
        String gameName = "";
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            gameName = info.metaData.getString("GOWAN_GAMENAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            gameName = "";
        }
        return gameName;
    }

    /**
     * True when the context class's loader can locate the fixed properties resource under
     * META-INF; the resource's contents are never read.
     */
    public static boolean isAdvertPackage(Context context) {
        return context.getClass().getResource("/META-INF/gowanConfig.properties") != null;

    }

    /**
     * Appends every element followed by one space, so a non-empty array always gives a trailing
     * space, and null elements become "null". Example: {"a","b"} gives "a b ", which getStrings
     * splits back to ["a","b"] because String.split drops trailing empty strings.
     */
    public static String strs2str(String[] strs) {
        if (strs == null) {
            return null;
        }

        final StringBuffer sb = new StringBuffer();

        for (int i = 0, length = strs.length; i < length; i++) {
            sb.append(strs[i] + " ");
        }
        return sb.toString();
    }

    /**
     * Inverse of strs2str only for elements without spaces; an element that itself contained a
     * space comes back as two. The argument must be non-null.
     */
    public static String[] getStrings(String str) {
        return str.split(" ");
    }

    public static String getGameVersion(final Context context) {
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return "";
        }

        try {
            // Concatenating with "" turns a null versionName into the text "null"; an unknown
            // package returns null, while a null PackageManager returns "".
            String version = "" + pm.getPackageInfo(context.getPackageName(), 0).versionName;
            LoggerUtil.d(version, "game version");
            return version;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 读取 Assets 中的 Properties 文件
     */
    public static String getAssetsPropertiesData(final Context context, final String fileName, final String key) {
        // A null or empty file name returns null at once; a missing asset or read error is logged
        // and also yields null, as does a key absent from the file. try-with-resources closes the
        // asset stream on every path.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        final Properties prop = new Properties();
        final AssetManager am = context.getAssets();
        String value = null;

        try (InputStream in = am.open(fileName)) {
            prop.load(in);
            value = prop.getProperty(key);

        } catch (final IOException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getMetaData(Context context, String keyName) {
        PackageManager pm = context.getPackageManager();

        String value = null;

        try {
            final ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // The "" + prefix stringifies any meta-data type, so an integer entry 5 becomes "5"
            // and an absent key becomes the text "null" rather than ""; getMeta returns "" in that
            // case instead.
            value = "" + info.metaData.get(keyName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();

            value = "";
        }
        return value;
    }

    public static boolean getIsChangeChanleId(Context context) {
        PackageManager pm = context.getPackageManager();

        boolean value = false;

        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Bundle.getBoolean returns false when the key is absent or not a boolean, so false
            // means either "not set" or "set to false".
            value = info.metaData.getBoolean("GOWAN_IsChange_ChanleId");
        } catch (NameNotFoundException e) {
            e.printStackTrace();

            value = false;
        }
        return value;
    }

    public static String getOldId(Context context) {
        PackageManager pm = context.getPackageManager();

        String value = null;

        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Same stringifying rule as getMetaData: an absent key yields "null", an unknown
            // package "".
            value = "" + info.metaData.get("GOWAN_OLDID");
        } catch (NameNotFoundException e) {
            e.printStackTrace();

            value = "";
        }

        return value;
    }

    /**
     * 保存唯一标识
     */
    //sd卡
    private static void writeIMSI2File(final Context context, File file, String data) {
        // Creates missing parent directories, then replaces the file's contents with the
        // EncoderUtil-encoded form of data, written in the platform default charset. A null file
        // or null data writes nothing; IO errors are printed and swallowed, so callers cannot tell
        // whether the write happened.
        if (file == null || data == null) {
            return;
        }

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;

        try {

            // 先创建文件夹
            File parent = file.getParentFile();

            if (!parent.exists()) {
                parent.mkdirs();
            }

            // createNewFile does nothing when the file exists; the FileOutputStream below
            // truncates it either way, so old content never survives a successful write.
            file.createNewFile();

            fos = new FileOutputStream(file);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);


            String encode = EncoderUtil.encode(data);
            bw.write(encode);

            // 刷新流
            bw.flush();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // Streams are closed in reverse order of creation; closing the BufferedWriter already
            // closes the wrapped streams, so the later closes matter only when an earlier
            // constructor was the one that failed.
            if (bw != null) {
                try {
                    bw.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeIMSI2XML(Context context, String imsi) {
        if (imsi == null) {
            return;
        }

        // Stores the encoded value under key "i" in the private preferences file named by
        // XML_IMSI; commit writes synchronously, so the caller blocks until the disk write ends. A
        // null value leaves any stored entry untouched.
        SharedPreferences.Editor editor = context.getSharedPreferences(XML_IMSI, Context.MODE_PRIVATE).edit();

        editor.putString("i", EncoderUtil.encode(imsi));
        editor.commit();
    }



    /**
     * 保存账号到sd卡
     */
    public static void writeAccount2SDcard(String name, String pwd) {
        LoggerUtil.d("writeAccount2SDcard");

        if (name == null || pwd == null) {
            return;
        }

        // "||" is the separator getAccountFromSDcard splits on, so a name or password that itself
        // contains "||" will not read back.
        String data = name + "||" + pwd;
        String result = EncoderUtil.encode(data);


        File folder = new File(Environment.getExternalStorageDirectory(), "/Android/data/JHYX");

        // Goes on only if the folder already exists as a directory or mkdirs succeeds; a plain
        // file at that path makes mkdirs fail and the account is not written.
        if ((!folder.exists() || folder.isFile()) && !folder.mkdirs()) {
            return;
        }

        // 后6位
        File file = new File(folder, "/Android/data/JHYX/ZM.DAT".substring(19, 25));
        // The file name is characters 19–24 of the path literal, "ZM.DAT", the same name the
        // reader computes. An existing file is deleted before the new bytes are written.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            // getBytes uses the default charset; the reader rebuilds the String with new
            // String(buf), which uses the same default.
            os.write(result.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Pair<String, String> getAccountFromSDcard() {

        LoggerUtil.d("getAccountFromSDcard");
        File folder = new File(Environment.getExternalStorageDirectory(), "/Android/data/JHYX");
        // Same folder and "ZM.DAT" name as writeAccount2SDcard; a missing file makes the
        // FileInputStream constructor throw, which the catch below turns into null.
        File file = new File(folder, "/Android/data/JHYX/ZM.DAT".substring(19, 25));

        InputStream is = null;

        try {
            is = new FileInputStream(file);

            int length = (int) file.length();
            // An empty file counts as no saved account.
            if (length == 0) {
                return null;
            }

            byte[] buf = new byte[length];
            // Reads up to file.length() bytes in a single call before decoding.
            is.read(buf);

            String data = new String(buf);
            data = EncoderUtil.decode(data);

            // The bars are escaped because | means alternation in a regex. split drops trailing
            // empty parts, so "user||" gives one element and returns null, and a value with extra
            // "||" gives three or more parts and also returns null.
            String[] array = data.split("\\|\\|");

            if (array == null || array.length != 2) {
                return null;
            }

            return new Pair<String, String>(array[0], array[1]);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Type 0 checks an activity, 1 a service and 2 a receiver; any other type checks nothing. A
     * component not declared in this package's manifest makes the lookup throw, and the exception
     * is rethrown unchecked so the caller fails at once.
     */
    public static void checkManifest(Context context, int type, String className) {
        PackageManager pm = context.getPackageManager();

        ComponentName cn = new ComponentName(context, className);

        try {
            if (type == 0) {
                pm.getActivityInfo(cn, 0);

            } else if (type == 1) {// service
                pm.getServiceInfo(cn, 0);

            } else if (type == 2) {// receiver
                pm.getReceiverInfo(cn, 0);

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 金额输入的有效性，0或0.00是不可以的，必须要大于0，小数点之后最多可以跟两位数
     */
    public static boolean formatMoney(String money) {
        // The lookahead rejects a leading 0 followed by another digit, by only zeros after the
        // point, or by the end of the string; then digits with an optional one or two decimal
        // places must fill the whole string. "0.5" and "0.05" pass; "0", "0.00", "012" and "1.234"
        // fail.
        if (money == null || "".equals(money)) {
            return false;
        }
        String regex = "^(?!0(\\d|\\.0+$|$))\\d+(\\.\\d{1,2})?$";
        if (money.matches(regex)) {
            return true;
        }
        return false;
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public static void toastInfo(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * StateListDrawable matches entries in insertion order and the first match wins, so the
     * pressed and selected images must come before the enabled one; an enabled button that is
     * pressed matches both.
     */
    public static StateListDrawable getStateListDrawable(Context context, String upImg, String downImg) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                BitmapCache.getDrawable(context, downImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                BitmapCache.getDrawable(context, downImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                BitmapCache.getDrawable(context, upImg));
        return stateListDrawable;
    }

    //颜色drawable
    public static StateListDrawable getStateListDrawable(final Context context, final int downColor, final int normalColor) {

        // downColor and normalColor are drawable resource ids resolved through
        // Resources.getDrawable, not ARGB values as in getNormalColorList.
        final StateListDrawable d = new StateListDrawable();

        d.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(downColor));
        d.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(downColor));
        d.addState(new int[]{android.R.attr.state_enabled}, context.getResources().getDrawable(normalColor));

        return d;
    }

    /**
     * Keeps the same pressed/selected-before-enabled order, with each shape built by
     * SampleViewUtil.getCorner from the given colour and resolution.
     */
    public static StateListDrawable getStateCornerListDrawable(final Context context, final int stateSelectedColor, final int stateNormalColor, final int resolution) {

        final StateListDrawable d = new StateListDrawable();

        d.addState(new int[]{android.R.attr.state_pressed}, SampleViewUtil.getCorner(stateSelectedColor, resolution, 0));
        d.addState(new int[]{android.R.attr.state_selected}, SampleViewUtil.getCorner(stateSelectedColor, resolution, 0));
        d.addState(new int[]{android.R.attr.state_enabled}, SampleViewUtil.getCorner(stateNormalColor, resolution, 0));

        return d;
    }

    /**
     * Adds focused and checked to the down states, all before the enabled entry, so a focused or
     * checked view also shows downImg.
     */
    public static StateListDrawable getStateListtNinePatchDrawable(Context context, String downImg, String upImg) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                BitmapCache.getNinePatchDrawable(context, downImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                BitmapCache.getNinePatchDrawable(context, downImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                BitmapCache.getNinePatchDrawable(context, downImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                BitmapCache.getNinePatchDrawable(context, downImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                BitmapCache.getNinePatchDrawable(context, upImg));
        return stateListDrawable;
    }

    /**
     * One ColorDrawable instance serves both pressed and selected; the normal state uses a
     * nine-patch loaded by name.
     */
    public static StateListDrawable getColorListNinePatchDrawable(Context context, int color, String unColorImg) {

        final StateListDrawable d = new StateListDrawable();

        final ColorDrawable downDrawable = new ColorDrawable(color);

        d.addState(new int[]{android.R.attr.state_pressed}, downDrawable);
        d.addState(new int[]{android.R.attr.state_selected}, downDrawable);
        d.addState(new int[]{android.R.attr.state_enabled}, BitmapCache.getNinePatchDrawable(context, unColorImg));

        return d;
    }

    /**
     * The window_focused entry comes after enabled, so only a view that is not enabled reaches it,
     * and that view then shows downImg while its window has focus.
     */
    public static StateListDrawable getStateCheckBoxDrawable(Context context, String downImg, String upImg) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                BitmapCache.getDrawable(context, downImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                BitmapCache.getDrawable(context, downImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                BitmapCache.getDrawable(context, upImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_window_focused},
                BitmapCache.getDrawable(context, downImg));
        return stateListDrawable;
    }

    public static StateListDrawable getColorList(final Context context, final int downColor, final int normalColor) {

        final StateListDrawable d = new StateListDrawable();

        // Both drawables use the same corner value 7, so the pressed and normal shapes differ only
        // in colour.
        final Drawable downDrawable = SampleViewUtil.getCorner(downColor, 7, 0);
        final Drawable normalDrawable = SampleViewUtil.getCorner(normalColor, 7, 0);

        d.addState(new int[]{android.R.attr.state_pressed}, downDrawable);
        d.addState(new int[]{android.R.attr.state_selected}, downDrawable);
        d.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        return d;
    }

    /**
     * Flat ColorDrawables built from ARGB colour ints, with no corners.
     */
    public static StateListDrawable getNormalColorList(Context context, int downColor, int normalColor) {

        final StateListDrawable d = new StateListDrawable();

        final ColorDrawable downDrawable = new ColorDrawable(downColor);
        final ColorDrawable normalDrawable = new ColorDrawable(normalColor);

        d.addState(new int[]{android.R.attr.state_pressed}, downDrawable);
        d.addState(new int[]{android.R.attr.state_selected}, downDrawable);
        d.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        return d;
    }

    // 获取 code： 　substringStatusStr(strZfb,"alipay_trade_app_pay_response\":{\"code\":\"","\",\"msg\"")
    public static String substringStatusStr(String text, String first_str, String last_str) {
        // Returns the text between the first occurrence of first_str and the next occurrence of
        // last_str after it. For text {"code":"10000","msg":"ok"} with first_str code":" and
        // last_str ","msg the result is 10000. An absent first_str returns ""; an absent last_str
        // makes indexOf return -1 and substring throw, and a null first_str throws too, and the
        // catch turns both into "".
        String status = "";
        try {
            if (text != null && !first_str.equals("") && text.contains(first_str)) {
                text = text.substring(text.indexOf(first_str) + first_str.length());
                status = text.substring(0, text.indexOf(last_str));
            }

        } catch (Exception e) {
            e.printStackTrace();
            status = "";
        }
        return status;
    }

    /**
     * 判断本app是不是处于前台
     *
     * @param context
     * @return 0：本app在前台，1：安装界面在前台，2：其他
     */
    public static int isMyAppTopActivity(Context context) {
        // Looks only at the first RunningTaskInfo, the most recently active task, and compares the
        // package of its top activity with this app and with the platform package installer; an
        // empty list yields 2.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runTaskInfos = am.getRunningTasks(Integer.MAX_VALUE);

        if (!runTaskInfos.isEmpty()) {
            RunningTaskInfo rtinfo = runTaskInfos.get(0);

            ComponentName name = rtinfo.topActivity;
            if (context.getPackageName().equals(name.getPackageName())) {
                return 0;
            }

            if ("com.android.packageinstaller".equals(name.getPackageName())) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * 验证手机上是否安装了指定的软件
     *
     * @param context
     * @param packageName：应用包名
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        // The name is trimmed before lookup, and any exception, not only NameNotFoundException, is
        // read as not installed.
        if (packageName == null || "".equals(packageName.trim()))
            return false;

        boolean result = true;
        try {
            context.getPackageManager().getPackageInfo(packageName.trim(), PackageManager.GET_GIDS);
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Returns false when the package is not installed. Otherwise it returns true if the package
     * has FLAG_SYSTEM, or else if hasRooted finds an su binary, so an ordinary installed package
     * still yields true on a device where su is present.
     */
    public static boolean isRootOrSystme(Context context, String packageName) {
        if (packageName == null || "".equals(packageName.trim())) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName.trim(), PackageManager.GET_GIDS);
        } catch (NameNotFoundException e) {
            return false;
        }
        LoggerUtil.d("安装了安全软件");
        if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0) { //bad (system package)
            LoggerUtil.d("系统软件");
            return true;
        } else if (hasRooted()) {
            return true;
        }
        return false;
    }

    /**
     * Checks only these two fixed su paths; an su binary anywhere else is not seen.
     */
    public static boolean hasRooted() {
        File file_su = new File("/system/bin/su");
        File file_su_x86 = new File("/system/xbin/su");
        return (file_su.exists() || file_su_x86.exists());
    }

    //线性计算屏幕适配
    public static int compatibleToWidth(final Context context, final int original) {

        // Scales a size designed for a 480-pixel short edge by the device's shorter screen side,
        // whatever the orientation. Example: on 1080×1920, original 100 gives 1080*100/480 = 225;
        // integer division truncates.
        final int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        final int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        if (widthPixels > heightPixels) {
            return heightPixels * original / 480;
        } else {
            return widthPixels * original / 480;
        }
    }

    /**
     * 基于高度的线性屏幕适配
     */
    public static int compatibleToHeight(final Context context, final int original) {

        // Same idea against an 800-pixel long edge, using the longer side: on 1080×1920, original
        // 100 gives 1920*100/800 = 240.
        final int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        final int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        if (widthPixels > heightPixels) {
            return widthPixels * original / 800;
        }
        return heightPixels * original / 800;
    }

    /**
     * 根据包名启动已安装应用
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean openApplication(Context context, String packageName) {
        // Returns false without starting anything when the package has no launcher activity;
        // errors from startActivity are not caught.
        Intent intent = createIntentByPackageName(context, packageName);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 根据包名生成Intent
     *
     * @param context
     * @param packageName
     * @return
     */
    public static Intent createIntentByPackageName(Context context, String packageName) {
        // Scans every launcher activity on the device for the first one whose package equals
        // packageName exactly. ri is reset to null after each mismatch, so after the loop null
        // means no match rather than the last entry examined.
        if (null == packageName || packageName.trim().equals("")) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        ResolveInfo ri = null;
        if (null != apps) {
            int count = apps.size();
            for (int i = 0; i < count; i++) {
                ri = apps.get(i);
                if (packageName.equals(ri.activityInfo.packageName)) {
                    break;
                }
                ri = null;
            }
        }
        if (null == ri) {
            return null;
        }
        ComponentName cn = new ComponentName(packageName, ri.activityInfo.name);
        Intent startIntent = new Intent();
        startIntent.setComponent(cn);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the intent.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntent;
    }

    /**
     * 并没有直接安装
     */
    public static void installPackage(Context context, File file) {
        // Hands the APK to the system through ACTION_VIEW with the package-archive MIME type, so
        // the user still confirms in the installer; NEW_TASK is added so that contexts that are
        // not Activities can start it.
        LoggerUtil.d("安装包 ---> " + file);
        if (context == null || file == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    // 检测用户名
    // 用户名验证：6-20位，以字母开头，只能由英文字符和数字字符组成
    public static Pair<Boolean, String> validUserName(String strUserNames) {
        boolean isValid = false;
        String isValidMessage = null;
        if (strUserNames == null || strUserNames.length() < 6
                || strUserNames.length() > 20) {
            isValidMessage = "有效帐号为6-20位";
        } else {
            // Returns (valid, message), where message is null only when valid; the length must be
            // 6–20. The first character's code must lie in 65–122, which excludes digits. Codes
            // 91–96 such as '_' pass that check but fail containOther, so "_abcdef" gets the
            // letters-and-digits message, not the must-start-with-letter one.
            if ((int) strUserNames.charAt(0) < 65
                    || (int) strUserNames.charAt(0) > 122)
                isValidMessage = "帐号必须以字母开头";
            else if (containOther(strUserNames))
                isValidMessage = "账号只能包含数字和字母";
            else {
                isValid = true;
            }
        }

        return new Pair<Boolean, String>(isValid, isValidMessage);
    }

    /**
     * True when any character falls outside ASCII letters and digits; an empty string matches the
     * * pattern and gives false.
     */
    private static boolean containOther(String str) {

        String regex = "^[\\da-zA-Z]*$";
        // 包含数字和字母以外的字符时返回 true
        return !str.matches(regex);
    }

    // 检测密码

    public static Pair<Boolean, String> validPassWord(String psw) {
        // Length must be 6–32 and no character may lie in the CJK range getChinese checks; spaces
        // and symbols are allowed here, unlike passwordValidation, which takes only 6–20 letters
        // and digits.
        boolean isValid = false;
        String isValidMessage = null;
        if (psw == null || psw.length() < 6 || psw.length() > 32) {
            isValidMessage = "密码不能少于6位且不能大于32位";
        } else {
            if (getChinese(psw)) {
                isValidMessage = "密码不能包含中文";
            } else {
                isValid = true;
            }
        }

        return new Pair<Boolean, String>(isValid, isValidMessage);
    }

    /**
     * 通过unicode的范围来判断
     */
    public static boolean getChinese(String str) {
        // Tests each character against the CJK Unified Ideographs range U+4E00–U+9FA5 and returns
        // at the first hit; null, empty or all-whitespace input gives false.
        boolean isChinese = false;
        if (str == null || "".equals(str.trim())) {
            return isChinese;
        }
        char[] cha = str.toCharArray();
        for (int i = 0; i < cha.length; i++) {
            char a = cha[i];
            if (Pattern.matches("[\u4e00-\u9fa5]", String.valueOf(a))) {
                return true;
            }
        }
        return isChinese;
    }

    // 获得AndroidManifest.xml中的配置信息修改版

    public static String getMeta(Context context, String key) {
        // Unlike getMetaData, a missing bundle, a missing key or an unknown package all return "",
        // and a present value is converted with toString, so an integer entry 3 returns "3".
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle == null || !bundle.containsKey(key)) {
                return "";
            }
            return bundle.get(key).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 替换全角字符
     */
    public static String ToDBC(String input) {
        // Converts full-width forms to ASCII. The ideographic space 12288 (U+3000) becomes a
        // normal space, and 65281–65374 (U+FF01–U+FF5E) shift down by 65248 to 33–126; for
        // example, full-width 'Ａ' 65313 becomes 'A' 65. The input must be non-null.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 提取字符串中的数字
     *
     * @param str
     * @return
     */
    public static String getNumber(String str) {
        // Deletes every character that is not 0–9, so "a1b 2-3" gives "123"; with no digits the
        // result is "", and trim finds nothing left to remove.
        String regEx = "[^0-9]"; //表达式
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * The two colours go to getGradientCorner in swapped order for pressed and selected compared
     * with enabled, so pressing reverses the gradient.
     */
    public static StateListDrawable getGradientCornerListDrawable(final Context context, final int gradientColor, final int unGradientColor, final int resolution) {

        final StateListDrawable d = new StateListDrawable();

        d.addState(new int[]{android.R.attr.state_pressed}, SampleViewUtil.getGradientCorner(unGradientColor, gradientColor, resolution, 0));
        d.addState(new int[]{android.R.attr.state_selected}, SampleViewUtil.getGradientCorner(unGradientColor, gradientColor, resolution, 0));
        d.addState(new int[]{android.R.attr.state_enabled}, SampleViewUtil.getGradientCorner(gradientColor, unGradientColor, resolution, 0));

        return d;
    }

    /**
     * Bitmap version of the string overload with the same state order; the return type is the
     * wider Drawable.
     */
    public static Drawable getStateListDrawable(Context context, Bitmap upBitmap,
                                                Bitmap downBitmap) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                BitmapCache.getDrawable(context, downBitmap));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                BitmapCache.getDrawable(context, downBitmap));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                BitmapCache.getDrawable(context, upBitmap));

        return stateListDrawable;
    }

    /**
     * Returns [versionName, versionCode as text], or null for an unknown package;
     * GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their data.
     */
    public static String[] getNameCode(Context context, String packageName) {
        String[] appInfo = new String[2];
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            appInfo[0] = info.versionName;
            appInfo[1] = "" + info.versionCode;
            return appInfo;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 验证邮箱的正确性
     *
     * @param email
     * @return bool，true：正确
     */
    public static boolean emailValidation(String email) {
        // Needs word characters optionally joined by -, + or ., then @, then a domain of word runs
        // joined by - or ., then a dot and a final part. "a.b@c-d.com" passes; "a@b" fails for
        // lack of a dot after @. Null input throws.
        return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }


    /**
     * 登录时验证用户名的正确性，仅支持英文及数字及字符（下划线、#）、5-20位
     * 正则表达式 : 匹配字母、数字、下划线（_）、井号（#）
     *
     * @param username
     * @return bool true:正确
     */
    public static boolean usernameValidationForLogin(String username) {
        // The whole string must be 5–20 characters drawn from letters, digits, _ and #.
        return username.matches("^[_0-9A-Za-z#]{5,20}$");
    }

    /**
     * 注册时验证用户名的正确性，支持字母、数字、下划线，不能全为数字，5-20位
     *
     * @param username
     * @return bool true:正确
     */
    public static boolean usernameValidationForRegister(String username) {
        // The lookahead rejects names made only of digits, so "12345" fails while "12345a" and
        // "_abcd" pass; # is not accepted here, unlike in the login check.
        return username.matches("^(?![0-9]+$)[_0-9A-Za-z]{5,20}$");
    }

    /**
     * 密码验证：6-20位的英文字符或数字字符组成的组合
     *
     * @param password
     * @return bool true:输入格式正确
     * 正则表达式 : 密码是6到20的字母或数字 的组合
     */
    public static boolean passwordValidation(String password) {
        // Only ASCII letters and digits, 6–20 long; a password of all digits or all letters is
        // accepted.
        return password.matches("^[a-zA-Z0-9]{6,20}$");
    }

    /**
     * 手机号码长度不能超过11位
     *
     * @param number
     * @return bool true:小于等于11位
     */
    public static boolean phoneValidation(String number) {
        // Checks only the length, so "" and non-digit text of up to 11 characters pass; null
        // throws.
        return number.length() <= 11;
    }


    /**
     * 随机生成一个用户名或密码
     *
     * @return
     */
    public static String getRandomUserNameOrPassword() {
        // Builds 12 characters: one lowercase letter from chars, ten random digits, then one
        // letter or digit from getCharAndNumr, e.g. "k0123456789z". Any exception makes it return
        // null.
        try {
            SecureRandom random = new SecureRandom();
            String account = "";
            account += chars.charAt(random.nextInt(26));
            for (int i = 0; i < 10; i++) {
                account += random.nextInt(10);
            }
            account += getCharAndNumr(1);
            LoggerUtil.d("account generated");
            return account;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lowercase alphabet, indexed with nextInt(26) by getRandomUserNameOrPassword.
     */
    public final static String chars = "abcdefghijklmnopqrstuvwxyz";

    /**
     * 随机生成字母和数字组合
     *
     * @param length
     * @return
     */
    private static String getCharAndNumr(int length) {
        // For each position a fair coin from nextInt(2) chooses either a lowercase letter, 97 plus
        // 0..25 giving 'a'..'z', or a digit 0–9; a length of 0 returns "".
        try {
            String val = "";
            Random random = new SecureRandom();
            for (int i = 0; i < length; i++) {
                // 输出字母还是数字  字母为char，数字为num
                String charOrNum = "";
                if (random.nextInt(2) % 2 == 0) {
                    charOrNum = "char";
                } else {
                    charOrNum = "num";
                }
                // 字符串
                if ("char".equalsIgnoreCase(charOrNum)) {
                    int choice = 97;// 97是小写，65是大写
                    val += (char) (choice + random.nextInt(26));
                }
                // 数字
                else if ("num".equalsIgnoreCase(charOrNum)) {
                    val += String.valueOf(random.nextInt(10));
                }
            }
            return val;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With external storage mounted the APK goes through installBySdCard; otherwise it is copied
     * into the app cache directory on a ThreadManager worker. Each Handler is created without an
     * explicit Looper, so the caller needs a thread with a Looper, normally the main thread, and
     * the install runs back on that thread after the copy.
     */
    public static void installPackageByAssertFile(final Activity context, String fileName) {
        if (FileUtil.isMounted()) {
            installBySdCard(context, fileName);
        } else {
            final File father = context.getCacheDir();
            final File file = new File(father, fileName);
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    FileUtil.installPackage(context, file);
                    super.handleMessage(msg);
                }
            };

            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // Copies when the cache directory already exists as a directory or can be
                    // created; a failed mkdirs shows a toast and stops before any install.
                    if (father.exists() && !father.isFile()) {
                        installBySelf(context, file);
                    } else if (!father.mkdirs()) {
                        toastInfo(context, "请检测您的sd卡是否挂载！~");
                        return;
                    } else {
                        installBySelf(context, file);
                    }
                    // 复制失败时文件已删掉，不去安装
                    if (file.exists()) {
                        // handleMessage ignores the message's what value; any message starts the
                        // install.
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * Copies the asset of the same name from a fixed asset folder only when file does not exist
     * yet, so an earlier copy is reused as it is. After copying, chmod 644 makes the file
     * world-readable so the installer can read it from the private cache directory. Any exception,
     * including a missing asset, deletes file, even one that existed before the call.
     */
    private static void installBySelf(Activity context, File file) {

        int readLength = -1;
        byte[] bytes = new byte[1024];
        try (InputStream is = context.getAssets().open("gowan_res/" + file.getName())) {
            if (!file.exists()) {
                file.createNewFile();
                FileOutputStream oos = new FileOutputStream(file);
                while ((readLength = is.read(bytes)) != -1) {
                    oos.write(bytes, 0, readLength);
                }
                oos.flush();
                oos.close();
                LoggerUtil.d("----------- has been copy to ");
                String[] command = {"chmod", "644", file.getAbsolutePath()};
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(command);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                LoggerUtil.d("-----------cunzai ");
            }
        } catch (Exception e) {
            LoggerUtil.d(e.toString());
            file.delete();
        }

    }

    /**
     * The APK goes to a fixed folder under the external storage root, which is created if needed;
     * if the path holds a plain file or cannot be created, a toast is shown and nothing is
     * installed.
     */
    private static void installBySdCard(Activity context, String fileName) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GOwan/charge";
        final File father = new File(path);
        if (father.exists() && !father.isFile()) {
            intallSdFile(context, father, fileName);
        } else if (!father.mkdirs()) {
            toastInfo(context, "请确认您的sd卡是否挂载！~");
            return;
        } else {
            intallSdFile(context, father, fileName);
        }
    }

    /**
     * Uses the same copy-then-install handoff as the cache branch: the worker copies the asset
     * only if file is absent, and an existing file is installed unchanged.
     */
    private static void intallSdFile(final Activity context, File father, String fileName) {
        final File file = new File(father, fileName);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                FileUtil.installPackage(context, file);
                super.handleMessage(msg);
            }
        };

        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                if (!file.exists()) {
                    try {
                        // A failed createNewFile is only logged; the copy below still opens the
                        // file, and FileOutputStream may create it.
                        file.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    try (InputStream is = context.getAssets().open("gowan_res/" + file.getName())) {
                        FileOutputStream oos = new FileOutputStream(file);
                        int readLength = -1;
                        byte[] bytes = new byte[1024];
                        while ((readLength = is.read(bytes)) != -1) {
                            oos.write(bytes, 0, readLength);
                        }
                        oos.flush();
                        oos.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // 复制失败：删掉不完整的文件，不去安装
                        file.delete();
                        return;
                    }
                }
                // Reached after a successful copy, or when the file was already there.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Returns the package's versionCode, or -1 if the package is not found.
     */
    public static int AppCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * A null, missing or directory path returns null before BitmapCache is asked to decode the
     * absolute path.
     */
    public static android.graphics.Bitmap decodeBitmapFromSDCard(final Context context,
                                                                 File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        return BitmapCache.getBitmapForSDCard(context, file.getAbsolutePath());
    }

    public static boolean idNumberValidation(String value) {
        return true;
    }

}
