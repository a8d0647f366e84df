package com.elveza.service.news.bean;

/**
 * The fields every request to the news services carries beside its own arguments: the method
 * asked for, the app's key, the client's name, version and type, a random code against replays,
 * a reserved field and the time of sending.
 */
public class NewsBaseReq {
    protected String method;
    protected String appKey;
    protected String client;
    protected String clientVersion;
    protected String clientType;
    protected String randomCode;
    protected String reserve;
    protected long timeStamp;
}
