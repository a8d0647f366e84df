package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of the detail's rich-ad request: a result code (0 for success) and the ad rows.
 */
public class FundDetailRichAdDataBean implements Serializable {

    private int ResultCode;
    private List<FundDetailRichAdBean> Datas;

    public int getResultCode() {
        return ResultCode;
    }

    public List<FundDetailRichAdBean> getDatas() {
        return Datas;
    }
}
