package com.elveza.android.logevent.upload;

import com.elveza.android.logevent.LogEventConfig;

/**
 * State of the usage-log upload, for the upload service's log line.
 */
public class LogEventHelper {

    /** e.g. "url=https://logs.example/api, test=false". */
    public static String getSummary() {
        return "url=" + LogEventConfig.detailUrl + ", test=" + LogEventConfig.testEnvironment;
    }
}
