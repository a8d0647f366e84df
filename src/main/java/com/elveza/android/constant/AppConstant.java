package com.elveza.android.constant;

/** Tags of the request log lines the quote tables write, and the retry flag they share. */
public class AppConstant {
    /** Set while a retried request awaits its answer; the answer's log line clears it. */
    public static volatile boolean retryPending = false;

    public static final String requestLogTag = "request";
    public static final String responseLogTag = "response";
    public static final String retryLogTag = "retry";
    public static final String retryResponseLogTag = "retry_response";

    /** The log tag and line of the stock group's timed resend, and the last such line written. */
    public static final String LOG_TAG = "AppConstant";
    public static final String AUTO_SEND_MSG = "auto send";
    public static volatile String lastSendMsg;
}
