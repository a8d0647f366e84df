/*
 * Gathers device, screen and system facts through static helpers that read resources, display
 * metrics, telephony data, build properties and shared preferences. Several results are kept
 * between calls: the detected ROM tag in the static romType field, the status bar height in the
 * GlobalDataHolder map under "mStatusbarHeight", and the installation id and a MAC address in
 * SharedPrefsHelper preferences. resolveStatusBarHeight fills the status bar entry on demand
 * through ImmersiveUtil, and getRomType sets romType only when a detection succeeds. The two token
 * builders take a device id and splice four hash characters in after its first character and four
 * before its last.
 */
package com.elveza.android.fund.util;

import com.elveza.android.util.HashUtil;
import com.elveza.android.fund.util.log.FundLogger;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.elveza.android.decode.MD5;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.UUID;

public class DeviceUtil {

    /**
     * Cached result of getRomType; it stays null until a ROM is recognised, and since it is public
     * any caller can also overwrite it.
     */
    public static String romType;

    /**
     * Tags that getRomType stores in romType and returns; callers compare the result against these
     * values.
     */
    public static final String sysEmui = "sys_emui";

    public static final String sysMiui = "sys_miui";

    public static final String sysFlyme = "sys_flyme";

    /**
     * build.prop keys whose presence alone marks the sysMiui case; any one of the three is enough,
     * and their values are never read.
     */
    private static final String miuiVersionCodeKey = "ro.miui.ui.version.code";

    private static final String miuiVersionNameKey = "ro.miui.ui.version.name";

    private static final String miuiStorageKey = "ro.miui.internal.storage";

    /**
     * Keys whose presence marks the sysEmui case; they are tested only after all three keys above
     * are absent.
     */
    private static final String hwEmuiApiLevelKey = "ro.build.hw_emui_api_level";

    private static final String emuiVersionKey = "ro.build.version.emui";

    private static final String hwSystemVersionKey = "ro.confg.hw_systemversion";

    public static int getStatusBarHeight(Context context) {
        // Stays 0 unless DisplayFormatUtil.isMarshmallowOrLater() is true, so callers on older
        // releases get no status bar inset from this method.
        int statusbarHeight = 0;
        if (DisplayFormatUtil.isMarshmallowOrLater()){
            statusbarHeight = getStatusBarHeightFromResources(context);
        }
        return statusbarHeight;
    }

    public static int getStatusBarHeightFromResources(Context context) {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension; getIdentifier returns 0 when no
        // such resource exists, which leaves the result 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getDimensionSp(Context context, int resId) {
        Resources r = context.getResources();
        float px = r.getDimension(resId);
        float scaledDensity = r.getDisplayMetrics().scaledDensity;
        // Divides the pixel size by scaledDensity and truncates: 42 px at scaledDensity 3.0 gives
        // 14, while 41 px gives 13.67 and drops to 13.
        return (int) (px / scaledDensity);
    }

    public static int getDimensionPixel(Context context, int resId) {
        Resources r = context.getResources();
        int px = r.getDimensionPixelSize(resId);
        return px;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5, plus 0.5 is 28.0, giving 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 3.0 is 33.33, plus 0.5 is 33.83, which
        // truncates to 33.
        return (int) (px / scale + 0.5f);
    }

    public static float[] getScreenMetrics(Context context) {
        // Entries are width px, height px, density and densityDpi of the default display; if any
        // step throws, a fixed 640 by 960 px fallback at density 1.0 and 160 dpi is returned, so
        // callers always get four entries.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            return new float[]{dm.widthPixels, dm.heightPixels, dm.density, dm.densityDpi};
        } catch (Exception e) {
            return new float[]{640, 960, 1.f, 160};
        }
    }

    /** A tablet is a device whose screen is of the large size class or bigger. */
    public static boolean isTablet(Context context) {
        // screenLayout packs several fields into one int; the mask keeps only the size bits so the
        // comparison is not disturbed by the other layout bits.
        int size = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context){
        // Unlike getScreenMetrics, this and getScreenHeight have no fallback, so any exception
        // from the window service lookup reaches the caller.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }
    public static int getScreenHeight(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 检测SDK版本是否Cupcake
     *
     * @return 是否Cupcake版本
     */
    public static boolean isCupcakeSdk() {
        int api = Build.VERSION.SDK_INT;
        // Only API level 3 counts; every other level, higher or lower, yields false.
        return api == 3;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdkBelow(int num) {
        int api = Build.VERSION.SDK_INT;
        // Strict comparison: on API 23, isSdkBelow(23) is false and isSdkBelow(24) is true.
        return api < num;
    }

    public static String getOperatorSmsNumber(Context mContext){
        // Default number, returned when the operator code is empty or matches none of the listed
        // codes; the last branch picks this same number.
        String smsNumber = "1065902171818";
        TelephonyManager iPhoneManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = iPhoneManager.getSimOperator();// 读取SIM卡运营商代码(MCC+MNC)
        // Only exact MCC+MNC strings match; the first two codes share one number.
        if (imsi.length() > 0) {
            if (imsi.equals("46000") || imsi.equals("46002")) {
                smsNumber = "106575160198211";
            } else if (imsi.equals("46001")) {
                smsNumber = "1065502182818";
            } else if (imsi.equals("46003")) {
                smsNumber = "1065902171818";
            }
        }
        return smsNumber;
    }

    public static void saveMacAddress(Context context, String macAddress) {
        // A null address is ignored, so any earlier saved value stays in place.
        if (macAddress != null) {
            SharedPrefsHelper.getPreferences(context).edit()
                    .putString("macaddress", macAddress).apply();
        }
    }

    public static String getSavedMacAddress(Context context) {
        String savedMacAddress = SharedPrefsHelper.getPreferences(context)
                .getString("macaddress", "");
        // The empty string is the read default, so both a never-saved address and a saved empty
        // one come back as null.
        if (savedMacAddress.equals("")) {
            return null;
        } else {
            return savedMacAddress;
        }
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    /**
     * Synchronized on the class so the read-then-write in loadOrCreateInstallationId cannot
     * interleave between callers of this method; two concurrent first calls get the same id rather
     * than two different UUIDs.
     */
    public synchronized static String getInstallationId(Context context) {
        return loadOrCreateInstallationId(context);
    }

    private static String loadOrCreateInstallationId(Context context) {
        String id = SharedPrefsHelper.getPreferences(context).getString(
                "INSTALLATION", "");
        // An empty stored value means no id yet; a random UUID is created once and saved under
        // INSTALLATION, and later calls return it until the preferences are cleared.
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            SharedPrefsHelper.getPreferences(context).edit()
                    .putString("INSTALLATION", id).apply();
        }
        return id;
    }

    /**
     * get the value of status bar height which was
     * stored in GlobalDataHolder, see  {@link com.elveza.android.fund.util.ImmersiveUtil}
     */
    public static int getCachedStatusBarHeight() {
        // A missing entry reads as 0, which resolveStatusBarHeight treats as not yet cached.
        if (GlobalDataHolder.getInstance().getDataMap().get("mStatusbarHeight") != null) {
            return (Integer) GlobalDataHolder.getInstance().getDataMap()
                    .get("mStatusbarHeight");
        } else {
            return 0;
        }
    }

    public static int resolveStatusBarHeight(Context context) {

        // 0 doubles as the not-cached marker, so if ImmersiveUtil reports 0 the lookup repeats on
        // every call; the result is read back from the map rather than returned from the local
        // height.
        if (getCachedStatusBarHeight() == 0){
            int height = ImmersiveUtil.getStatusBarHeight(context);
            cacheStatusBarHeight(height);
        }
        return getCachedStatusBarHeight();
    }

    /**
     * cache the value of status bar height which was calculated by {@link com.elveza.android.fund.util.ImmersiveUtil#getStatusBarHeight}
     * @param height the value of status bar height which needs to be cached
     */
    public static void cacheStatusBarHeight(int height){
        // The height is stored boxed as an Integer, which getCachedStatusBarHeight casts back when
        // reading.
        GlobalDataHolder.getInstance().getDataMap()
                .put("mStatusbarHeight", height);
    }

    public static void enableFullScreen(Activity context) {
        // FLAG_FULLSCREEN is passed as both value and mask, so only that bit changes;
        // disableFullScreen clears the same bit.
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void disableFullScreen(Activity context) {
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 根据当前SDK版本得到SDK版本号,有可能异常,需要捕获异常
     *
     * @return Sdk版本号
     */
    public static int getSdkVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK holds the level as a string; a value that does not parse leaves
            // the result 0.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
        }
        return version;
    }

    /**
     * 获取当前设备型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 得到全局唯一UUID
     */
    public static String getDeviceUuid(Context context) {
        String uuid;
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // String concatenation turns a null id or serial into the text "null", so a hash is still
        // computed from it.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash forms the upper 64 bits; the lower 64 bits take the device id hash
        // shifted into the top 32 bits, ORed with the SIM serial hash widened to long. The same
        // three inputs always give the same UUID.
        UUID deviceUuid = new UUID((long) androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                | tmSerial.hashCode());

        uuid = deviceUuid.toString();

        return uuid;
    }

    public static String getFormattedDeviceId(Context context) {
        String id = getDeviceUuid(context);
        String md5 = HashUtil.md5(id);
        String prefix = md5.substring(0, 4);
        String suffix = md5.substring(md5.length() - 4);
        // A UUID string has 36 characters, so the result has 44: the first character, the first
        // four hash characters, the middle 34, the last four hash characters and the final
        // character.
        String newid = id.substring(0, 1) + prefix + id.substring(1, id.length() - 1) + suffix + id.substring(id.length() - 1);
        // Logs the id, its hash and the result at debug level under the tag "AAA".
        FundLogger.debug("AAA", "id:" + id + "\nmd5:" + md5 + "\nresult:" + newid);
        return newid;
    }

    /**
     * 将设备号Base64编码后，在首字符后插入其MD5的前4位，在末字符前插入MD5的后4位
     */
    public static String buildEncodedToken() {
        String token = DeviceIdUtil.getDeviceId(AppContextHolder.getContext());
        // 1、 base64编码
        if (!TextUtils.isEmpty(token)) {
            // NO_WRAP keeps the Base64 output on one line, so no line breaks end up inside the
            // token.
            token = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
        }
        // A null id falls through and null is returned; an empty id has length 0, skips the splice
        // and comes back empty.
        if (token != null) {
            int answerLen = token.length();
            if (answerLen >= 1) {
                // 2、 base64串的第一个 + MD5前4位 + base64串中间部分 + MD5后4位 + base64串的最后一个
                String md5 = MD5.toMD5(token);
                // If MD5.toMD5 returns null or fewer than four characters, the Base64 string is
                // returned without any splice.
                if (md5 != null) {
                    int md5Len = md5.length();
                    if (md5Len >= 4) {
                        String md5begin = md5.substring(0, 4);
                        String md5end = md5.substring(md5Len - 4);

                        // base64串的第一个
                        String b64A = token.substring(0, 1);
                        // base64串中间部分
                        String b64B = "";
                        // base64串的最后一个
                        String b64C = "";
                        // Worked cases with a hash starting "abcd" and ending "wxyz": Base64
                        // "WXYZ" gives "WabcdXYwxyzZ"; two characters "WX" give "WabcdwxyzX"; a
                        // single "W" gives "Wabcdwxyz", since middle and last stay empty.
                        if (answerLen >= 2) {
                            if (answerLen > 2) {
                                b64B = token.substring(1, answerLen - 1);
                            }
                            b64C = token.substring(answerLen - 1);
                        }
                        token = b64A + md5begin + b64B + md5end + b64C;
                    }
                }
            }
        }

        return token;
    }

    /**
     * 获取系统类型
     *
     * @return 如果是miui系统返回"sys_miui", 如果emui系统返回"sys_emui", 如果flyme系统返回"sys_flyme",
     * 其他系统返回null
     */
    public static String getRomType() {
        // Only a positive detection is cached; when nothing matches or build.prop cannot be read,
        // romType stays null and the next call reads the file again.
        if (null == romType) {
            try {
                Properties prop = new Properties();
                prop.load(new java.io.FileInputStream(new File(Environment
                        .getRootDirectory(), "build.prop")));

                // These keys are tested first, so a file carrying keys of both groups yields
                // sysMiui.
                if (prop.getProperty(miuiVersionCodeKey, null) != null
                        || prop.getProperty(miuiVersionNameKey, null) != null
                        || prop.getProperty(miuiStorageKey, null) != null) {
                    romType = sysMiui;
                } else if (prop.getProperty(hwEmuiApiLevelKey, null) != null
                        || prop.getProperty(emuiVersionKey, null) != null
                        || prop.getProperty(hwSystemVersionKey, null) != null) {
                    romType = sysEmui;
                } else {
                    // The display id is lower-cased so any casing of "flyme" matches;
                    // getDisplayVersion yields an empty string when the lookup fails, which
                    // matches nothing.
                    String displayVersion = getDisplayVersion().toLowerCase();
                    if (displayVersion.contains("flyme")) {
                        romType = sysFlyme;
                    }
                }

            } catch (IOException e) {
                // A read failure is only printed, and null is returned.
                e.printStackTrace();
            }
        }
        return romType;
    }

    /**
     * get display version
     */
    public static String getDisplayVersion() {
        String key = "ro.build.display.id";
        String defaultVal = "";
        return getSystemProperty(key, defaultVal);
    }

    /**
     * 通过系统类,取出属性值.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // android.os.SystemProperties is reached by reflection; the class object passed as
            // receiver is ignored because get is static, and any failure returns defaultValue.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
        }
        return value;
    }

    /** Today as yyyyMMdd. */
    public static String getCurrentDate() {
        // A new formatter each call uses the default locale and time zone and avoids sharing a
        // SimpleDateFormat, which is not thread-safe.
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    }

    /** The time of day as HHmmss. */
    public static String getCurrentTime() {
        return new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date());
    }
}
