package com.elribex.kaihu.model.resp;

public class CMDRespMsg extends BaseRespMsg {
    public Data data;

    public static class Data {
        public int cmd;
        public int type;
        public String from;
        /** The notice shown for command 100. */
        public String text;
        /** The business type of the step (photo, sign, hang-up), as the server writes it, e.g. "[5]". */
        public String bizText;
    }
}
