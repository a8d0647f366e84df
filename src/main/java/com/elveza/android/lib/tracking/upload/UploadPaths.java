/*
 * Holds the upload limits and builds the on-device directory paths under ServerConfig's base dir;
 * UploadSender appends a service index to the per-service directories and appends the three name
 * constants to each service base URL as the endpoint.
 */
package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.ServerConfig;

public class UploadPaths {

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, computed in long.
     */
    public static final long ONE_DAY_MILLIS = 1000L * 60L * 60L * 24L;
    public static final int MAX_RETRY_COUNT = 3;
    public static final int MAX_CRASH_LENGTH = 4000;
    public static final int MAX_EVENTS_PER_FILE = 100;

    public static final String RECORDS_DIR = "records";
    public static final String BREAKDOWNS_DIR = "breakdowns";
    public static final String NEW_USERS_DIR = "new_users";

    public static String getLogDir(){
        return ServerConfig.getBaseDir() + ".tracking/log/";
    }

    public static String getCrashDir(){
        return ServerConfig.getBaseDir() + ".tracking/crash/";
    }

    public static String getFirstVisitDir(){
        return ServerConfig.getBaseDir() + ".tracking/firstVisit/";
    }

    public static String getServiceRecordsDir(){
        return ServerConfig.getBaseDir() + ".tracking/addService/records/";
    }

    public static String getServiceCrashDir(){
        return ServerConfig.getBaseDir() + ".tracking/addService/crash/";
    }

    public static String getServiceNewUserDir(){
        return ServerConfig.getBaseDir() + ".tracking/addService/newUser/";
    }

}
