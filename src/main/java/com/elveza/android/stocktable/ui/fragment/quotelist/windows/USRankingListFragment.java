/*
 * Builds the US stock ranking page: newInstance passes its arguments unchanged to
 * HKRankingListFragment.initList, so the codes, quotes and column sort are requested exactly as
 * HKRankingListFragment does.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 美股排行: a US market's or board's stocks, as HKRankingListFragment asks for them. */
public class USRankingListFragment extends HKRankingListFragment {

    public static USRankingListFragment newInstance(String title, RequestType requestType, String[] codes,
                                 Packet2 sortField, HeaderCell.SortType sortType) {
        return initList(new USRankingListFragment(), title, requestType, codes, sortField, sortType);
    }
}
