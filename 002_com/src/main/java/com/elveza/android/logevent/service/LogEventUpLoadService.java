/*
 * Runs queued upload jobs: each incoming intent names a file in its "filename" extra, which is
 * logged alongside LogEventInfo.describe() and passed to LogEventUploader.upload. IntentService
 * handles the intents one at a time on a worker thread.
 */
package com.elveza.android.logevent.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.elveza.android.logevent.LogEventConstants;
import com.elveza.android.logevent.core.LogEventInfo;
import com.elveza.android.logevent.core.LogEventUploader;

/**
 * 文件上传的服务
 */
public class LogEventUpLoadService extends IntentService {

	public LogEventUpLoadService() {
		super(null);
	}

	public LogEventUpLoadService(String name) {
		super(name);
		Log.e(LogEventConstants.TAG, "LogEventUpLoadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(LogEventConstants.TAG, "LogEventUpLoadService  onCreate");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// getStringExtra returns null when the extra is absent, and that null is passed on
		// unchanged to the log and the upload.
		String fileName = intent.getStringExtra("filename");
		Log.e(LogEventConstants.TAG, fileName + "----->" + LogEventInfo.describe());
		LogEventUploader.upload(fileName);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(LogEventConstants.TAG, "LogEventUpLoadService onDestroy");
	}
}
