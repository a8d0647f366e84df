package com.elribex.kaihu.model.resp;

public class CMDRespMsg extends BaseRespMsg {
    public Data data;

    public static class Data {
        public int cmd;
        public int type;
        public String from;
    }
}
