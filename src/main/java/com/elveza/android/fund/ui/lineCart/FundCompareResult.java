/*
 * Serializable response envelope that pairs an error code and message with a record count and a
 * list of FundCompareBean rows. Each field is stored and returned as given. TotalCount is set on
 * its own and nothing ties it to the size of Datas, which stays null until setDatas is called.
 */
package com.elveza.android.fund.ui.lineCart;

import java.io.Serializable;
import java.util.List;

public class FundCompareResult implements Serializable {

	//  错误码
    private int ErrCode;
    //  错误信息
    private String ErrMsg;
    //  记录的条数
    private int TotalCount;
    // 返回的数据
    private List<FundCompareBean> Datas;

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<FundCompareBean> getDatas() {
        return Datas;
    }

    public void setDatas(List<FundCompareBean> datas) {
        Datas = datas;
    }

}
