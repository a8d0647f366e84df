package com.elveza.android.securityteam.collector;

import android.content.Context;

import com.elveza.android.securityteam.data.BaseInfoStore;
import com.elveza.android.securityteam.util.CommonUtil;

import java.util.concurrent.Callable;

/**
 * 各种设备配置信息，包括硬件、CPU、内存等信息的采集
 */
public class BaseInfoCallable implements Callable {

    private Context context;
    private Thread thread;
    /**
     * One shared store per process. Every worker started here writes into the same instance.
     */
    private static BaseInfoStore baseInfoStore = BaseInfoStore.getInstance();
    public static volatile boolean baseInfoReady = false;

    public BaseInfoCallable(Context context) {
        this.context = context;
        thread = null;
    }

    /**
     * 指标拼装
     *
     * @return 所有指标的拼接串，以^^为分割符
     */
    public static String buildBaseInfoString() {
        // The field order is positional. "^^^^" leaves an empty field after isTablet, which gives
        // 10 fields in total.
        return CommonUtil.normalize(baseInfoStore.getMemoryExtra()) + "^^" +
                CommonUtil.normalize(baseInfoStore.getCpuCoreCount()) + "^^" +
                CommonUtil.normalize(baseInfoStore.getScreenSize()) + "^^" +
                CommonUtil.normalize(baseInfoStore.isTablet()) + "^^^^" +
                CommonUtil.normalize(baseInfoStore.getTotalMemory()) + "^^" +
                CommonUtil.normalize(baseInfoStore.getAvailableMemory()) + "^^" +
                CommonUtil.normalize(baseInfoStore.getDeviceConfiguration()) + "^^" +
                CommonUtil.normalize(baseInfoStore.getCpuCurFreq()) + "^^" +
                CommonUtil.normalize(baseInfoStore.getCpuModel());
    }

    /**
     * 指标采集开始
     *
     * @return 成功时的字符串
     */
    public String startWorker() {
        // Returns before collection finishes. The result string says only that the thread was
        // started.
        thread = new Thread(new BaseInfoGetter(baseInfoStore, context));
        thread.start();
        return "BaseInfocallable success";
    }

    @Override
    public Object call() {
        return startWorker();
    }
}
