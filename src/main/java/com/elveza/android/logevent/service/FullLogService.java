/*
 * Copies the device's logcat output into a rolling log file. The static initializer attaches a
 * size-capped file appender to the log4j logger behind `logger`, but only when `logger` is a
 * Log4jLogger. onHandleIntent first kills logcat processes found in `ps` output, then starts a
 * fresh logcat and forwards each line to `logger`. The volatile `running` flag is shared by both
 * paths: set when handling starts, cleared in onDestroy, and checked by the read loop after each
 * line.
 */
package com.elveza.android.logevent.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.LogUtils.AppLogger;
import com.elveza.android.util.LogUtils.Log4jLogger;
import com.elveza.android.util.LogUtils.LoggerFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class FullLogService
        extends IntentService {
    /**
     * Written by the worker thread and by onDestroy, so it is volatile to make the stop visible
     * across threads.
     */
    public static volatile boolean running;
    public static AppLogger logger = LoggerFactory.getLogger("FullLogService");

    static {
        running = false;
        if ((logger instanceof Log4jLogger)) {
            try {
                String loggerPath = LoggerFactory.logDir + "full_log/" + "full_log.txt";
                Logger rootLogger = ((Log4jLogger) logger).getLogger();
                // The appender appends to an existing file instead of truncating it, and writes
                // only the message plus a newline, so logcat's own timestamps stay the line
                // prefix.
                RollingFileAppender fullLogFileAppender = new RollingFileAppender(new PatternLayout("%m%n"), loggerPath, true);
                fullLogFileAppender.setName("FullLogService-appender");
                // Keeps at most five backups of about 5128KB each, so the capture occupies at most
                // six files.
                fullLogFileAppender.setMaxBackupIndex(5);
                fullLogFileAppender.setMaxFileSize("5128KB");
                fullLogFileAppender.setEncoding("utf-8");
                fullLogFileAppender.setImmediateFlush(true);
                // Lines go only to this appender and never reach appenders of ancestor loggers.
                rootLogger.setAdditivity(false);
                rootLogger.setLevel(Level.INFO);
                rootLogger.addAppender(fullLogFileAppender);
            } catch (Exception e) {
                // On failure the service still runs, and lines go wherever `logger` already sends
                // them.
                Logger.getLogger("FullLogService").error("FullLogService cinit error! ", e);
            }
        }
    }

    public FullLogService() {
        super("FullLogService");
        Log.i("FullLogService", "new instance");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FullLogService", "onCreate");
    }

    private void killLegacyLogcat() {
        // Group 1 is a user column starting with u and group 2 the number after it, the PID; for
        // example "u0_a12  1234 ... /system/bin/logcat" yields user u0_a12 and pid 1234.
        Pattern logcatPattern = Pattern.compile("(u\\S+)\\s+(\\d+).+\\s/system/bin/logcat\\b");
        Process p = null;
        BufferedReader reader = null;
        try {
            p = Runtime.getRuntime().exec("ps");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream(),"utf-8"));
            String buffer;
            while ((buffer = reader.readLine()) != null) {
                Matcher m = logcatPattern.matcher(buffer);
                if (m.find()) {
                    String user = m.group(1);
                    String pid = m.group(2);
                    try {
                        Process killProcess = Runtime.getRuntime().exec("kill " + pid);
                        // Each kill finishes before the next `ps` line is read, and a failed kill
                        // only logs and leaves the loop running.
                        killProcess.waitFor();
                        killProcess.destroy();
                        Logger.getLogger("FullLogService").info("killed:" + "(" + user + ")" + pid);
                    } catch (Exception e) {
                        Logger.getLogger("FullLogService").error("killLegacyLogcat error! " + "(" + user + ")" + pid, e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.getLogger("FullLogService").error("killLegacyLogcat error! ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.getLogger("FullLogService").error("killLegacyLogcat close error! ", e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        running = true;
        Process logcatProcesser = null;
        try {
            // Removes logcat processes from earlier runs so that only the one started next feeds
            // the file.
            killLegacyLogcat();
            // The threadtime format prefixes each line with date, time, pid, tid and priority.
            ProcessBuilder pb = new ProcessBuilder(new String[]{"/system/bin/logcat", "-v", "threadtime"});
            logcatProcesser = pb.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcatProcesser.getInputStream(), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                logger.info(line);
                // Checked only after a line is logged, and readLine blocks, so a stop takes effect
                // only when another line arrives or the stream ends.
                if (!running) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.getLogger("FullLogService").error("onHandleIntent error! ", e);
        } finally {
            // Stops the child logcat so it does not outlive the handler.
            if (logcatProcesser != null) {
                logcatProcesser.destroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        Log.i("FullLogService", "onDestroy");
    }
}
