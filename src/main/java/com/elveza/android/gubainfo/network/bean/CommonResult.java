package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * The common frame of a guba server reply: rc the result code (1 is success), me the message,
 * re the raw result text, count the total, error the error text.
 */
public class CommonResult implements Serializable {

    protected int rc;
    protected String me;
    protected String re;
    protected int count;
    protected String error;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
