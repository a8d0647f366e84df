/*
 * Uncaught-exception hook that saves or sends crash data and then hands the crash to the handler
 * that was installed before it. init stores the context and an optional extra-data provider,
 * remembers the current default handler and installs this instance in its place. When a thread
 * dies, report chooses a path by process. The main process stores crash and extra info through
 * ErrorReporter, the upload process writes a crash JSON file and uploads it at once, and any other
 * process goes through Tracker.reportException.
 */
package com.elveza.android.lib.tracking.crash;

import android.content.Context;

import com.elveza.android.lib.tracking.TrackBuilder;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.data.CrashEntity;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.support.ErrorReporter;
import com.elveza.android.lib.tracking.support.ProcessUtils;
import com.elveza.android.lib.tracking.upload.UploadPaths;
import com.elveza.android.lib.tracking.upload.UploadSender;
import com.elveza.android.lib.tracking.upload.store.CrashFileStore;

import java.io.File;
import java.util.HashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;
    private TrackBuilder.DataProvider extraDataProvider;
    private static CrashHandler instance;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context ctx, TrackBuilder.DataProvider provider) {
        this.appContext = ctx;
        this.extraDataProvider = provider;
        // The previous handler is captured before being replaced, so uncaughtException can pass
        // each crash on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // When no default handler existed at init time, nothing is reported and the crash is not
        // passed on.
        if (this.defaultHandler != null) {
            try {
                this.report(throwable);
            } finally {
                this.defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    private void report(Throwable throwable) {
        if (throwable == null)
            return;
        if (ProcessUtils.isMainProcess(appContext)) {
            HashMap<String, Object> extraData = null;
            // With no provider, as when Tracker.initCore passes null, extraData stays null when it
            // reaches buildExtraInfo.
            if (extraDataProvider != null) {
                extraData = extraDataProvider.getExtraData();
            }

            // Extra info is saved only once the builder has a page tag; the crash info on the next
            // line is saved either way.
            if(Tracker.getManager().getPageTag() != null)   {
                ErrorReporter.saveExtraInfo(appContext, ErrorReporter.buildExtraInfo(extraData), false);
            }
            ErrorReporter.saveCrashInfo(appContext, ErrorReporter.buildCrashInfo(throwable));
            TrackLog.log("handleException:MainProcess");
        } else if (ProcessUtils.isUploadProcess()) {
            CrashEntity crashData = CrashFileStore.createCrashEntity(throwable.toString(), StringUtils.getStackTrace(throwable));
            // The file is placed in the upload crash directory under a name from buildFileName(0),
            // then uploaded right away by the next lines.
            String fileName = UploadPaths.getCrashDir() + StringUtils.buildFileName(0);
            CrashFileStore.writeFile(fileName, crashData.toJson());
            UploadSender.uploadBreakdownFile(new File(fileName));
            TrackLog.log("handleException:uploadProcess");
        } else {
            Tracker.reportException(appContext,throwable);
            TrackLog.log("handleException:childProcess");
        }
    }
}
