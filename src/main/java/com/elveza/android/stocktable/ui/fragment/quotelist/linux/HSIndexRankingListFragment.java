/*
 * Builds a tab-less ranking list through the base init with board 0 and no code list. Only
 * stockType and the sort decide the rows asked for.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.HeaderCell;

/** 沪深指数: the index list of the ranking list (5068), by sortField. */
public class HSIndexRankingListFragment extends RankingListFragment {

    /**
     * A null sortType keeps the base DESC order; a null sortField means no sort field is sent.
     */
    public static HSIndexRankingListFragment newInstance(String title, StockType stockType,
                                                         HeaderCell.SortType sortType, Packet2 sortField) {
        return init(new HSIndexRankingListFragment(), title, stockType, (short) 0, null, sortType, sortField);
    }
}
