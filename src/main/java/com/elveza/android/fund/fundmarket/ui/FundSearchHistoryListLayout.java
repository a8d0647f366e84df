/*
 * Reuses the hot-search list layout to display search history, accepting a list of any subtype of
 * the hot-search bean.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.fund.retrofit.bean.FundHotSearchBean;

import java.util.List;

public class FundSearchHistoryListLayout extends FundHotSearchListLayout {

    public FundSearchHistoryListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FundSearchHistoryListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundSearchHistoryListLayout(Context context) {
        super(context);
    }

    /**
     * Overridden only to carry the deprecation mark; it forwards unchanged to the parent.
     */
    @Override
    @Deprecated
    public void setHotSearchList(List<FundHotSearchBean> mHotSearchList) {
        super.setHotSearchList(mHotSearchList);
    }

    /**
     * The cast copies nothing and compiles with an unchecked warning; the inherited setter
     * receives the same list object the caller passed.
     */
    public void setSearchHistoryList(List<?extends FundHotSearchBean> mHistorySearchList) {
        setHotSearchList((List<FundHotSearchBean>)mHistorySearchList);
    }
}
