package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 外汇: the exchange rates of a market or a board, as HKRankingListFragment asks for them. */
public class ForeignExchangeRankingListFragment extends HKRankingListFragment {

    public static ForeignExchangeRankingListFragment newInstance(String title, RequestType requestType, String[] codes,
                                 Packet2 sortField, HeaderCell.SortType sortType) {
        return initList(new ForeignExchangeRankingListFragment(), title, requestType, codes, sortField, sortType);
    }
}
