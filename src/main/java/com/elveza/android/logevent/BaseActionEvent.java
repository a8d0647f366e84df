package com.elveza.android.logevent;

/**
 * Names of the timed user actions the log events record, and of their steps.
 */
public class BaseActionEvent {
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGIN_ACCOUNT = "login.account";

    /** The login action and its steps: account check, verify code, self stocks, user power. */
    public static final String LOGIN = EVENT_LOGIN;
    public static final String STEP_ACCOUNT = "account";
    public static final String STEP_VERIFY_CODE = "verifycode";
    public static final String STEP_SELF_STOCK = "selfstock";
    public static final String STEP_USER_POWER = "userpower";
}
