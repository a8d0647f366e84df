package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * 债券列表: a market's 债券 (a stock type), or the members of the named boards (StockType
 * T43_BK_ZIXUAN with board codes), from the ranking list (5068).
 */
public class BoundRankingListFragment extends RankingListFragment {

    public static BoundRankingListFragment newInstance(String title, StockType stockType, HeaderCell.SortType sortType,
                                 Packet2 sortField) {
        return init(new BoundRankingListFragment(), title, stockType, (short) 0, null, sortType, sortField);
    }

    public static BoundRankingListFragment newInstance(String title, StockType stockType, String[] boardCodes,
                                 HeaderCell.SortType sortType, Packet2 sortField) {
        return init(new BoundRankingListFragment(), title, stockType, (short) 0, boardCodes, sortType, sortField);
    }
}
