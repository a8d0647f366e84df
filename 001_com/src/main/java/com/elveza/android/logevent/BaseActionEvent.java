package com.elveza.android.logevent;

/**
 * Names of the timed user actions the log events record, and of their steps.
 */
public class BaseActionEvent {
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGIN_ACCOUNT = "login.account";
}
