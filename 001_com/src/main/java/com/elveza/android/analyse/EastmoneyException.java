/*
 * A checked exception that can carry an integer status code beside the usual message and cause.
 * Constructors that take a statusCode store it, the others leave it at -1, and setStatusCode can
 * change it later, so a catcher calls getStatusCode to tell a given code from the default.
 */
package com.elveza.android.analyse;

import cn.jiajixin.nuwa.Hack;

public class EastmoneyException extends Exception {

    private static final long serialVersionUID = 475022994858770424L;
    /**
     * Stays -1 unless a status-taking constructor or setStatusCode sets it; for example, new
     * EastmoneyException("timeout") reports -1, while new EastmoneyException("timeout", 408)
     * reports 408.
     */
    private int statusCode = -1;

    public EastmoneyException() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public EastmoneyException(int statusCode) {
        this.statusCode = statusCode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public EastmoneyException(Exception cause) {
        super(cause);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public EastmoneyException(String msg) {
        super(msg);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public EastmoneyException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public EastmoneyException(String msg, Exception cause) {
        super(msg, cause);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public EastmoneyException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Overloads that take Exception and Throwable exist side by side; a call passing an Exception
     * binds to the more specific Exception overload, and both hand the cause to the superclass in
     * the same way.
     */
    public EastmoneyException(String msg, Throwable cause) {
        super(msg, cause);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public EastmoneyException(Throwable cause) {
        super(cause);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
