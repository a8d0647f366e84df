package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 可融资标的: the Hong Kong stocks of a board that may be bought on margin, in the server's order. */
public class HKMarginTradeListFragment extends HKRankingListFragment {

    public static HKMarginTradeListFragment newInstance(String title, RequestType requestType, String[] codes,
                                                        HeaderCell.SortType sortType) {
        return initList(new HKMarginTradeListFragment(), title, requestType, codes, null, sortType);
    }
}
