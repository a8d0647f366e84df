package com.elveza.android.fund.fundtrade.bean;

import java.util.ArrayList;
import java.util.List;

/** One page of a holding's trade records and the count of all its records. */
public class TradePage {
    private final PagedTradeList page;

    public TradePage(PagedTradeList page) {
        this.page = page;
    }

    public List getList() {
        return page == null || page.getItems() == null ? new ArrayList() : page.getItems();
    }

    public int getTotalCount() {
        return page == null ? 0 : page.getTotalCount();
    }
}
