/*
 * Stand-in for the security SDK's store of device configuration (its class is not in the app): what
 * BaseInfoGetter collects and BaseInfoCallable joins into its report module.
 */
package com.elveza.android.securityteam.data;

public class BaseInfoStore {

    private static final BaseInfoStore instance = new BaseInfoStore();

    private volatile String androidId, filesDir, screenSize, deviceConfiguration, userAgent, timeZone,
            memoryExtra, fontFiles, albumInfo, cpuModel, cpuCoreCount, cpuCurFreq, cpuMaxFreq, cpuMinFreq;
    private volatile boolean tablet;
    private volatile long totalMemory, availableMemory;

    public static BaseInfoStore getInstance() {
        return instance;
    }

    public void setAndroidId(String v) { androidId = v; }
    public void setFilesDir(String v) { filesDir = v; }
    public String getScreenSize() { return screenSize; }
    public void setScreenSize(String v) { screenSize = v; }
    public boolean isTablet() { return tablet; }
    public void setTablet(boolean v) { tablet = v; }
    public String getDeviceConfiguration() { return deviceConfiguration; }
    public void setDeviceConfiguration(String v) { deviceConfiguration = v; }
    public void setUserAgent(String v) { userAgent = v; }
    public long getTotalMemory() { return totalMemory; }
    public void setTotalMemory(long v) { totalMemory = v; }
    public long getAvailableMemory() { return availableMemory; }
    public void setAvailableMemory(long v) { availableMemory = v; }
    public void setTimeZone(String v) { timeZone = v; }
    public String getMemoryExtra() { return memoryExtra; }
    public void setMemoryExtra(String v) { memoryExtra = v; }
    public void setFontFiles(String v) { fontFiles = v; }
    public void setAlbumInfo(String v) { albumInfo = v; }
    public String getCpuModel() { return cpuModel; }
    public void setCpuModel(String v) { cpuModel = v; }
    public String getCpuCoreCount() { return cpuCoreCount; }
    public void setCpuCoreCount(String v) { cpuCoreCount = v; }
    public String getCpuCurFreq() { return cpuCurFreq; }
    public void setCpuCurFreq(String v) { cpuCurFreq = v; }
    public void setCpuMaxFreq(String v) { cpuMaxFreq = v; }
    public void setCpuMinFreq(String v) { cpuMinFreq = v; }
}
