/*
 * Stand-in for the security SDK's network module (its class is not in the app): reads
 * the active connection's type, the operator, the proxy and, on Wi-Fi, the address, SSID, netmask
 * and signal level into NetworkStateInfo and BuildInfoStore.
 */
package com.elveza.android.securityteam.collector;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.elveza.android.securityteam.data.BuildInfoStore;
import com.elveza.android.securityteam.data.NetworkStateInfo;
import com.elveza.android.securityteam.util.CommonUtil;

import java.util.concurrent.Callable;

public class NetworkInfoCallable implements Callable<String> {

    public static volatile boolean networkInfoReady = false;

    private final Context context;

    public NetworkInfoCallable(Context context) {
        this.context = context;
    }

    public static String buildNetworkInfoString() {
        NetworkStateInfo info = NetworkStateInfo.getInstance();
        return CommonUtil.normalize(info.getConnectionType()) + "^^" + CommonUtil.normalize(info.getOperatorName()) + "^^"
                + CommonUtil.normalize(info.getProxyInfo()) + "^^" + info.getSignalInfo().level + "^^"
                + CommonUtil.normalize(BuildInfoStore.getInstance().getWifiAddress());
    }

    @Override
    public String call() {
        NetworkStateInfo info = NetworkStateInfo.getInstance();
        String type = "none";
        if (CommonUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            NetworkInfo active = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (active != null && active.isConnected()) {
                type = active.getTypeName();
            }
        }
        info.setConnectionType(type);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        info.setOperatorName(telephony == null ? null : telephony.getNetworkOperatorName());
        String proxyHost = System.getProperty("http.proxyHost");
        info.setProxyInfo(proxyHost == null ? "" : proxyHost + ":" + System.getProperty("http.proxyPort"));
        if (CommonUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.isWifiEnabled()) {
                WifiInfo connection = wifi.getConnectionInfo();
                BuildInfoStore store = BuildInfoStore.getInstance();
                store.setWifiAddress(CommonUtil.intToIp(connection.getIpAddress()));
                store.setSsid(connection.getSSID());
                store.setWifiNetmask(CommonUtil.intToIp(wifi.getDhcpInfo().netmask));
                info.getSignalInfo().level = WifiManager.calculateSignalLevel(connection.getRssi(), 5);
            }
        }
        networkInfoReady = true;
        return "NetworkInfocallable success";
    }
}
