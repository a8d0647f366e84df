package com.elribex.kaihu.model.resp;

public class LoginRespMsg extends BaseRespMsg {
    public Data data;

    public static class Data {
        public boolean success;
        /** What the server adds to a sign-in, logged by the caller. */
        public String extra;
    }
}
