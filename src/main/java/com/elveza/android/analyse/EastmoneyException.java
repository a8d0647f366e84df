/*
 * Checked exception that can carry an integer status code alongside a message and/or cause, where
 * the code stays -1 unless a constructor or the setter supplies one.
 */
package com.elveza.android.analyse;

public class EastmoneyException extends Exception {
    private static final long serialVersionUID = 475022994858770424L;
    /**
     * The value -1 means no status code was given; only the three constructors taking an int, and
     * setStatusCode, replace it.
     */
    private int statusCode = -1;

    /**
     * Constructs a EastmoneyException with the specified status code.
     *
     * @param statusCode the status code
     */
    public EastmoneyException(int statusCode) {
        this.statusCode = statusCode;
    }

    public EastmoneyException(String msg) {
        super(msg);
    }

    public EastmoneyException(Exception cause) {
        super(cause);
    }

    public EastmoneyException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public EastmoneyException(String msg, Exception cause) {
        super(msg, cause);
    }

    public EastmoneyException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    /**
     * When the argument's static type is an Exception, Java picks the more specific Exception
     * overloads over these Throwable ones; both reach the same superclass constructor.
     */
    public EastmoneyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public EastmoneyException() {

    }

    public EastmoneyException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Return the status code
     *
     * @return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
