/*
 * Takes over process-wide uncaught exceptions and turns a crash into a toast, a saved report and a
 * killed process. init must run with a context before any crash, because the toast, package lookup
 * and file writes all use mContext. On a crash, handleException may first write the stack trace to
 * an SD-card text file on a background thread, then waits three seconds. It then gathers package
 * and Build fields into mDeviceCrashInfo and stores them with the trace as a private ".cr"
 * properties file. exitClient finishes the tracked activities and kills the process. The shared
 * fields content and Error_msg are filled during this sequence.
 */
package com.elveza.android.fund.util.crash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.elveza.android.analyse.AnalyseAsyncTask;
import com.elveza.android.analyse.LogEventManager;
import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.update.UpdateDialog;
import com.elveza.android.fund.util.ServerIPManager;
import com.elveza.android.fund.util.TextFileOperation;
import com.elveza.android.fund.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Crash统计：收集设备信息，保存崩溃日志文件
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {
    
    public static final String TAG = "CrashHandler";
    
    public static final boolean DEBUG = true;
    
    // 默认异常处理
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    
    // 设备及崩溃信息
    private Properties mDeviceCrashInfo = new Properties();
    private static final String VERSION_NAME = "versionName";
    private static final String VERSION_CODE = "versionCode";
    private static final String STACK_TRACE = "STACK_TRACE";
    
    // 错误报告文件后缀
    public static final String CRASH_REPORTER_EXTENSION = ".cr";
    
    // 程序Context对象
    private Context mContext;
    
    // 单例模式
    private static CrashManager INSTANCE;
    
    private final String tag = "swca-hr";
    
    String content = "";
    
    private CrashManager() {
    
    }
    
    public static CrashManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new CrashManager();
        return INSTANCE;
    }
    
    public void init(Context ctx) {
        mContext = ctx; // 获取应用程序ApplicationContext
        // The previous default handler is kept so uncaughtException can pass a crash on to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this); // 设置该CrashHandler为程序的默认处理器
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true on every path, and for a non-null throwable it ends by
        // killing the process.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        }
        
    }
    
    /**
     * 关闭当前进程
     */
    public void killProcess() {
        exitClient(mContext);
    }
    
    /**
     * 关闭所有Activity并退出进程
     * 
     * @param context
     */
    public static void exitClient(Context context) {
        // Walks FundApp.activityList from the end so the newest activities finish first; null
        // entries are skipped.
        for (int i = FundApp.activityList.size() - 1; i >= 0; i--) {
            if (FundApp.activityList.get(i) != null) {
                FundApp.activityList.get(i).finish();
            }
        }
        if (FundApp.dmsc != null) {
            FundApp.dmsc.Close(); // 关闭推送消息服务
        }
        // 重启后，重新监测网络
        FundApp.hasInitNetWork = false;
        // 重启后，首次进入为主页
        FundApp.isFirstRun = true;
        // 保存退出事件
        LogEventManager.saveEventBody(context, "0");
        
        AnalyseAsyncTask analyseTask = new AnalyseAsyncTask(context);
        analyseTask.execute("");
        // 退出
        FundApp.getFundAppInstance().exitClient();
        // 升级内存清除
        UpdateDialog.getInstance().killUpdate();
        // Kills this process by its own PID; no statement after this runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * 自定义错误处理,收集错误信息并保存,随后退出进程.
     * 
     * @param ex
     * @return 总是返回true
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return true;
        }
        ex.getLocalizedMessage();
        // The SD-card copy is written only when ServerIPManager.isShowLogIP() is true; the private
        // ".cr" file is written in either case.
        if (ServerIPManager.isShowLogIP()) {
            // 保存异常信息到SD卡
            saveExceptionToSdcard(ex);
        }
        // A Toast needs a thread with a Looper, so this worker prepares one and then loops to keep
        // the toast shown.
        new Thread() {
            
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "加载失败,请重试", Toast.LENGTH_LONG).show();
                ex.printStackTrace();
                
                Looper.loop();
            }
        }.start();
        
        try {
            // The three-second wait lets the toast appear before the process is killed; an
            // interrupt only ends the wait early.
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
           
        }
        // 收集设备参数信息
        collectCrashDeviceInfo(mContext);
        // 保存日志文件
        saveCrashInfoToFile(ex);
        // 关闭所有的activity并退出
        killProcess();
        return true;
    }
    
    /**
     * 保存到SD卡
     * 
     * @param ex
     */
    private void saveExceptionToSdcard(Throwable ex) {
        // The full trace is stored in the content field, which WriteToText reads later when its
        // thread runs.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        ex.printStackTrace(pw);
        content = sw.toString();
        GregorianCalendar calendar = new GregorianCalendar();
        StringBuilder sb = new StringBuilder();
        // The name is built from local time without zero padding, and the month is 0-based, hence
        // the +1. For example, month index 2, hour 9 and minute 5 give "_3_" in the date part and
        // "9_5_" in the time part.
        sb.append(calendar.get(Calendar.YEAR)).append("_").append(calendar.get(Calendar.MONTH) + 1).append("_")
                .append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ").append(calendar.get(Calendar.HOUR_OF_DAY))
                .append("_").append(calendar.get(Calendar.MINUTE)).append("_").append(calendar.get(Calendar.SECOND))
                .append(" ").append(calendar.get(Calendar.MILLISECOND)).append(".txt");
        String filename = sb.toString();
        WriteToText wt = new WriteToText(filename);
        wt.start();
    }
    
    /**
     * The dialog cannot be cancelled, and its only button closes it and kills the process through
     * killProcess.
     */
    public void showErrorDialog() {
        String message = "加载失败,请重试";
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        
        // 提示
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        killProcess();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public void sendPreviousReportsToServer() {
    }
    
    /**
     * Lists names in the app's private files directory that end in ".cr", the same pattern
     * saveCrashInfoToFile writes.
     */
    private String[] getCrashReportFiles(Context ctx) {
        File filesDir = ctx.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
            
        };
        return filesDir.list(filter);
    }
    
    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 返回文件名称, 便于将文件传送到服务器
     */
    private String saveCrashInfoToFile(Throwable ex) {
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        // Each chained cause is printed after the main trace, following getCause until it returns
        // null.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = info.toString();
        printWriter.close();
        mDeviceCrashInfo.put(STACK_TRACE, result);
        
        try {
            long timestamp = System.currentTimeMillis();
            // The name is "crash_" plus the current epoch milliseconds plus ".cr".
            // Properties.store writes key=value lines under a header comment made from the
            // exception message. Any failure is printed and the method returns null.
            String fileName = "crash_" + timestamp + CRASH_REPORTER_EXTENSION;
            FileOutputStream trace = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            mDeviceCrashInfo.store(trace, ex.getMessage());
            // 将错误信息 统计.
            Error_msg += "error msg : " + ex.getMessage();
            trace.flush();
            trace.close();
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    private String Error_msg = "";
    
    /**
     * Adds versionName ("not set" when null) and versionCode, then reads every declared field of
     * Build by reflection. A field whose read or toString fails is logged and skipped. A readable
     * "name : value  ." summary is appended to Error_msg.
     */
    public void collectCrashDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES); // 获取PackageInfo对象
            if (pi != null) {
                mDeviceCrashInfo.put(VERSION_NAME, pi.versionName == null ? "not set" : pi.versionName);
                mDeviceCrashInfo.put(VERSION_CODE, "" + pi.versionCode);
                // 将版本记录
                Error_msg = (Error_msg + pi.versionName) == null ? "not set" : pi.versionName + "." + pi.versionCode + ".";
            }
            
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 记录文件
        Field[] fields = Build.class.getDeclaredFields();
        String tString = "";
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                mDeviceCrashInfo.put(field.getName(), field.get(null).toString());
                // 将手机描述记录
                tString += field.getName() + " : " + field.get(null) + "  ." ;
            } catch (Exception e) {
                Log.e(TAG, "Error while collect crash info", e);
            }
        }
        // 将手机的状态记录
        Error_msg += tString;
        
        
    }
    
    /**
     * 向服务器发送错误日志
     * 
     * @param content
     */
    public static void sendErrorLogRequest(String content) {
        // Posts type "writeLog" and the text as "clientMessage", form-encoded in UTF-8, to
        // UrlParser.FUND_DO_URL. This is a blocking network call. Status 200 logs success and any
        // other status logs failure; exceptions are printed, and the connection manager is shut
        // down in every case.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httpRequest = new HttpPost(UrlParser.FUND_DO_URL);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type", "writeLog"));
            params.add(new BasicNameValuePair("clientMessage", content));
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                Logger.d("FeedBack>>>>", "发送错误日志成功!");
            } else {
                Logger.v("FeedBack>>>>", "发送错误日志失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
    
    /**
     * 将异常内容写入SD卡文件
     */
    class WriteToText extends Thread {
        /**
         * Saves the shared content field to the given file name through
         * TextFileOperation.saveTsdCard; any exception from the save is ignored.
         */
        private String mFileName;
        
        public WriteToText(String fileName) {
            this.mFileName = fileName;
        }
        
        @Override
        public void run() {
            
            try {
                sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            try {
                TextFileOperation.saveTsdCard(mFileName, content);
            } catch (Exception e) {
            }
            
        }
        
    }
}
