package com.elribex.kaihu.model.resp;

public class LoginRespMsg extends BaseRespMsg {
    public Data data;

    public static class Data {
        public boolean success;
    }
}
