package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 期货商品: the contracts of a futures market or a board, as HKRankingListFragment asks for them. */
public class CommodityRankingListFragment extends HKRankingListFragment {

    public static CommodityRankingListFragment newInstance(String title, RequestType requestType, String[] codes,
                                 Packet2 sortField, HeaderCell.SortType sortType) {
        return initList(new CommodityRankingListFragment(), title, requestType, codes, sortField, sortType);
    }
}
