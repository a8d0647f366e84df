/*
 * Installs itself as the handler for uncaught exceptions in the process. On a crash it may show a
 * toast, logs the error, reports it with a snapshot of account and trading data, waits, and then
 * signs out and kills the process. init must run first: it stores the context the toast uses and
 * keeps the previous default handler as a fallback. showToast is static and is set by init.
 * exitProcess and dumpHeap are static helpers that need no instance.
 */
package com.elveza.android.exception.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.RobotiumTestKeys;
import com.elveza.android.base.MyApplogSessionInfo;
import com.elveza.android.berlin.LoginSessionManager;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.update.DownloadProgressHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogFactory;
import com.elveza.android.util.Logger;
import com.elveza.android.util.Logger2;
import com.elveza.stock.selfstock.helper.SelfStockManager;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Holds the handler that was installed before init replaced it; it is called only when
     * handleException reports false.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的UncaughtException处理类

    private static CrashHandler instance = null;// CrashHandler实例
    private Context context;// 程序的Context对象

    private LogFactory.LogWriter logger = LogFactory.getLogger("CrashHandler");

    private CrashHandler() {

    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        // Creates the instance on the first call; later calls return that same object.
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context, boolean showToast) {
        this.context = context;
        CrashHandler.showToast = showToast;
        // The previous handler must be read before this one is installed; otherwise the saved
        // fallback would point back at this instance.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 退出登录并结束进程
     */
    private void restartApp() {
        exitProcess();
    }

    public static void exitProcess() {
        // The finally block kills the process even if signing out, writing the preference or
        // clearing download progress throws.
        try {
            LoginSessionManager.setExiting(false);
            LoginSessionManager.exitClient();

            Context context;
            context = AppContext.getContext();
            // commit writes synchronously, so the flag is on disk before the process is killed.
            context.getSharedPreferences("eastmoney",
                    Context.MODE_PRIVATE).edit().putBoolean("NeedToDownLoadAppInfo", true).commit();
            DownloadProgressHolder.getInstance().clear();
        } finally {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return 始终返回true
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return true;
        }
        // A Toast needs a thread with a Looper. This worker prepares one, queues the toast and
        // crash logging, then loops so the toast can show while the crashing thread carries on.
        new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    if (CrashHandler.showToast) {
                        Toast.makeText(context, "程序发生异常，对您造成不便尽请谅解",
                                Toast.LENGTH_LONG).show();
                    }
                    Logger2.record(RobotiumTestKeys.crashEvent);
                    Logger2.log("CrashHandler", RobotiumTestKeys.crashEvent, ex);
                    ex.printStackTrace();
                    Looper.loop();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }.start();
        // 收集崩溃信息及用户信息并上报
        EMLogeventUserInfo logfo = buildUserInfo();
        // The report is sent from the crashing thread, with user info gathered at this moment.
        LogEventReporter.reportCrash(AccountManager.user.getUID(), ex, new MyApplogSessionInfo(logfo));


        // A failure in the local log write is swallowed, so the code still reaches restartApp.
        try {
            logger.write(ex);
        } catch (Exception e) {
        }
        try {
            // The three-second pause gives the worker thread time to show its toast and record the
            // crash before restartApp ends the process.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Logger.e("CrashHandler", "Error : " ,e);
        }
        restartApp();
        return true;
    }


    /**
     * 組裝 用戶信息
     * @return
     */
    private EMLogeventUserInfo buildUserInfo() {
        String tradeId;
        int tradeType;

        // A non-empty trade title selects TRADE_STOCK and an empty one TRADE_NORMAL. Any
        // exception, such as a missing service, falls back to an empty id and TRADE_NORMAL.
        try {
            tradeId = ModuleFacade.getService(TradeService.class).getTradeTitle();
            tradeType = TextUtils.isEmpty(tradeId) ? EMLogeventUserInfo.TRADE_NORMAL : EMLogeventUserInfo.TRADE_STOCK;
        } catch (Exception e) {
            tradeId = "";
            tradeType = EMLogeventUserInfo.TRADE_NORMAL;
        }

        // Stays the visitor type unless someone is logged in.
        int loginType = EMLogeventUserInfo.LOGIN_VISITOR;
        String userId = "";

        if (AccountManager.isLoggedIn()) {
            userId = AccountManager.user.getCID();

            // If a logged-in user has an empty password or user name, the stored loginType
            // preference decides: three known strings map to their own login types, and any other
            // value, including the empty default, leaves the visitor type. If both fields are
            // present, the type is normal login.
            if (TextUtils.isEmpty(AccountManager.user.getUserPswd()) || TextUtils.isEmpty(AccountManager.user.getUserName())) {
                Context context = AppContext.getContext();
                SharedPreferences settings = context.getSharedPreferences("eastmoney",
                        Context.MODE_PRIVATE);

                String type = settings.getString("loginType", "");

                if(type.equals("tencent")) {
                    loginType = EMLogeventUserInfo.LOGIN_LOGIN_QQ;
                }else if (type.equals("sina")) {
                    loginType = EMLogeventUserInfo.LOGIN_LOGIN_WEIBO;
                }else if (type.equals("weixin")) {
                    loginType = EMLogeventUserInfo.LOGIN_LOGIN_WEIXIN;
                }

            } else {
                loginType = EMLogeventUserInfo.LOGIN_LOGIN_NORMAL;
            }
        }

        EMLogeventUserInfo info = new EMLogeventUserInfo();
        info.setUserid(userId);
        info.setLogintype(loginType);
        info.setTradeID(tradeId);
        info.setTradeType(tradeType);
        info.setNum(SelfStockManager.getInstance().getCount(true));

        return info;
    }

    /**
     * 将内存快照写入日志目录下的memory.hprof
     *
     * @return 是否写入成功
     */
    public static boolean dumpHeap() {
        boolean dumped = false;
        // "mounted" is the state Environment reports when external storage is available; otherwise
        // nothing is written and false is returned.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Logger2.e("dumpHeap()", "sdCardExists=false");
        } else {
            File dir = new File(LogFactory.logDir);
            // Creates the log directory if it is absent; a path that exists but is not a directory
            // falls to the last branch and returns false.
            if (!dir.exists() && !dir.mkdirs()) {
                Logger2.e("dumpHeap()", dir + " invalid-1!");
            } else if (dir.isDirectory() && dir.exists()) {
                File hprofFile = new File(LogFactory.logDir, "memory.hprof");
                try {
                    // Asks for a collection before dumping. Any failure during the dump is logged
                    // and leaves the result false.
                    System.gc();
                    Debug.dumpHprofData(hprofFile.getAbsolutePath());
                    dumped = true;
                } catch (Throwable t) {
                    Logger2.log("dumpHeap()", "error", t);
                }
            } else {
                Logger2.e("dumpHeap()", dir + " invalid-2!");
            }
        }
        return dumped;
    }

    /**
     * Read by the toast thread when a crash happens; init overwrites it.
     */
    public static boolean showToast = false;

}
