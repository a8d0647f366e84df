/*
 * Sends a throwable to the remote exception log with its full stack trace text, then reports the
 * session info under the same tag. logError is the only entry point.
 */
package com.elveza.android.fund.centralis.util.log;

import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.logevent.LogEventSession;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionLogger {

    /**
     * The summary sent is "message!!!throwable", or just the throwable's string form when message
     * is null ("null" if the throwable is null too).
     */
    public static void logError(String TAG, String message, Throwable throwable, AppLogSessionInfo info) {
        String stackTrace = stackTraceToString(throwable);
        LogEventSender.sendExceptionLog(TAG, message == null ?
                        String.valueOf(throwable) : (message + "!!!" + String.valueOf(throwable)),
                stackTrace);
        LogEventSession.report(TAG, info);
    }


    private static String stackTraceToString(Throwable e) {
        if (e == null) {
            return null;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        Throwable currentException = e;
        printWriter.append("错误信息=");
        // Writes a fixed prefix, then the trace of the throwable and of each cause in turn. A null
        // throwable returns null before any writer is made.
        while (currentException != null) {
            currentException.printStackTrace(printWriter);
            currentException = currentException.getCause();
        }
        printWriter.close();
        return stringWriter.toString();
    }
}
