package com.elveza.android.fund.bean.query;

import java.io.Serializable;
import java.util.List;

/**
 * A reply of the fund transfer queries (status, detail and record of the transfer-in list): the
 * funds under "Datas", null when the server sent none.
 */
public class FundSFTransferQueryBean implements Serializable {
    private int ErrCode;
    private String ErrMsg;
    private int TotalCount;
    private List<FundSFTransferQueryItem> Datas;

    public List<FundSFTransferQueryItem> getDatas() {
        return Datas;
    }

    @Override
    public String toString() {
        return "FundSFTransferQueryBean{ErrCode=" + ErrCode + ", ErrMsg='" + ErrMsg + "', TotalCount=" + TotalCount
                + ", Datas=" + Datas + "}";
    }
}
