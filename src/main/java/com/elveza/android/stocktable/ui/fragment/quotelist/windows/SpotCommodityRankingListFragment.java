package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 现货和期权: the contracts of a spot or an options market, as HKRankingListFragment asks for them. */
public class SpotCommodityRankingListFragment extends HKRankingListFragment {

    public static SpotCommodityRankingListFragment newInstance(String title, RequestType requestType, String[] codes,
                                 Packet2 sortField, HeaderCell.SortType sortType) {
        return initList(new SpotCommodityRankingListFragment(), title, requestType, codes, sortField, sortType);
    }
}
