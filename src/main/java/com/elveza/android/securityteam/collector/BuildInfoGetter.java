package com.elveza.android.securityteam.collector;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import com.elveza.android.securityteam.data.BuildInfoStore;
import com.elveza.android.securityteam.device.BaseDeviceInfo;
import com.elveza.android.securityteam.device.DeviceInfo;
import com.elveza.android.securityteam.device.NativeStore;
import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.DebugLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BuildInfoGetter implements Runnable {

    private BuildInfoStore store;
    private Context context;

    public BuildInfoGetter(BuildInfoStore store, Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // buildProp read operation
            String[] buildFileName = new String[]{"ro.product.device", "ro.product.model", "ro.product.name"};
            List<String> fileNameList = Arrays.asList(buildFileName);
            // Missing keys come back as null from get below and are stored as null.
            HashMap<String, String> fileParams = (HashMap<String, String>) DeviceInfo.readFileParams("/system/build.prop", fileNameList, "=");
            // An empty result leaves the three prop fields unchanged.
            if (!(fileParams.isEmpty())) {
                store.setPropDevice(fileParams.get(fileNameList.get(0)));
                store.setPropModel(fileParams.get(fileNameList.get(1)));
                store.setPropName(fileParams.get(fileNameList.get(2)));
            }

            Locale.getDefault().getLanguage();
            int sdkVer = Build.VERSION.SDK_INT;
            store.setSdkVersion(sdkVer);
            store.setDevice(Build.DEVICE);
            store.setDisplay(Build.DISPLAY);
            store.setModel(Build.MODEL);
            store.setBrand(Build.BRAND);
            store.setProduct(Build.PRODUCT);
            store.setRelease(Build.VERSION.RELEASE);

            String l1 = Locale.getDefault().getLanguage();
            String l2 = Locale.getDefault().getCountry();

            String l3;

            if (l2.length() == 0) {
                l3 = l1;
            } else {
                l3 = l1 + "_" + l2;
            }
            // Lowercasing with Locale.US avoids locale-specific case rules. For example, "zh" and
            // "CN" give "zh_cn", and no country gives just "zh".
            String local = l3.toLowerCase(Locale.US);

            String hw = Build.HARDWARE;
            store.setLocale(local);
            store.setHardware(hw);
            store.setHost(Build.HOST);
            store.setTags(Build.TAGS);

            // by Native method
            NativeStore.setInfoM();
            // 获取ppp0网卡和tun0网卡的地址和子网掩码信息
            HashMap<String, String> mAddress = new HashMap<>();
            String pppMask = "";
            String tunMask = "";

            mAddress = (HashMap<String, String>) BaseDeviceInfo.getLocalAddresses(context, "ppp0", "tun0");

            // Stays "" for both masks when no ppp0 or tun0 interface was found.
            if (!(mAddress == null || mAddress.isEmpty())) {
                pppMask = mAddress.get("ppp0_mask");
                tunMask = mAddress.get("tun0_mask");
            }

            if (CommonUtil.isBlank(pppMask)) {
                pppMask = "";
            }

            // Joins the masks with a comma. Masks "a" and "b" give "a,b". Only "b" gives "b", and
            // only "a" gives "a".
            if (CommonUtil.isBlank(pppMask)) {
                if (CommonUtil.isBlank(tunMask)) {
                    tunMask = "";
                }
            } else {
                if (CommonUtil.isBlank(tunMask)) {
                    tunMask = "";
                } else {
                    tunMask = "," + tunMask;
                }
                tunMask = pppMask + tunMask;
            }

            store.setVpnMasks(tunMask);

            String ppp = CommonUtil.isBlank(mAddress.get("ppp0")) ? "" : mAddress.get("ppp0");
            String tun = CommonUtil.isBlank(mAddress.get("tun0")) ? "" : mAddress.get("tun0");
            // Unlike the masks, a blank ppp0 address with tun0 "b" gives ",b" with a leading
            // comma.
            String numl = ppp + (CommonUtil.isBlank(tun) ? "" : "," + tun);

            store.setVpnAddresses(numl);

            String netType = DeviceInfo.getNetworkType(context);
            store.setNetworkType(netType);

            String rmRaw = DeviceInfo.getRmnet0Address(context);
            store.setRmnetAddress(rmRaw);

            // WIFI状态相关
            if (CommonUtil.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                // Only reached with ACCESS_WIFI_STATE. Without it, gateway, SSID, Wi-Fi address
                // and MAC are left as before.
                WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcp = wifiMng.getDhcpInfo();
                int gateway = dhcp.gateway;
                WifiInfo connectionInfo = wifiMng.getConnectionInfo();

                store.setGateway(gateway);

                store.setWifiScanResults(DeviceInfo.getWifiScanResults(context, wifiMng));

                store.setWifiSsids(DeviceInfo.getWifiSsids(context));

                String localAddressByWifi = "";

                if (wifiMng.isWifiEnabled()) {
                    // Prefers the wlan0 interface address and falls back to the WifiInfo integer
                    // IP converted to dotted form.
                    localAddressByWifi = (String) BaseDeviceInfo.getLocalAddresses(context, "wlan0").get("wlan0");

                    if (CommonUtil.isBlank(localAddressByWifi)) {
                        localAddressByWifi = CommonUtil.intToIp(connectionInfo.getIpAddress());
                    }

                    store.setWifiAddress(localAddressByWifi);

                    String ssid = connectionInfo.getSSID();
                    store.setSsid(ssid);

                    String bssid = connectionInfo.getBSSID();
                    store.setBssid(bssid);

                    String maskWifi = CommonUtil.intToIp(wifiMng.getDhcpInfo().netmask);
                    store.setWifiNetmask(maskWifi);
                }

                String macByIp = "";
                // A MAC already in the store is kept, so this runs only while it is empty.
                if ((store.getMacAddress()).length() < 1) {
                    // From M onward the MAC comes from getMacByIp on the Wi-Fi address. It stays
                    // "" when Wi-Fi is off.
                    if (CommonUtil.isSdkAbove(Build.VERSION_CODES.M)) {
                        if (localAddressByWifi == "") {
                            macByIp = "";
                        } else {
                            macByIp = DeviceInfo.getMacByIp(localAddressByWifi);
                        }
                        store.setMacAddress(macByIp);
                    } else {
                        String macByRaw = connectionInfo.getMacAddress();
                        store.setMacAddress(macByRaw);
                    }
                }
            }

            String blueMacAddress = DeviceInfo.getBluetoothAddress(context);
            store.setBluetoothAddress(blueMacAddress);

            // elapsedRealtime counts deep sleep, while uptimeMillis below does not. Both are
            // stored in whole seconds.
            long bootTime = SystemClock.elapsedRealtime() / 1000;
            store.setElapsedSeconds(bootTime);

            //Returns milliseconds since boot, not counting time spent in deep sleep.
            long bootTime2 = SystemClock.uptimeMillis() / 1000;
            store.setUptimeSeconds(bootTime2);

            long bootTimestamp = System.currentTimeMillis();
            // Boot time is now minus time since boot. For example, 1,000,000 − 400,000 gives
            // 600,000 ms, which is stored as 600 s.
            long bootTime3 = bootTimestamp - SystemClock.elapsedRealtime();
            store.setBootTimeSeconds(bootTime3 / 1000);

            // This run sets the network module's ready flag, which InitTask and buildReport check.
            NetworkInfoCallable.networkInfoReady = true;
        } catch (Throwable t) {
            DebugLog.info("BuildInfoRun", "BuildInfoRun error");
            if (DebugLog.stackTraceEnabled) {
                t.printStackTrace();
            }

        }
    }
}
