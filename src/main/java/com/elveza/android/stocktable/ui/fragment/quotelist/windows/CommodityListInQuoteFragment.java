package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;

import java.util.Map;

/**
 * 商品列表 inside the quote home's commodity tab (能源化工, 金属钢材, 农产品): the named codes
 * (Map "codes", a String[]) in the order named, at most "request_count" rows, under "title_name";
 * with any other params the list is empty.
 */
public class CommodityListInQuoteFragment extends HKRankingListFragment {

    private String moreLogEventId;
    private int requestCount = PAGE_SIZE;

    public static CommodityListInQuoteFragment newInstance(Object params) {
        CommodityListInQuoteFragment fragment = initList(new CommodityListInQuoteFragment(), "",
                RequestType.T1_ZI_XUAN, new String[0], null, null);
        if (params instanceof Map) {
            Map map = (Map) params;
            if (map.get("codes") instanceof String[]) {
                fragment.codes = (String[]) map.get("codes");
            }
            if (map.get("request_count") instanceof Integer) {
                fragment.requestCount = (Integer) map.get("request_count");
            }
            if (map.get("title_name") instanceof String) {
                fragment.title = (String) map.get("title_name");
            }
        }
        if (fragment.codes.length > fragment.requestCount) {
            String[] first = new String[fragment.requestCount];
            System.arraycopy(fragment.codes, 0, first, 0, first.length);
            fragment.codes = first;
        }
        return fragment;
    }

    /** The event logged when the list's "more" is tapped. */
    public void setMoreLogEventId(String moreLogEventId) {
        this.moreLogEventId = moreLogEventId;
    }
}
