/*
 * Uploads one log-event file per intent, taking its name from the "filename" extra. It logs a
 * LogEventHelper summary and then hands the name to LogEventUploader on the IntentService worker
 * thread.
 */
package com.elveza.android.logevent.service;

import android.app.IntentService;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.LogEvent;
import com.elveza.android.logevent.upload.LogEventHelper;
import com.elveza.android.logevent.upload.LogEventUploader;
import com.elveza.android.util.LogUtils.LogUtil;

public class LogEventUpLoadService
        extends IntentService {
    public LogEventUpLoadService() {
        // Passes null as the worker thread name.
        super(null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LogEventUpLoadService(String name) {
        super(name);
        LogUtil.info(LogEvent.TAG, "LogEventUpLoadService");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(LogEvent.TAG, "LogEventUpLoadService  onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent when it restarts the service, and in that case
        // nothing is uploaded.
        if (intent == null) {
            LogUtil.error(LogEvent.TAG, "onHandleIntent() intent is null");
            return;
        }
        // The value is null when the extra is missing, and it is passed to the uploader unchanged.
        String filename = intent.getStringExtra("filename");
        LogUtil.info(LogEvent.TAG, filename + "----->" + LogEventHelper.getSummary());

        LogEventUploader.upload(filename);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(LogEvent.TAG, "LogEventUpLoadService onDestroy");
    }
}
