/*
 * Builds a tab-less ranking list through the base init with no code list, so request sends an
 * empty code array. The caller's stock type and board pick the rows.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 期权标的: the stocks that options are written on, from the ranking list (5068). */
public class UnderlyingRankingListFragment extends RankingListFragment {

    /**
     * The arguments pass through unchanged; a null sortType keeps DESC, and a null sortField sends
     * no sort field.
     */
    public static UnderlyingRankingListFragment newInstance(String title, StockType stockType, short board,
                                 HeaderCell.SortType sortType, Packet2 sortField) {
        return init(new UnderlyingRankingListFragment(), title, stockType, board, null, sortType, sortField);
    }
}
