/*
 * Static helpers for the fund app: they size list text, read the SIM operator, connection type and
 * app version, build device identifiers, pick storage paths, rewrite server URLs after a speed
 * test, and do small string, time and intent jobs. Device identity runs through several of them.
 * getWifiMacAddress reads the Wi-Fi MAC into the static macAddress and stores it through
 * setMacAddress. getMacAddress and getDeviceId then read that stored value, falling back to the
 * IMEI and then to a per-install UUID kept in the activity's preferences. Most other methods read
 * fresh system state on each call.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.server.EmServerInfo;
import com.elveza.android.speedtest.NetworkSpeedMeasurement;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * 工具类
 * 
 */
public class Functions {

	/**
	 * Preference key under which setMacAddress stores the cached MAC address and getMacAddress
	 * reads it.
	 */
	private static final String MACADDRESS = "macaddress";

	/**
	 * Measures the code string against the widest expected fund name at the row's text size. When
	 * the code is within 5 pixels of that width or wider, both views drop to size 11; otherwise
	 * both use 13 and the code view is held to one line.
	 */
	public static void textIndent(Context mContext, TextView nameView, TextView codeView, String code) {
		Paint p = new Paint();
		p.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		float w1 = p.measureText("国泰国政房地产行业指数分级");// 这里是按照名字最长的计算的
		float w2 = p.measureText(code);
		if (w2 >= w1 - 5) {
			nameView.setTextSize(11);
			codeView.setTextSize(11);
		} else {
			nameView.setTextSize(13);
			codeView.setTextSize(13);
			codeView.setSingleLine(true);
		}
	}

	/**
	 * Operator codes returned by getOperator; QITA covers an empty or unrecognised SIM operator.
	 */
	public static final byte DIANXIN = 1;// 电信
	public static final byte LIANTONG = 2;// 联通
	public static final byte YIDONG = 3;// 移动
	public static final byte QITA = 9;// 其它

	/**
	 * Picks a registration number from the SIM operator code (MCC plus MNC); an empty or
	 * unrecognised code falls through to the same number as the 46003 branch.
	 */
	public static String getRegistNumber(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		if (simOperator.length() > 0) {
			if (simOperator.equals("46000") || simOperator.equals("46002")) { // 中国移动
				return "106500000000001";
			} else if (simOperator.equals("46001")) { // 中国联通
				return "1065000000002";
			} else if (simOperator.equals("46003")) { // 中国电信
				return "1065000000003";
			}
		}
		return "1065000000003";
	}

	/**
	 * True only for the status codes 1, 2, 3, 8 and 9; null or any other value gives false, since
	 * the literals are the receivers of equals.
	 */
	public static boolean isBuy(String is_buy) {
		boolean isBuy = false;
		if ("1".equals(is_buy) || "2".equals(is_buy) || "3".equals(is_buy) || "8".equals(is_buy) || "9".equals(is_buy))
			isBuy = true;
		return isBuy;
	}

	/**
	 * Needs an active network that reports both isConnected and the CONNECTED state; a missing
	 * service, no active network or any exception gives false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获得运营商名称 联通、移动、电信、其它
	 * 
	 * @param mContext
	 * @return
	 */
	public static byte getOperator(Context mContext) {
		// Matches the same operator codes as getRegistNumber, so the two must be kept in step when
		// a code is added.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		if (simOperator.length() > 0) {
			if (simOperator.equals("46000") || simOperator.equals("46002")) { // 中国移动
				return YIDONG;
			} else if (simOperator.equals("46001")) { // 中国联通
				return LIANTONG;
			} else if (simOperator.equals("46003")) { // 中国电信
				return DIANXIN;
			}
		}
		return QITA;
	}

	/**
	 * 返回联网方式
	 * 
	 * @param mContext
	 * @return 联网方式
	 */
	public static String getNetType(Context mContext) {
		// Returns "wifi", "3g", "2g", "wap" or ""; the empty string is kept both for no connection
		// and for any connected type other than WIFI or MOBILE.
		String mNetWorkType = "";
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = "wifi";
			} else if (type.equalsIgnoreCase("MOBILE")) {
				// On mobile, a non-empty system default proxy host marks the link as "wap"
				// whatever its speed; the radio type is checked only when there is no proxy.
				String proxyHost = Proxy.getDefaultHost();
				if (TextUtils.isEmpty(proxyHost)) {
					if (isFastMobileNetwork(mContext)) {
						mNetWorkType = "3g";
					} else {
						mNetWorkType = "2g";
					}
				} else {
					mNetWorkType = "wap";
				}
			}
		} else {
			mNetWorkType = "";
		}
		return mNetWorkType;
	}

	/**
	 * 判断移动网络是<2g还是>3g
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isFastMobileNetwork(Context mContext) {
		// Sorts radio types into slow (1xRTT, CDMA, EDGE, GPRS, iDEN, unknown) and fast (EVDO, the
		// HSPA family, UMTS, eHRPD, LTE); any type not listed falls to default and counts as slow.
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		// Unknown
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			return false;
		}
	}

	/**
	 * 能拨打电话
	 * 
	 * @param number
	 */
	public static void dialnumber(Activity ac, String number) {
		// Opens the dialer with the number filled in; only if starting it throws does it fall back
		// to ACTION_CALL, whose own failure is not caught.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + number));
			ac.startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + number));
			ac.startActivity(intent);
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionName(Context mContext) {
		// Empty string when the package lookup fails.
		String version = "";
		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取当前应用的版本号
	 * 
	 * @return
	 */
	public static int getVersionCode() {
		// Reads from the application instance rather than a passed context; 0 when the lookup
		// fails.
		int curVersion = 0;
		try {
			curVersion = FundApp
					.getFundAppInstance()
					.getPackageManager()
					.getPackageInfo(FundApp.getFundAppInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVersion;
	}

	public static String getSerVersionName() {
		// A fixed version string, not tied to the installed package's versionName.
		return "3.8.7";
	}

	/**
	 * Takes the first available source: the cached Wi-Fi MAC from preferences, then the IMEI, then
	 * the per-install UUID. The chosen value is returned as its MD5. Passing a BaseActivity
	 * selects this overload over getDeviceId(Context), which returns the raw IMEI instead.
	 */
	public static String getDeviceId(BaseActivity ctx) {
		String deviceId = getMacAddress(ctx);
		if (deviceId != null) {
			return com.elveza.android.decode.MD5.toMD5(deviceId);
		} else {
			TelephonyManager TelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String szImei = TelephonyMgr.getDeviceId();
			// A blank or whitespace-only IMEI counts as missing.
			if (szImei == null || szImei.trim().equals("")) {
				return com.elveza.android.decode.MD5.toMD5(getOnlyGoogleid(ctx));
			}
			return com.elveza.android.decode.MD5.toMD5(szImei);
		}
	}

	/**
	 * Last MAC read by getWifiMacAddress. It is written both from the caller's thread and from the
	 * polling thread, and read by setMacAddress.
	 */
	private static String macAddress = null;

	/**
	 * 获得设备的mac地址，仅当mac不为空的时候设置缓存
	 * 
	 * @param context
	 */
	public static void getWifiMacAddress(final BaseActivity context) {
		// If the MAC can't be read while Wi-Fi is off, a thread turns Wi-Fi on and polls up to 10
		// times at 500 ms, about 5 seconds in all. It stores the first non-null MAC, then turns
		// Wi-Fi off whether or not one was found. In every other case setMacAddress runs at once
		// and stores nothing if the MAC is still null.
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			if (macAddress == null && wifi.isWifiEnabled() == false) {
				new Thread() {
					public void run() {
						wifi.setWifiEnabled(true);
						for (int i = 0; i < 10; i++) {
							WifiInfo _info = wifi.getConnectionInfo();
							macAddress = _info.getMacAddress();
							if (macAddress != null){
								setMacAddress(context);
								break;
							}
							try {
								sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Runs after the loop ends either way, putting back the disabled state the
						// thread found.
						wifi.setWifiEnabled(false);
					}
				}.start();
			} else {
				setMacAddress(context);
			}
		}
	}

	/**
	 * Raw IMEI, not hashed and possibly null.
	 */
	public static String getDeviceId(Context ctx) {
		TelephonyManager TelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		return szImei;
	}

	/**
	 * 获得基金应用内置SD卡中的路径
	 */
	public static String getSDCardPath() {
		// Ends with a separator, so callers can append a file name directly.
		return Environment.getExternalStorageDirectory() + File.separator + AppTypeManager.getAppDirName()
				+ File.separator;
	}

	/**
	 * 判断手机上是否有SD卡
	 * 
	 * @return
	 */
	public static boolean isSdcardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 文件存储路径
	 * 
	 * @param ctx
	 * @return 存在外置SD卡则返回路径File.separator + AppTypeManager.getAppDirName() + File.separator，否则为手机内置路径
	 */
	public static String getFileStoragePath(Context ctx) {
		// The two branches differ in form: the SD card path ends with a separator, but the
		// getFilesDir path does not, so callers that append names must handle both.
		return isSdcardExist() ? getSDCardPath() : ctx.getFilesDir().getAbsolutePath();
	}

	/**
	 * 创建SD卡路径
	 */
	public static void createSDCardDir() {
		// mkdir creates only the last directory level, and its result is ignored.
		File dir = new File(getSDCardPath());
		if (!dir.exists())
			dir.mkdir();
	}

	// 测试网络速度
	private static boolean speedSwitch = true;

	public static void measureNetSpeed() {
		if (ServerIPManager.isSelected[2]) {
			EmServerInfo emServerInfo = NetworkSpeedMeasurement.getInstance().getFastestJJServer();
			if (emServerInfo != null) {
				String bestAddress = emServerInfo.getAddress();//获取服务器地址
				Logger.e(">>>>>>>>>>bestAddress", bestAddress);
				if (bestAddress != null) {
					UrlParser.FUND_L_URL = "https://" + emServerInfo.getAddress();
			
					UrlParser.FUND_CUSTOMER_URL = UrlParser.FUND_L_URL + ":450/home/";
			
					UrlParser.FUND_TRADE_URL = UrlParser.FUND_L_URL + ":452/home/";
			
					UrlParser.FUND_BUSINESS_DQB_URL = UrlParser.FUND_L_URL + ":451/dqb/";
			
					UrlParser.FUND_BUSINESS_HOME_URL = UrlParser.FUND_L_URL + ":451/home/";
			
					UrlParser.FUND_BUSINESS_HQB_URL = UrlParser.FUND_L_URL + ":451/hqb/";
			
					// Called only after every base URL is rewritten, so the reset works from the
					// new values.
					UrlParser.resetURL();
				}
			}
		}
	}

	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * 获得唯一UUID
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static String getOnlyGoogleid(BaseActivity context) {
		// Synchronized on Functions.class so that two first-time callers can't each create and
		// store a different UUID.
		return getUUDI(context);
	}

	private static String getUUDI(BaseActivity context) {
		// Makes a random UUID once and commits it under the INSTALLATION key; later calls return
		// the stored value.
		String uuid = context.getPreference().getString(INSTALLATION, "");
		if (uuid.equals("")) {
			uuid = UUID.randomUUID().toString();
			context.getPreference().edit().putString(INSTALLATION, uuid).commit();
		}
		return uuid;
	}

	/**
	 * 获得一般通用的UUID。
	 * 
	 * @return
	 */
	public static String getGerneralUUID() {
		// A fresh random UUID on each call, never stored.
		String uuid = UUID.randomUUID().toString();
		return uuid;
	}

	/**
	 * 获得Mac地址
	 * 
	 * @return
	 */
	public static String getMacAddress(BaseActivity context) {
		// Turns the stored empty default into null, which getDeviceId reads as no MAC cached.
		String macstr = context.getPreference().getString(MACADDRESS, "");
		if (macstr.equals("")) {
			macstr = null;
		}
		return macstr;
	}

	/**
	 * 缓存mac地址
	 * 
	 */
	public static void setMacAddress(BaseActivity context) {
		// Stores only a non-null MAC, so a failed read never overwrites a value cached earlier.
		if (Functions.macAddress != null) {
			context.getPreference().edit().putString(MACADDRESS, macAddress).commit();
		}
	}

	/**
	 * 判断字符串为null
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isNull(String value) {
		// Treats null, the literal text "null" and blank or whitespace-only strings all as empty.
		return value == null || value.equals("null") || value.trim().equals("");
	}

	/**
	 * 获得市场名称
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getMarketName(Context mContext) {
		// Reads the channel from the manifest meta-data. It stays "unkonw" if the lookup throws,
		// which includes having no meta-data bundle. It becomes null if the bundle lacks the key.
		String marketName = "unkonw";
		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			marketName = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return marketName;
	}

	/**
	 * 获得状态栏高度
	 * 
	 * @return
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		// The top of the window's visible display frame is taken as the status bar height.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}

	/**
	 * 返回为null 转化为""
	 * 
	 * @param value
	 * @return
	 */
	public static String filterNull(String value) {
		// Follows the isNull rules, so "null" and whitespace-only strings also become "".
		return isNull(value) ? "" : value;
	}

	/**
	 * 把打印的log写入到log文件中
	 * 
	 * @param str
	 */
	public static void writeToText(String str) {
		FundApp.getFundAppInstance().WriteToText(str);
	}

	/**
	 * 获得格利高里历的时分秒
	 * 
	 * @return
	 */
	public static String getGregorianTime() {
		GregorianCalendar c = new GregorianCalendar();
		// MONTH counts from zero, hence the +1. Fields are not zero-padded, so 9:05:03.007 on 3
		// January prints its time part as "9:5:3 7".
		String time = c.get(GregorianCalendar.YEAR) + "/" + (c.get(GregorianCalendar.MONTH) + 1) + "/"
				+ c.get(GregorianCalendar.DATE) + " " + c.get(GregorianCalendar.HOUR_OF_DAY) + ":"
				+ c.get(GregorianCalendar.MINUTE) + ":" + c.get(GregorianCalendar.SECOND) + " "
				+ c.get(GregorianCalendar.MILLISECOND);
		return time;
	}

	public static String getPhoneNumHide(String strPhoneNum) {
		if (!isNull(strPhoneNum)) {
			// Masks the middle four digits of an 11-digit number that starts with 1, e.g.
			// "12345678901" becomes "123****8901". Anything else, null included, is returned
			// unchanged.
			if (strPhoneNum.length() == 11 && strPhoneNum.startsWith("1")) {
				return strPhoneNum.substring(0, 3) + "****" + strPhoneNum.substring(strPhoneNum.length() - 4);
			}
		}
		return strPhoneNum;
	}

	public static void openNetOut(Context mContext, String netUrl) {
		// If no activity handles ACTION_VIEW for this URL, startActivity throws
		// ActivityNotFoundException to the caller.
		Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(netUrl));
		mContext.startActivity(viewIntent);
	}
}
