/*
 * Builds a tab-less ranking list through the base init with no code list, so request sends an
 * empty code array. This class's simple name names the socket job.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 两网及退市: the delisted and old-system stocks, from the ranking list (5068). */
public class DelistRanklingListFragment extends RankingListFragment {

    /**
     * The caller's stock type and board pass through unchanged.
     */
    public static DelistRanklingListFragment newInstance(String title, StockType stockType, short board,
                                 HeaderCell.SortType sortType, Packet2 sortField) {
        return init(new DelistRanklingListFragment(), title, stockType, board, null, sortType, sortField);
    }
}
