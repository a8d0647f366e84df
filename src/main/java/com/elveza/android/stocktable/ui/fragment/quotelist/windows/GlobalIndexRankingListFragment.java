package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 全球指数: the world's indexes of a market or a board, as HKRankingListFragment asks for them. */
public class GlobalIndexRankingListFragment extends HKRankingListFragment {

    public static GlobalIndexRankingListFragment newInstance(String title, RequestType requestType, String[] codes,
                                 Packet2 sortField, HeaderCell.SortType sortType) {
        return initList(new GlobalIndexRankingListFragment(), title, requestType, codes, sortField, sortType);
    }
}
