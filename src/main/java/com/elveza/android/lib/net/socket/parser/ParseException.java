package com.elveza.android.lib.net.socket.parser;

/**
 * A socket reply whose bytes don't fit the protocol's layout.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
