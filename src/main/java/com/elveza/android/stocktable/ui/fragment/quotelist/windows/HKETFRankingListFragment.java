package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 香港ETF: the Hong Kong ETFs of the named boards, as HKRankingListFragment asks for them. */
public class HKETFRankingListFragment extends HKRankingListFragment {

    public static HKETFRankingListFragment newInstance(String title, RequestType requestType, String[] codes,
                                 Packet2 sortField, HeaderCell.SortType sortType) {
        return initList(new HKETFRankingListFragment(), title, requestType, codes, sortField, sortType);
    }
}
