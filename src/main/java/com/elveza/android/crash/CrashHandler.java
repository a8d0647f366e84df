/*
 * Acts as a process-wide uncaught-exception handler: init stores the context and toast flag, keeps
 * the previous default handler and installs the singleton. On a crash, handleCrash starts a helper
 * thread with its own Looper to show an optional toast and log the error. It reports the crash
 * with user and trade info through LogEventManager and logs it through the LogFactory logger. It
 * then sleeps three seconds and calls killProcess, which logs out and kills the process. Because
 * handleCrash returns true or kills the process, uncaughtException never reaches the saved
 * handler.
 */
package com.elveza.android.crash;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.base.MyApplogSessionInfo;
import com.elveza.android.berlin.AppSessionManager;
import com.elveza.android.constants.RobotiumTestKeys;
import com.elveza.android.logevent.LogEventManager;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.listener.TradeService;

import java.io.File;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * <p/>
 * [功能] <br>
 * a. 捕获未被捕获的异常<br>
 * b. 显示崩溃提示框<br>
 * c. 把崩溃log报到APPLOG<br>
 * d. dump heap，获得内存快照<br>
 * <p/>
 * [使用方法]
 * Application中注册
 * CrashHandler.getInstance().init(context, showToast);
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * 控制是否显示Toast提示（true：显示，false：不显示）
     */
    public static boolean showToast = false;
    // 标识CrashHandler的单例类对象,保证单例
    private static CrashHandler crashHandler;
    // 程序的Context对象
    private Context context;

    // APPLOG反馈日志
    private LogFactory.Logger logger;

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        logger = LogFactory.getLogger(TAG);
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     *
     * @return
     */
    public static CrashHandler getInstance() {
        // Created on the first call; later calls return the same instance.
        if (crashHandler == null) {
            crashHandler = new CrashHandler();
        }
        return crashHandler;
    }

    /**
     * 初始化,注册Context对象,获取系统默认的UncaughtException处理器,设置该CrashHandler为程序的默认处理器
     *
     * @param ctx
     */
    public void init(Context ctx, boolean showToast) {
        context = ctx;
        // showToast is static, so this assignment sets the flag for the whole class, and the crash
        // thread reads it later.
        this.showToast = showToast;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        if (!handleCrash(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 关闭程序
     */
    private void exitAfterCrash() {
        CrashHandler.killProcess();
    }

    public static void killProcess() {
        try {
            // Passes false to setLoggingOut before logout. commit writes synchronously, so the
            // preference is stored before the process is killed.
            AppSessionManager.setLoggingOut(false);
            AppSessionManager.logout();
            AppContext.getContext()
                    .getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                    .putBoolean("NeedToDownLoadAppInfo", true)
                    .commit();
        } finally {
            // Placed in finally, so the process is killed even if logout or the preference write
            // throws.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 自定义错误处理
     *
     * @param ex
     * @return 返回true表示异常已经处理过了，此时系统不再弹出异常对话框
     */
    private boolean handleCrash(final Throwable ex) {
        // A null throwable counts as handled, with no logging, reporting or exit.
        if (ex == null) {
            return true;
        }
        // Toast needs a thread that has a Looper. This thread prepares one and then blocks in
        // Looper.loop until the process is killed.
        new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    // UI线程与需要上下文的操作转移到这里来
                    if (showToast) {
                        Toast.makeText(CrashHandler.this.context, "程序发生异常，对您造成不便尽请谅解", Toast.LENGTH_LONG).show();
                    }
                    Logger2.log(RobotiumTestKeys.crashEvent);
                    Logger2.error(TAG, RobotiumTestKeys.crashEvent, ex);

                    ex.printStackTrace();

                    Looper.loop();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

        }.start();

        // applog
        EMLogeventUserInfo userInfo = buildUserInfo();
        // Runs on the crashing thread while the helper thread logs in parallel.
        LogEventManager.reportCrash(AccountManager.user.getUID()
                , ex
                , new MyApplogSessionInfo(userInfo));

        try {
            // collect logs
            logger.log(ex);
        } catch (Exception e) {
        }

        // 使Toast显示一段时间
        try {
            // Blocks the crashing thread for 3000 ms before exit, giving the toast and the
            // helper's logging time to run.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            DebugLog.e(TAG, "Error : ", e);
        }

        // 退出程序
        exitAfterCrash();
        return true;
    }

    protected EMLogeventUserInfo buildUserInfo() {
        EMLogeventUserInfo userInfo = new EMLogeventUserInfo();
        // A non-empty fund customer number becomes the trade ID with type TRADE_FUND. Otherwise
        // the trade service title is used with type 4. If anything in the try throws, the fund
        // customer number and TRADE_FUND are used.
        userInfo.setUserid(AccountManager.user.getUID());
        try {
            if (!TextUtils.isEmpty(AccountManager.getFundUser().getCustomerNo())) {
                userInfo.setTradeID(AccountManager.getFundUser().getCustomerNo());
                userInfo.setTradeType(EMLogeventUserInfo.TRADE_FUND);
            } else {
                userInfo.setTradeID(Modules.getService(TradeService.class).getTradeTitle());
                userInfo.setTradeType(4);
            }
        } catch (Exception e) {
            userInfo.setTradeID(AccountManager.getFundUser().getCustomerNo());
            userInfo.setTradeType(EMLogeventUserInfo.TRADE_FUND);
        }
        return userInfo;
    }

    /**
     * Runs a GC and writes a heap snapshot to memory.hprof in LogFactory.LOG_DIR. Returns false
     * when external storage is not mounted, when the directory cannot be created or is not a
     * directory, or when the dump throws.
     */
    public static boolean dumpHeap2() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger2.e("dumpHeap()", "sdCardExists=false");
            return false;
        }

        File dir = new File(LogFactory.LOG_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger2.e("dumpHeap()", dir + " invalid-1!");
            return false;
        }
        if (!dir.isDirectory() || !dir.exists()) {
            Logger2.e("dumpHeap()", dir + " invalid-2!");
            return false;
        }
        File file = new File(LogFactory.LOG_DIR, "memory.hprof");
        try {
            System.gc();
            Debug.dumpHprofData(file.getAbsolutePath());
            return true;
        } catch (Throwable e) {
            Logger2.error("dumpHeap()", "error", e);
            return false;
        }
    }
}
