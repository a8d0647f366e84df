/*
 * Holds a portfolio list response: a result code and a message as text, list flags kept unparsed,
 * and the list of HomePortfolioData items.
 */
package com.elveza.home.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 组合列表数据
 *
 */
public class PortfolioDataList {
    // 成功状态码
    private static final int SUCCESS = 0;

    private String result;
    private String message;
    private String isList;
    private String listSize;
    private List<HomePortfolioData> listData;

    public PortfolioDataList() {

    }

    /**
     * @return the result
     */
    public int getResult() {
        // -9999 survives only when parseInt throws, so "abc" gives -9999, an empty or null result
        // gives -1, and "0" gives 0.
        int mResult = -9999;
        try {
            mResult = TextUtils.isEmpty(result) ? -1 : Integer.parseInt(result);
        } catch (Exception e) {
        }
        return mResult;
    }

    /**
     * @param result
     *            the result to set
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsList() {
        return isList;
    }

    public void setIsList(String isList) {
        this.isList = isList;
    }

    public String getListSize() {
        return listSize;
    }

    public void setListSize(String listSize) {
        this.listSize = listSize;
    }

    public List<HomePortfolioData> getListData() {
        return listData;
    }

    public void setListData(List<HomePortfolioData> listData) {
        this.listData = listData;
    }

    public boolean success() {
        // True only for code 0 with a non-null list; an empty list still counts as success, while
        // a null list fails even with code 0.
        return getResult() == SUCCESS && listData != null;
    }
}
