package com.elveza.android.securityteam.collector;

import android.content.Context;
import android.util.Base64;

import com.elveza.android.securityteam.data.BuildInfoStore;
import com.elveza.android.securityteam.data.NetworkStateInfo;
import com.elveza.android.securityteam.data.SdkInfo;
import com.elveza.android.securityteam.data.SecurityState;
import com.elveza.android.securityteam.device.BaseDeviceInfo;
import com.elveza.android.securityteam.device.NativeStore;
import com.elveza.android.securityteam.executor.ExecutorHolder;
import com.elveza.android.securityteam.net.ReportRequest;
import com.elveza.android.securityteam.util.DebugLog;
import com.elveza.android.securityteam.util.SharedPrefs;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class ReportUploader implements Callable {

    private SecurityState store;
    private Context context;

    public ReportUploader(Context context, SecurityState store) {
        this.store = store;
        this.context = context;
    }

    /**
     * 拼接上报串，主要对各个模块的数据进行加密拼接处理
     *
     * @param v2 是否使用V2版本指标模块
     * @return 最终的上报串
     */
    public static String buildReport(boolean v2) {
        StringBuilder report = new StringBuilder();
        String m1;
        String m2;
        String m3;
        // V2 carries device, app and network modules. Fields are separated by "^^" and modules by
        // "!!".
        if (v2) {
            String m11 = "V2^^" + BuildInfoStore.getInstance().getWifiAddress() + "^^" +
                    BuildInfoStore.getInstance().getPropDevice() + "^^" +
                    BuildInfoStore.getInstance().getVpnMasks() + "^^" +
                    BuildInfoStore.getInstance().getDevice() + "^^" +
                    BuildInfoStore.getInstance().getSsid() + "^^" +
                    BuildInfoStore.getInstance().getWifiNetmask() + "^^" +
                    BuildInfoStore.getInstance().getBluetoothAddress();
            String m22 = SdkInfo.getInstance().getAppId() + "^^" +
                    SdkInfo.getInstance().getAppVersion();
            String m33 = NetworkStateInfo.getInstance().getConnectionType() + "^^" +
                    NetworkStateInfo.getInstance().getOperatorName() + "^^" +
                    NetworkStateInfo.getInstance().getProxyInfo() + "^^" + NetworkStateInfo.getInstance().getSignalInfo().level;
            m1 = m11;
            m2 = m22;
            m3 = m33;
            report.append(m1 + "!!").append(m2 + "!!").append(m3);
            String r1 = report.toString();
            // Removes every "null" substring, including any inside a real value.
            r1 = r1.replaceAll("null", "");
            r1 = NativeStore.enString(r1);
            return r1;
        }

        m1 = SystemInfoCallable.buildSystemInfoString();
        m2 = BaseInfoCallable.buildBaseInfoString();
        m3 = AppInfoCallable.buildAppInfoString();
        String m4 = NetworkInfoCallable.buildNetworkInfoString();
        String m5 = SensorInfoCallable.buildSensorInfoString();
        // V1 carries five modules in a fixed order, separated by "!!". It uses whatever the stores
        // hold, ready or not.
        report.append(m1 + "!!").append(m2 + "!!").append(m3 + "!!").append(m4 + "!!").append(m5);
        DebugLog.info("EMGetter", "data:" + SystemInfoCallable.systemInfoReady + "!!" + BaseInfoCallable.baseInfoReady + "!!" + AppInfoCallable.appInfoReady + "!!" + NetworkInfoCallable.networkInfoReady + "!!" + SensorInfoCallable.sensorInfoReady);
        String r2 = report.toString();
        r2 = r2.replaceAll("null", "");
        r2 = NativeStore.enString(r2);
        return r2;
    }

    /**
     * 上报
     *
     * @return 上报结果是否成功
     */
    public Boolean send() {
        StringBuffer param = new StringBuffer();
        String result;
        param.append(SdkInfo.sdkName + "|");
        param.append(SdkInfo.sdkVersion + "|");
        param.append(System.currentTimeMillis() + "|");
        param.append(store.getGtoken() + "|");
        param.append(BaseDeviceInfo.getPackageName(context) + "|");
        param.append(buildReport(false));
        String raw = param.toString();
        // Same layout as EMGetter.onEvent: the getPrivate output followed by URL-safe Base64 of
        // the raw string.
        raw = NativeStore.getPrivate(raw, 2) + Base64.encodeToString(raw.getBytes(), Base64.URL_SAFE);
        // Base64 without NO_WRAP adds line breaks. These calls strip them.
        raw = raw.replaceAll("\n", "");
        raw = raw.replaceAll("\r", "");

        try {
            // Waits at most 8 s. A timeout, a failure or a null response lands in the catch and
            // returns false.
            String response = ExecutorHolder.getExecutor().submit(new ReportRequest(raw)).get(8000, TimeUnit.MILLISECONDS);
            result = response;
            //服务端返回"10"时记录上报结果
            if (result.trim().equals("10")) {
                // Only a trimmed "10" counts as success. Any other response returns false and
                // changes nothing.
                store.setLastUploadTime(System.currentTimeMillis());
                // Storing V2 data here makes later onEvent calls send V2. It also stops InitTask
                // and getGtoken from uploading again within five days.
                store.setReportData(buildReport(true));
                SharedPrefs.saveData(context, store);
                return true;
            }
        } catch (Throwable t) {
            if (DebugLog.stackTraceEnabled) {
                t.printStackTrace();
            }
            return false;
        }

        return false;
    }


    @Override
    public Object call() {
        return send();
    }
}
