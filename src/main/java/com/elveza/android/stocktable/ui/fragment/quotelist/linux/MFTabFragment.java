package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * 资金流向: a market's stocks, or the boards of one kind (a tab per kind), with their main net
 * inflow, from the ranking list (5068), sorted by sortField (the money flow unless a link names
 * another column); the list starts at the given row.
 */
public class MFTabFragment extends RankingListFragment {

    protected BanKuaiType banKuaiType;

    public static MFTabFragment newInstance(String title, StockType stockType, int startRow, Packet2 sortField,
                                            HeaderCell.SortType sortType) {
        MFTabFragment fragment = init(new MFTabFragment(), title, stockType, (short) 0, null, sortType, sortField);
        fragment.start = (short) startRow;
        return fragment;
    }

    public static MFTabFragment newInstance(String title, StockType stockType, BanKuaiType banKuaiType, int startRow,
                                            Packet2 sortField, HeaderCell.SortType sortType) {
        MFTabFragment fragment = newInstance(title, stockType, startRow, sortField, sortType);
        fragment.banKuaiType = banKuaiType;
        fragment.board = banKuaiType.toValue();
        return fragment;
    }

    @Override
    protected boolean showsMoneyFlow() {
        return true;
    }

    @Override
    protected String[] tabTitles() {
        if (banKuaiType == null) {
            return null;
        }
        BanKuaiType[] types = BanKuaiType.values();
        String[] titles = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            titles[i] = types[i].getTitle();
        }
        return titles;
    }

    @Override
    protected int selectedTab() {
        return banKuaiType == null ? 0 : banKuaiType.ordinal();
    }

    @Override
    protected void selectTab(int index) {
        banKuaiType = BanKuaiType.values()[index];
        board = banKuaiType.toValue();
        super.selectTab(index);
    }
}
