/*
 * Holds a raw byte body with its URL and headers and hands them out through the BaseRequest
 * overrides. Body and headers are public fields set after construction, and getLength gives 0
 * while no body is set.
 */
package com.elveza.android.network.http;

import java.util.Hashtable;
import java.util.List;

public class BinaryResponse extends BaseRequest {

    public byte[] body;
    public String url;
    public Hashtable<?, ?> headers;

    public BinaryResponse(String url) {
        this.url = url;
    }

    @Override
    public byte[] getData() {
        return body;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getLength() {
        return body == null ? 0 : body.length;
    }

    @Override
    public List<Request2> getSubRequests() {
        return null;
    }

    @Override
    public byte getType() {
        return 2;
    }

    @Override
    public Hashtable<?, ?> getHeaders() {
        return headers;
    }
}
