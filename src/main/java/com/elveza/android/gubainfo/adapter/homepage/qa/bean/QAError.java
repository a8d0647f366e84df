package com.elveza.android.gubainfo.adapter.homepage.qa.bean;

/**
 * The row the user home's Q&A list shows in place of its items when they can't be shown: the
 * code (0 no data, 1 network error) and the message to show.
 */
public class QAError {
    private int errorCode;
    private String errorMessage;

    public QAError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
