package com.elveza.android.analyse;

import android.content.Context;
import android.os.AsyncTask;

import com.elveza.android.logevent.upload.LogEventUploader;

/**
 * Sends the usage reports that LogEventManager.saveEventBody stored (FileHelper's file) to the log
 * server off the main thread; the file is removed once the server took it and kept otherwise.
 */
public class AnalyseAsyncTask extends AsyncTask<String, Void, Boolean> {

    /** The file FileHelper writes the reports to. */
    private static final String REPORT_FILE = "myfile_z";

    private final Context context;

    public AnalyseAsyncTask(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String body = FileHelper.read(context);
        if (body == null || body.trim().length() == 0) {
            return false;
        }
        return LogEventUploader.upload(context.getFileStreamPath(REPORT_FILE).getAbsolutePath());
    }
}
