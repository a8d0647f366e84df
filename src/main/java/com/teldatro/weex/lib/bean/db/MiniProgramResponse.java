/*
 * Response with a result code, a message and one flat list of mini program entries, exposed
 * through getters only.
 */
package com.teldatro.weex.lib.bean.db;

import java.util.List;

public class MiniProgramResponse {

    private int resultCode;
    private String resultMessage;
    private List<MiniProgramEntity> datas;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public List<MiniProgramEntity> getDatas() {
        return datas;
    }

}
