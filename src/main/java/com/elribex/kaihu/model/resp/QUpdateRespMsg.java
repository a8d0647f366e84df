/*
 * Same shape as EnqueueRespMsg: a rank and size in data.
 */
package com.elribex.kaihu.model.resp;

public class QUpdateRespMsg extends BaseRespMsg {
    public Data data;

    public static class Data {
        public int rank;
        public int size;
    }
}
