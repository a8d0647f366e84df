/*
 * One page of the sub-account ranking reply. pageNum and totalCount stay as strings, so callers
 * must parse them.
 */
package com.elveza.android.fund.centralis.bean;

import java.io.Serializable;
import java.util.List;

public class FundSubAccRankBean implements Serializable {
    private String pageNum;
    /**
     * Null when the reply carries no "result".
     */
    private List<FundSubAccRankItemBean> result;
    private String totalCount;

    public String getPageNum() {
        return pageNum;
    }

    public List<FundSubAccRankItemBean> getResult() {
        return result;
    }

    public String getTotalCount() {
        return totalCount;
    }

}
