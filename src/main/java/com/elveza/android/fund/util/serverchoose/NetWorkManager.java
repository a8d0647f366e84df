/*
 * Answers connectivity questions for the app by querying Android system services: whether any
 * network is active, whether Wi-Fi has finished joining an access point, what kind of mobile link
 * is in use, and which SIM operator code is present. getNetworkCategory combines
 * isNetworkAvailable, isWifiConnected, isWifiDisconnected, the default proxy host and
 * isThirdGenerationOrAbove into one label. pingLatency runs the system ping command and parses the
 * average round-trip time out of its text output. cacheMacAddress reads the Wi-Fi MAC address and
 * passes it to DeviceUtil, briefly turning Wi-Fi on in a background thread when the radio is off.
 * The static connected flag is shared state behind setEnabled, setConnected and getConnected.
 */
package com.elveza.android.fund.util.serverchoose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elveza.android.fund.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetWorkManager {
	public static enum AppNetStatus {
		WIFI,
		MOBILE
	};
	/**
	 * Process-wide flag written by setEnabled and setConnected and read by getConnected; no other
	 * method in this class consults it.
	 */
	public static boolean connected;

	/** Switches the app's network use on or off (off when the app exits). */
	public static void setEnabled(boolean enabled) {
		connected = enabled;
	}
	/**
	 * 判断是否网络可用
	 */
	public static final boolean isNetworkAvailable(Context context) {
		// A null context yields false instead of a NullPointerException from getSystemService.
		if (context == null) {
			return false;
		}
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		// A null active network means no connection at all; otherwise isAvailable decides whether
		// the active one can be used.
		return (info != null && info.isAvailable());
	}

	/**
	 * 判断WIFI网络是否可用
	 */
	public static final boolean isWifiConnected(Context context) {
		if (context == null) {
			return false;
		}
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi radio must be enabled and have completed joining an access point.
		return (wifiManager.isWifiEnabled() && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
				&& wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED);
	}

	/**
	 * For a non-null context this is the logical inverse of isWifiConnected: it is true as soon as
	 * any one of the four checks fails (radio off, state not enabled, no connection info,
	 * supplicant not COMPLETED). For a null context both methods return false.
	 */
	public static final boolean isWifiDisconnected(Context context) {
		if (context == null) {
			return false;
		}
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return (!wifiManager.isWifiEnabled() || wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED
				|| wifiManager.getConnectionInfo() == null || wifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED);
	}
	
	/**
	 * 
	 * 名称: NetWorkManager.java 
	 * 描述: ping一台服务器,计算延迟
	 */
	public static final float pingLatency(String address) {
		// Float.MAX_VALUE is returned whenever no summary line is found, so when latencies are
		// compared an unreachable host ranks last.
		float latency = Float.MAX_VALUE;
		String output = "\n";
		Process pingProc = null;
		try {
			// The ping -w option is a deadline in seconds, so the command ends after about one
			// second whatever the host does.
			pingProc = Runtime.getRuntime().exec("ping -w 1 " + address);
			BufferedReader pingReader = new BufferedReader(new InputStreamReader(pingProc.getInputStream()));
			String line;
			while ((line = pingReader.readLine()) != null) {
				// All output is collected first because the summary line appears only at the end.
				output = output + line + "\n";
			}
			
			pingReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			// The child process is destroyed in finally, so it is stopped even when reading fails.
			if (pingProc != null) {
				pingProc.destroy();
			}
		}
		
		// Example: the summary "rtt min/avg/max/mdev = 10.1/12.5/15.0/1.2 ms" splits after the
		// label into " = 10.1", "12.5", "15.0" and "1.2 ms", so index 1 gives 12.5, the average.
		if (output.contains("min/avg/max/mdev")) {
			String[] result1 = output.split("min/avg/max/mdev");
			String[] result2 = result1[1].split("/");
			latency = Float.parseFloat(result2[1]);
		}
		
		return latency;
	}
	
	/**
	 * 名称: NetworkManager.java 
	 * 描述: 返回当前网络的类型 wifi/2g/3g
	 */
	public static final String getNetworkTypeName(Context context){
	    // Returns "unknown" for a null context, for no active network, or for a mobile subtype in
	    // none of the lists. Wi-Fi is checked first, so its subtype is never looked at. Example:
	    // an active mobile network with subtype LTE yields "4g".
	    if (context == null) {
	        return "unknown";
	    }
	    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
	    if(activeNetwork == null){
	        return "unknown";
	    }
	    if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
	        return "wifi";
	    }
	    if(activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS){
	        return "gprs";
	    } else if(activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT){
	        return "2g";
	    } else if(activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0 || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP){
	        return "3g";
	    } else if(activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE){
	        return "4g";
	    }
	    return "unknown";
	}
	
	/**
	 * 当前手机是否连接的网络类型
	 */
	public static boolean isThirdGenerationOrAbove(Context context) {
		// Reads the telephony network type, not the active connection, so it answers even while
		// Wi-Fi carries the traffic. The context must be non-null. UNKNOWN, GPRS, EDGE, CDMA,
		// 1xRTT, IDEN and any value not listed give false.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(context.TELEPHONY_SERVICE);
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns "" when no network is active. Otherwise Wi-Fi wins. A mobile link is labelled by
	 * proxy first and by generation second.
	 */
	public static String getNetworkCategory(Context context) {
		String networkTypeName = "";
		if (isNetworkAvailable(context)) {
			if (isWifiConnected(context)) {
				networkTypeName = "wifi";
			} else if (isWifiDisconnected(context)) {
				// A non-empty default proxy host labels the link "wap"; only without a proxy does
				// the telephony type choose between "3g" and "2g".
				String host = Proxy.getDefaultHost();
				if (TextUtils.isEmpty(host)) {
					if (isThirdGenerationOrAbove(context)) {
						networkTypeName = "3g";
					} else {
						networkTypeName = "2g";
					}
				} else {
					networkTypeName = "wap";
				}
			}
		}
		return networkTypeName;
	}
	
	/**
	 * Maps the SIM operator code string to a small byte: 3 for either of two codes, 2 or 1 for one
	 * code each, and 9 for an empty or unmatched value. ServerIpPicker switches on these numbers.
	 */
	public static byte getCarrierCode(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String num = telManager.getSimOperator();
		if (num.length() > 0) {
			if (num.equals("46000") || num.equals("46002"))
				return 3;// 中国移动
			if (num.equals("46001"))
				return 2;// 中国联通
			if (num.equals("46003"))
				return 1;// 中国电信
		}

		return 9;// 未知
	}
	
	/**
	 * Last MAC address read; both the calling thread and the background thread write it.
	 */
	private static String macAddress = null;
	public static void cacheMacAddress(final Context context) {
		final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return;
		}
		macAddress = wifiManager.getConnectionInfo().getMacAddress();
		// Only when no address was read and Wi-Fi is off does it start a thread. That thread
		// enables the radio and polls up to 10 times at 500 ms intervals (about 5 s). It saves the
		// first non-null address and then disables Wi-Fi again whether or not one was found. In
		// every other case the value read is saved at once, which can be null when Wi-Fi is
		// already on.
		if (macAddress == null && !wifiManager.isWifiEnabled()) {
			new Thread() {
				@Override
				public void run() {
					wifiManager.setWifiEnabled(true);
					for (int i = 0; i < 10; ++i) {
						macAddress = wifiManager.getConnectionInfo().getMacAddress();
						if (macAddress != null) {
							DeviceUtil.saveMacAddress(context, macAddress);
							break;
						} else {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					wifiManager.setWifiEnabled(false);
				}
			}.start();
		} else {
			DeviceUtil.saveMacAddress(context, macAddress);
		}
	}
	
	public static boolean getConnected() {
		return connected;
	}

	public static void setConnected(boolean connected) {
		NetWorkManager.connected = connected;
	}
}
