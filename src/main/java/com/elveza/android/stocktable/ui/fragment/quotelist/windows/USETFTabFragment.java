package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * 美国ETF: a tab per kind of US ETF (全部, 大盘指数, 行业指数, 大宗商品, 外汇, 债券), each the
 * members of its board, as HKRankingListFragment asks for them. The board codes are this app's
 * own.
 */
public class USETFTabFragment extends HKRankingListFragment {

    static final String[] TAB_TITLES = {"全部", "大盘指数", "行业指数", "大宗商品", "外汇", "债券"};
    static final String[] TAB_BOARDS = {"MK0230", "MK0231", "MK0232", "MK0233", "MK0234", "MK0235"};

    protected int tab;

    public static USETFTabFragment newInstance(int tab, Packet2 sortField, HeaderCell.SortType sortType) {
        USETFTabFragment fragment = initList(new USETFTabFragment(), "美国ETF", RequestType.T2_BAN_KUAI,
                null, sortField, sortType);
        fragment.tab = tab >= 0 && tab < TAB_TITLES.length ? tab : 0;
        return fragment;
    }

    @Override
    protected String[] tabTitles() {
        return TAB_TITLES;
    }

    @Override
    protected int selectedTab() {
        return tab;
    }

    @Override
    protected void selectTab(int index) {
        tab = index;
        codes = new String[]{TAB_BOARDS[index]};
        super.selectTab(index);
    }
}
