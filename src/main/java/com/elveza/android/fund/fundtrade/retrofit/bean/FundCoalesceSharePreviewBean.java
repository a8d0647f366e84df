/*
 * Holds the same OutShares and InShares pair of SharesBean lists as FundCoalesceShareBean, without
 * remark, help URL or tips; both lists stay null until set, and getters hand back the stored lists
 * themselves.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 合并份额预览页的数据
 * <p>
 * "InShares": [...],
 * "OutShares": [{...}],
 */
public class FundCoalesceSharePreviewBean implements Serializable{
    /**
     * 转出的数据
     */
    private List<SharesBean> OutShares;
    /**
     * 转入的数据
     */
    private List<SharesBean> InShares;

    public List<SharesBean> getOutShares() {
        return OutShares;
    }

    public void setOutShares(List<SharesBean> outShares) {
        OutShares = outShares;
    }

    public List<SharesBean> getInShares() {
        return InShares;
    }

    public void setInShares(List<SharesBean> inShares) {
        InShares = inShares;
    }
}
