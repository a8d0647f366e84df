package com.elveza.android.securityteam;

import android.content.Context;
import android.util.Base64;

import com.elveza.android.securityteam.collector.ReportUploader;
import com.elveza.android.securityteam.data.SdkInfo;
import com.elveza.android.securityteam.data.SecurityState;
import com.elveza.android.securityteam.device.BaseDeviceInfo;
import com.elveza.android.securityteam.device.NativeStore;
import com.elveza.android.securityteam.executor.ExecutorHolder;
import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.DebugLog;
import com.elveza.android.securityteam.util.SharedPrefs;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

/**
 * GToken的构造需要：
 * Context：应用程序上下文
 */

public class EMGetter {

    private static long startTime;
    private static boolean needUpload;
    /**
     * Holds the application context, never an Activity, because this static field lives as long as
     * the process.
     */
    private static Context ctx = null;
    private static String gtoken = "";
    private static Thread thread = null;
    private static SecurityState state = null;
    private static String packageName = "";
    private static String reportData = "";
    private static boolean initialized = false;

    /**
     * 初始化主调用函数
     * 不需要手动调用
     */
    private static void initCore() {
        try {
            // Set before anything can fail. After a failed init, getGtoken returns null instead of
            // throwing.
            initialized = true;
            if (ctx == null) {
                throw new IllegalArgumentException("Context can not be null!");
            }
            //读取缓存的状态
            state = SharedPrefs.loadData(ctx);
            startTime = System.currentTimeMillis();
            needUpload = state.isFirstRun();
            // State changed here stays in memory until it is passed to SharedPrefs.saveData.
            if (needUpload) {
                //由包名各段首字母和随机串生成gtoken
                if (CommonUtil.isBlank(gtoken)) {
                    StringBuilder pn2 = new StringBuilder();
                    // Takes the first letter of each segment. For example, "com.example.app" gives
                    // "cea". An empty segment would make charAt(0) throw, which is caught below.
                    List<String> pkgNameList = CommonUtil.splitToList(packageName, "\\.");
                    if (pkgNameList != null) {
                        for (String s : pkgNameList) {
                            pn2.append(s.charAt(0));
                        }
                    }

                    SecureRandom rn = new SecureRandom();
                    // Two 64-bit values in hex give at most 32 characters. Leading zeros are
                    // dropped, so the value can be shorter.
                    String n = new BigInteger(64, rn).toString(16) + new BigInteger(64, rn).toString(16);
                    gtoken = pn2.toString() + "-" + NativeStore.getPrivate(n, 1);
                }
                state.setGtoken(gtoken);
                state.setCreateTime(startTime);
                needUpload = false;
                state.setFirstRun(false);
            }
            // Reading back from state means a token cached by an earlier run takes priority over
            // the static field.
            gtoken = state.getGtoken();
            thread = new Thread(new InitTask(ctx, state));
            thread.start();
        } catch (Throwable t) {
            if (DebugLog.stackTraceEnabled) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 返回gtoken
     *
     * @return gtoken
     */
    public static String getGtoken() {
        if (!initialized) {
            throw new RuntimeException("Please call the init method !");
        }
        String tk = null;
        if (!CommonUtil.isBlank(gtoken)) {
            // When no report has been stored yet, each call queues another upload attempt.
            if (state.getReportData() == null) {
                final ReportUploader uploader = new ReportUploader(ctx, state);
                ExecutorHolder.getExecutor().submit(uploader);
            }
            tk = gtoken;
        } else {
            DebugLog.info("EMGetter", "getGtoken error");
        }

        return tk;
    }

    /**
     * SDK入口，使用前需先调用
     *
     * @param ctx context
     */
    public static void init(Context ctx) {
        //gtoken的构造需要context上下文
        EMGetter.ctx = ctx.getApplicationContext();
        packageName = BaseDeviceInfo.getPackageName(ctx);
        initCore();
    }

    /**
     * 事件上报接口
     *
     * @param context context
     * @return base64、加密串和运行环境参数的拼接串
     */
    public static String onEvent(Context context) {
        try {
            //未初始化时先初始化，本次不刷新上报数据
            boolean cl = false;
            // On the first call this initializes. InitTask then collects asynchronously, so this
            // call sends whatever reportData already holds, initially "".
            if (ctx == null) {
                init(context);
                cl = true;
            }

            if (state == null) {
                state = SharedPrefs.loadData(context);
            }

            StringBuilder param = new StringBuilder();
            param.append(SdkInfo.sdkName + "|");
            param.append(SdkInfo.sdkVersion + "|");
            param.append(System.currentTimeMillis() + "|");
            if (!cl) {
                if (!gtoken.isEmpty()) {
                    if (state.getReportData() == null) {
                        final ReportUploader uploader = new ReportUploader(context, state);
                        ExecutorHolder.getExecutor().submit(uploader);
                    }
                    // Uses the V2 layout once an earlier upload has stored report data.
                    reportData = ReportUploader.buildReport(state.getReportData() != null);
                    SharedPrefs.saveData(context, state);
                }
            }

            // The payload is "sdkName|sdkVersion|millis|gtoken|packageName|reportData".
            param.append(gtoken + "|");
            param.append(packageName + "|");
            param.append(reportData);
            //加密并加入base64串
            String raw = param.toString();
            StringBuilder result = new StringBuilder();
            result.append(NativeStore.getPrivate(raw, 2));
            // Base64 without NO_WRAP inserts a line break every 76 characters. The two replaceAll
            // calls below remove them.
            result.append(Base64.encodeToString(raw.getBytes(), Base64.URL_SAFE));
            String rt = result.toString();
            rt = rt.replaceAll("\n", "");
            rt = rt.replaceAll("\r", "");
            return rt;

        } catch (Throwable t) {
            DebugLog.info("onEvent", "onEvent exception");
            if (DebugLog.stackTraceEnabled) {
                t.printStackTrace();
            }
            // On failure, the caller receives stack text instead of an encoded payload.
            return CommonUtil.getStackInfo(t);
        } finally {
            if (ExecutorHolder.getPoolMode() == -1) {
                ExecutorHolder.shutdown();
            }
        }
    }
}
