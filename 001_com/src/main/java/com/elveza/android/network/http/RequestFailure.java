package com.elveza.android.network.http;

/**
 * A text request over http, as the guba, account and self-stock requests build it: the url with
 * its query, an optional form body in params (sent as a POST when set), the charset of the reply
 * and two numbers the reply handlers match on (requestType, the message type; requestCode, the
 * caller's own code).
 */
public class RequestFailure {
    public String url;

    /** Form body ("a=1&b=2"); null sends a GET. */
    public String params;

    public String encoding = "UTF-8";

    public short requestType;

    public int requestCode;

    public boolean gzipEnabled;

    public boolean compressed;

    public RequestFailure(String url) {
        this.url = url;
    }

    public RequestFailure(String url, boolean gzipEnabled, boolean compressed) {
        this.url = url;
        this.gzipEnabled = gzipEnabled;
        this.compressed = compressed;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPost() {
        return params != null;
    }
}
