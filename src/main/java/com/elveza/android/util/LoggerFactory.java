package com.elveza.android.util;

/**
 * Makes loggers bound to a tag.
 */
public class LoggerFactory {

    public static Logger4 getLogger(String tag) {
        return new Logger4(tag);
    }
}
