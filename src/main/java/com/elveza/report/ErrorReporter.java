package com.elveza.report;

import com.elveza.android.util.Logger3;

/** Collects error reports of the quote screens (what failed, and on which servers) in the error log. */
public class ErrorReporter {

    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    /** Writes one report: a tag (may be empty) and its text. */
    public void report(String tag, String detail) {
        Logger3.error("ErrorReporter", (tag == null || tag.length() == 0 ? "" : tag + ": ") + detail);
    }
}
