package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * 资金流向-香港板块: the Hong Kong boards (board market 51458) with their net inflow, from the
 * Hong Kong money flow (5528); a tap opens the board.
 */
public class MFHKBKRankingListFragment extends MFAllHKRankingListFragment {

    public static MFHKBKRankingListFragment newInstance(String title, Packet2 sortField, HeaderCell.SortType sortType) {
        return init(new MFHKBKRankingListFragment(), title, null, (short) 0, new String[]{String.valueOf(51458)},
                sortType, sortField);
    }

    @Override
    protected boolean isBoardList() {
        return true;
    }
}
