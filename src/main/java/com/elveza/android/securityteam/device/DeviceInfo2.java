/*
 * Gathers device signals as strings: per-SIM telephony values read by reflection, the configured
 * HTTP proxy, and which of a fixed list of emulator-related packages are installed. getSimInfo
 * first resolves a telephony service object and class, preferring the multi-SIM variant. It then
 * calls each name in telephonyMethodNames after the first once per slot and joins the results. The
 * three public methods are independent, except that getSimInfo writes the static useMsimApi flag,
 * which later calls read. Each method catches its own failures and returns an empty or partial
 * result instead of throwing.
 */
package com.elveza.android.securityteam.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Proxy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.DebugLog;

public class DeviceInfo2 {

	/**
	 * Cleared on the first failed multi-SIM lookup and never set back to true, so once false every
	 * later getSimInfo call uses the no-argument methods even if the multi-SIM class resolves.
	 */
	private static boolean useMsimApi = true;

	/**
	 * 通过反射调用的TelephonyManager方法名，第一个用于获取卡数
	 */
	public static final String[] telephonyMethodNames = {
			"getPhoneCount",
			"getSubscriberId", "getDeviceId", "getVoiceMailNumber",
			"getSimSerialNumber", "getNetworkCountryIso",
			"getNetworkOperatorName", "getNetworkOperator",
			"getSimOperatorName", "getCellLocation" };

	/*
	 * 模拟器相关应用的包名，结果中以下标表示
	 */
	private static final String[] emulatorPackages = {
		"com.ami.duosupdater.ui",
		"com.ami.launchmetro",
		"com.ami.syncduosservices",
		"com.bluestacks.home",
		"com.bluestacks.windowsfilemanager",
		"com.bluestacks.settings",
		"com.bluestacks.bluestackslocationprovider",
		"com.bluestacks.appsettings",
		"com.bluestacks.BstCommandProcessor",
		"com.bluestacks.s2p",
		"com.kaopu001.tiantianserver",
		"com.kpzs.helpercenter",
		"com.kaopu001.tiantianime",
		"com.android.development_settings",
		"com.android.development",
		"com.genymotion.superuser",
		"com.genymotion.superuser",
		"com.uc.xxzs.keyboard",
		"com.bluestacks.setup",
		"com.bluestacks.bstfolder",
		"com.example.android.apis",
		"com.android.customlocale2",
		"com.uc.xxzs",
		"com.uc.xxzs.keyboard",
		"com.blue.huang17.agent",
		"com.blue.huang17.launcher",
		"com.blue.huang17.ime",
	};

	/**
	 * 获取SIM卡信息。具体属性如下<br/>
	 * 
	 * <ul>
	 * <li> 属性名：phoneCount，属性值：设备中的卡数</li>
	 * <li> 属性名：getSubscriberId，属性值：国际移动用户识别码 </li>
	 * <li> 属性名：getDeviceId，属性值：国际移动设备识别码</li>
	 * <li> 属性名：getVoiceMailNumber，属性值：语音信箱</li>
	 * <li> 属性名：getSimSerialNumber，属性值：sim卡序列号</li>
	 * <li> 属性名：getNetworkCountryIso，属性值：国家代码</li>
	 * <li> 属性名：getNetworkOperatorName，属性值：网络运营商名称</li>
	 * <li> 属性名：getNetworkOperator，属性值：网络运营商代码</li>
	 * <li> 属性名：getSimOperatorName，属性值：设备sim卡供应商</li>
	 * <li> 属性名：getCellLocation，属性值：当前位置信息</li>
	 * </ul>
	 * 多张卡的值以“,”分隔，空值记为“-”；没有权限时不记录该卡的值
	 */
	public static Map getSimInfo(Context context) {
		// Keys are "phoneCount" plus each method name after the first; all values are strings.
		Map map = new HashMap();

		int phoneCount = 1;
		Class mTelephonyManagerClass = null;
		Object mTelephonyManagerObject = null;
		// Class.forName throws when the multi-SIM class is absent, and that throw is what triggers
		// the fallback; a null service object alone does not.
		try {
			mTelephonyManagerObject = context
					.getSystemService("phone_msim");
			mTelephonyManagerClass = Class
					.forName("android.telephony.MSimTelephonyManager");
		} catch (Throwable e) {
			useMsimApi = false;
			DebugLog.info("SimGetter", "没有android.telephony.MSimTelephonyManager类");
			try {
				mTelephonyManagerObject = context
						.getSystemService("phone");
				mTelephonyManagerClass = Class
						.forName("android.telephony.TelephonyManager");
			} catch (Throwable e2) {
				if (DebugLog.stackTraceEnabled)
					e2.printStackTrace();
				DebugLog.info("SimGetter",
						"没有android.telephony.TelephoneyManager类");
				// With the class left null, every reflective call below throws and is caught, so
				// the map still gets phoneCount "1" and "-" for each permitted field.
				mTelephonyManagerClass = null;
			}
		}

		try {
			try {
				// getDeclaredMethod finds only methods declared on that class itself, not
				// inherited ones; if the lookup or call fails, phoneCount stays 1 so one slot is
				// still read.
				Method getPhoneCountMethod = mTelephonyManagerClass
						.getDeclaredMethod(telephonyMethodNames[0]);
				phoneCount = (Integer) getPhoneCountMethod
						.invoke(mTelephonyManagerObject);
				DebugLog.info("SimGetter", "SimCount:" + phoneCount);
			} catch (Exception e) {
				DebugLog.info("SimGetter", "没有" + telephonyMethodNames[0] + "方法");
			}
			map.put("phoneCount", String.valueOf(phoneCount));

			for (int methodId = 1; methodId < telephonyMethodNames.length; methodId++) { // 第一个方法用于获取卡数，不参与循环
				String filedResult = "";
				// Example with two slots where slot 0 returns "A" and slot 1 returns null: the
				// field becomes "A,-".
				for (int simId = 0; simId < phoneCount; simId++) {

					// The check does not depend on simId, so a missing permission leaves the whole
					// field as the empty string rather than dropping only some slots.
					boolean hasPermission = true;
					// Cases are keyed by index into telephonyMethodNames: 1 to 4 need
					// READ_PHONE_STATE and 9 needs either location permission, so reordering that
					// array shifts which calls are guarded.
					switch (methodId) {
					case 1:
					case 2:
					case 3:
					case 4:
						hasPermission = CommonUtil
								.hasPermission(
										context,
										"android.permission.READ_PHONE_STATE");
						break;
					case 9:
						hasPermission = CommonUtil
								.hasPermission(
										context,
										"android.permission.ACCESS_COARSE_LOCATION")
								|| CommonUtil
										.hasPermission(
												context,
												"android.permission.ACCESS_FINE_LOCATION");
						break;
					default:
						break;
					}
					if (hasPermission) {
						String value;
						try {
							Object retObj = null;
							// The multi-SIM class takes the slot index as an int argument; the
							// single-SIM class has no slot parameter, so every slot reads the same
							// value there.
							if (useMsimApi) {
								Method method = mTelephonyManagerClass
										.getDeclaredMethod(
												telephonyMethodNames[methodId],
												int.class);
								retObj = method
										.invoke(mTelephonyManagerObject,
												simId);
							} else {
								Method method = mTelephonyManagerClass
										.getDeclaredMethod(telephonyMethodNames[methodId]);
								retObj = method
										.invoke(mTelephonyManagerObject);
							}
							if (retObj == null) {
								value = "";
							} else {
								value = retObj.toString();
							}
						} catch (Exception e) {
							DebugLog.info("MsimGetter", "没有"
									+ telephonyMethodNames[methodId]
									+ "方法");
							value = "";
						}
						// A blank first value still becomes "-", so every later value is
						// comma-prefixed and slot positions stay aligned.
						if (filedResult.length() > 0) {
							filedResult += ","
									+ (CommonUtil.isBlank(value) ? "-"
											: value);
						} else {
							filedResult += CommonUtil
									.isBlank(value) ? "-"
									: value;
						}
					}
				}
				map.put(telephonyMethodNames[methodId], filedResult);
			}
		} catch (Throwable e) {
			if (DebugLog.stackTraceEnabled)
				e.printStackTrace();
		}

		return map;
	}

	/**
	 * 获取代理信息
	 */
	public static String getProxyInfo(Context context) {
		String ret = "";

		try {
			String host = "";
			int port = -1;
			// isSdkAbove is strictly greater-than, so API 15 and later read the JVM http.proxyHost
			// and http.proxyPort properties, and older releases ask android.net.Proxy.
			if (CommonUtil.isSdkAbove(14)) {
				host = System.getProperty("http.proxyHost");// HTTP类型的host
				String portStr = System.getProperty("http.proxyPort");
				// A missing port becomes -1; a non-numeric one throws NumberFormatException, which
				// is caught below, and the result is "".
				port = Integer.parseInt(portStr != null ? portStr : "-1");
			} else {
				host = Proxy.getHost(context);
				port = Proxy.getPort(context);
			}

			if (!CommonUtil.isBlank(host)) {
				ret = host + ":" + port;
			}
		} catch (Throwable t) {
			DebugLog.info("SettingsGetter", "ProxyInfo getter error");
			if (DebugLog.stackTraceEnabled)
				t.printStackTrace();
		}

		return ret;
	}

	/**
	 * 获取模拟器app线索
	 * 
	 * @param context
	 * @return 已安装的模拟器应用下标，形如{1,3,5}；没有时为空串
	 */
	public static String getEmulatorAppIndexes(Context context) {
		String ret = "";
		List installerList;

		installerList = new ArrayList();

		try {
			PackageManager pm = context.getPackageManager();
			int len = emulatorPackages.length;
			// Results are positions in emulatorPackages, so appending entries keeps existing
			// indexes meaningful while inserting or removing entries changes them.
			for (int i = 0; i < len; i++) {
				try {
					// Only the exception matters: the returned installer name is ignored and may
					// be null for an installed package, which still counts as installed.
					pm.getInstallerPackageName(emulatorPackages[i]);
				} catch (IllegalArgumentException IAE) {
					// 未安装的包会抛出IllegalArgumentException
					continue;
				}
				installerList.add(i);
			}
			if (installerList.size() > 0) {
				// ArrayList.toString gives "[3, 5]", which becomes "{3, 5}", keeping the space
				// after each comma.
				ret = installerList.toString().replaceAll("\\[", "{")
						.replaceAll("\\]", "}");
			}
		} catch (Throwable t) {
			DebugLog.info("BaseDeviceInfo", "install app info error");
			if (DebugLog.stackTraceEnabled)
				t.printStackTrace();
		}
		return ret;
	}
}
