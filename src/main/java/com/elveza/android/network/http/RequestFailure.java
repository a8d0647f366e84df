package com.elveza.android.network.http;

import java.io.UnsupportedEncodingException;

/**
 * A text request over http, as the guba, account and self-stock requests build it: the url with
 * its query, an optional form body in params (sent as a POST when set), the charset of the reply
 * and two numbers the reply handlers match on (requestType, the message type; requestCode, the
 * caller's own code). NetworkResponse takes requestType as its code and encoding as its charset.
 */
public class RequestFailure extends TextRequest {
    /** Form body ("a=1&b=2"); null sends a GET. */
    public String params;

    public String encoding = "UTF-8";

    public short requestType;

    public int requestCode;

    public RequestFailure(String url) {
        super(url);
    }

    public RequestFailure(String url, boolean gzipEnabled, boolean compressed) {
        super(url, gzipEnabled, compressed);
    }

    public boolean isPost() {
        return params != null;
    }

    @Override
    public byte[] getData() {
        if (params == null) {
            return super.getData();
        }
        try {
            return params.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            return params.getBytes();
        }
    }

    @Override
    public int getLength() {
        byte[] data = getData();
        return data == null ? 0 : data.length;
    }
}
