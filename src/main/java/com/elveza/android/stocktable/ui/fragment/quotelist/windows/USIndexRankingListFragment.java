/*
 * Builds the US index list page: newInstance hands its arguments unchanged to
 * HKRankingListFragment.initList, so the codes, quotes and column sort are requested exactly as
 * HKRankingListFragment does.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 美国指数: the US indexes of a board, as HKRankingListFragment asks for them. */
public class USIndexRankingListFragment extends HKRankingListFragment {

    public static USIndexRankingListFragment newInstance(String title, RequestType requestType, String[] codes,
                                 Packet2 sortField, HeaderCell.SortType sortType) {
        return initList(new USIndexRankingListFragment(), title, requestType, codes, sortField, sortType);
    }
}
