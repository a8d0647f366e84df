package com.elveza.android.fund.bean.cancel;

import com.elveza.android.fund.bean.fundtrade.TradeResultBean;

import org.json.JSONObject;

/** An accepted index-fund cancel, as its result screen shows it (under the cancel chain's key). */
public class CancelResultBean extends TradeResultBean {
    public static final String EXTRA_RESULT = CancelPreviewBean.EXTRA_INFO;

    private String fundKey;

    /** The answer's Data; the fund's name and code come from the preview where the answer lacks them. */
    public void fillFromJson(JSONObject data, CancelPreviewBean preview) {
        parse(data);
        if (confirmName == null || confirmName.length() == 0) {
            confirmName = preview.getFundName();
        }
        if (confirmCode == null || confirmCode.length() == 0) {
            confirmCode = preview.getFundCode();
        }
    }

    /** "code|name" of the fund cancelled. */
    public void setFundKey(String fundKey) {
        this.fundKey = fundKey;
    }
}
