/*
 * Stand-in for the security SDK's store of build and network-address facts (its class is not in the
 * app): SystemInfoCallable and NetworkInfoCallable fill it, ReportUploader's second
 * report layout reads it.
 */
package com.elveza.android.securityteam.data;

public class BuildInfoStore {

    private static final BuildInfoStore instance = new BuildInfoStore();

    private volatile String device, model, brand, release, wifiAddress, ssid, wifiNetmask, vpnMasks, bluetoothAddress;
    private volatile int sdkVersion;

    public static BuildInfoStore getInstance() {
        return instance;
    }

    public String getDevice() { return device; }
    public void setDevice(String v) { device = v; }
    /** The device name of the build properties (ro.product.device), which Build.DEVICE holds. */
    public String getPropDevice() { return device; }
    public String getModel() { return model; }
    public void setModel(String v) { model = v; }
    public String getBrand() { return brand; }
    public void setBrand(String v) { brand = v; }
    public String getRelease() { return release; }
    public void setRelease(String v) { release = v; }
    public int getSdkVersion() { return sdkVersion; }
    public void setSdkVersion(int v) { sdkVersion = v; }
    public String getWifiAddress() { return wifiAddress; }
    public void setWifiAddress(String v) { wifiAddress = v; }
    public String getSsid() { return ssid; }
    public void setSsid(String v) { ssid = v; }
    public String getWifiNetmask() { return wifiNetmask; }
    public void setWifiNetmask(String v) { wifiNetmask = v; }
    public String getVpnMasks() { return vpnMasks; }
    public void setVpnMasks(String v) { vpnMasks = v; }
    public String getBluetoothAddress() { return bluetoothAddress; }
}
