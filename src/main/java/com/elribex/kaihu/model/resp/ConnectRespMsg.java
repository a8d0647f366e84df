/*
 * Socket reply whose data holds a sessionId besides the code and message.
 */
package com.elribex.kaihu.model.resp;

public class ConnectRespMsg extends BaseRespMsg {
    public Data data;

    public static class Data {
        public String sessionId;
    }
}
