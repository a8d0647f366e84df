package com.elveza.android.constant;

/** Tags of the request log lines the quote tables write, and the retry flag they share. */
public class AppConstant {
    /** Set while a retried request awaits its answer; the answer's log line clears it. */
    public static volatile boolean retryPending = false;

    public static final String requestLogTag = "request";
    public static final String responseLogTag = "response";
    public static final String retryLogTag = "retry";
    public static final String retryResponseLogTag = "retry_response";
}
