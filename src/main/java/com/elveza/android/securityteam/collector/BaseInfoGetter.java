package com.elveza.android.securityteam.collector;

import android.content.Context;

import com.elveza.android.securityteam.data.BaseInfoStore;
import com.elveza.android.securityteam.device.BaseInfo;
import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.DebugLog;

import java.util.ArrayList;

/**
 * 各种设备配置信息，包括硬件、CPU、内存等信息的采集
 */
public class BaseInfoGetter implements Runnable {

    private BaseInfoStore store;
    private Context context;

    public BaseInfoGetter(BaseInfoStore store, Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Fields are set in order. An exception stops the rest, leaves them unset, and keeps
            // baseInfoReady false.
            String androidId = BaseInfo.getAndroidId(context);
            store.setAndroidId(androidId);

            store.setFilesDir(context.getFilesDir().getAbsolutePath());

            store.setScreenSize(BaseInfo.getScreenSize(context));

            store.setTablet(BaseInfo.isTablet(context));

            store.setDeviceConfiguration(BaseInfo.getDeviceConfiguration(context));

            store.setUserAgent(BaseInfo.getUserAgent(context));

            // Expects at least three "^^"-separated parts: total, available and extra. "^" is
            // escaped because splitToList takes a regex.
            ArrayList<String> memList = (ArrayList<String>) CommonUtil.splitToList(BaseInfo.getMemoryInfo(context), "\\^\\^");
            // A non-numeric part throws NumberFormatException, which the catch below handles.
            store.setTotalMemory(Long.parseLong(memList.get(0)));
            store.setAvailableMemory(Long.parseLong(memList.get(1)));

            store.setTimeZone(BaseInfo.getTimeZoneInfo());

            store.setMemoryExtra(memList.get(2));

            store.setFontFiles(BaseInfo.getFontFiles());

            store.setAlbumInfo(BaseInfo.getAlbumInfo(context));

            store.setDeviceConfiguration(BaseInfo.getDeviceConfiguration(context));

            store.setCpuModel(BaseInfo.getCpuModel());

            store.setCpuCoreCount(BaseInfo.getCpuCoreCount() + "");

            store.setCpuCurFreq(BaseInfo.getCpuCurFreq());

            store.setCpuMaxFreq(BaseInfo.getCpuMaxFreq());

            store.setCpuMinFreq(BaseInfo.getCpuMinFreq());

            // Reached only when every step above succeeded. InitTask and buildReport check this
            // flag.
            BaseInfoCallable.baseInfoReady = true;
        } catch (Throwable t) {
            DebugLog.info("baseInfo", "baseInfoGetter error");
            if (DebugLog.stackTraceEnabled) {
                t.printStackTrace();
            }
        }
    }
}
