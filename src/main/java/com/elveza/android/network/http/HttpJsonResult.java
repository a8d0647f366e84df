package com.elveza.android.network.http;

/** A JSON answer to a request, with the request's id and the answer's text. */
public class HttpJsonResult extends PacketResponse {
    public int requestId;
    public String content;

    public HttpJsonResult(int requestId, String content) {
        this.requestId = requestId;
        this.content = content;
    }
}
