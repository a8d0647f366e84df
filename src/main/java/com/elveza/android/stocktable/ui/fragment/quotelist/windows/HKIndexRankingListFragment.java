/*
 * Builds the Hong Kong index list page: newInstance hands its arguments unchanged to
 * HKRankingListFragment.initList, so this page asks for its codes, quotes and column sort exactly
 * as HKRankingListFragment does.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 港股指数: the Hong Kong indexes of a board, as HKRankingListFragment asks for them. */
public class HKIndexRankingListFragment extends HKRankingListFragment {

    public static HKIndexRankingListFragment newInstance(String title, RequestType requestType, String[] codes,
                                 Packet2 sortField, HeaderCell.SortType sortType) {
        return initList(new HKIndexRankingListFragment(), title, requestType, codes, sortField, sortType);
    }
}
