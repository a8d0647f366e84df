/*
 * Holds the reply for merging shares: a remark text, a help page URL, a list of ListTip entries,
 * and two SharesBean lists, OutShares and InShares, whose field names match the keys in the sample
 * in the class comment. Every field starts null, each setter replaces the stored value outright,
 * and each getter returns the stored list itself rather than a copy.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.io.Serializable;
import java.util.List;

/**
 * 合并份额的数据
 * <p>
 * "HelpUrl": "...",
 * "InShares": [...],
 * "ListTips": [...],
 * "OutShares": [{...}],
 * "RemarkDesc": "注:可以合并同一持仓单元内的交易委托份额。"
 */
public class FundCoalesceShareBean implements Serializable{
    /**
     * 备注
     */
    private String RemarkDesc;
    /**
     * 帮助页面
     */
    private String HelpUrl;
    /**
     * 提示数据
     */
    private List<ListTip> ListTips;
    /**
     * 转出的数据
     */
    private List<SharesBean> OutShares;
    /**
     * 转入的数据
     */
    private List<SharesBean> InShares;

    public String getRemarkDesc() {
        return RemarkDesc;
    }

    public void setRemarkDesc(String remarkDesc) {
        RemarkDesc = remarkDesc;
    }

    public String getHelpUrl() {
        return HelpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        HelpUrl = helpUrl;
    }

    public List<ListTip> getListTips() {
        return ListTips;
    }

    public void setListTips(List<ListTip> listTips) {
        ListTips = listTips;
    }

    /**
     * OutShares and InShares use the same SharesBean type; nothing here pairs their entries or
     * checks that their sizes agree.
     */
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
