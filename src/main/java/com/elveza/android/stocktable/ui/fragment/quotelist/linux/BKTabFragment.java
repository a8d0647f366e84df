/*
 * Shows a ranking list of boards with one tab per BanKuaiType value, in enum order, so a tab's
 * index is the enum ordinal. Choosing a tab sets the board id for that kind, then the base class
 * marks the tab and sends the request again.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * 板块排行: the boards of one kind (全部/行业/概念/地区, a tab each) from the ranking list (5068,
 * StockType T14_BAN_KUAI_ZHUI_ZONG, the kind as the board id); a tap opens the board.
 */
public class BKTabFragment extends RankingListFragment {

    /**
     * Stays ALL only if the fragment is built without newInstance. Otherwise newInstance
     * overwrites it, and its ordinal picks the first tab selected.
     */
    protected BanKuaiType banKuaiType = BanKuaiType.ALL;

    public static BKTabFragment newInstance(BanKuaiType banKuaiType, Packet2 sortField, HeaderCell.SortType sortType) {
        BKTabFragment fragment = init(new BKTabFragment(), "板块", StockType.T14_BAN_KUAI_ZHUI_ZONG,
                banKuaiType.toValue(), null, sortType, sortField);
        fragment.banKuaiType = banKuaiType;
        return fragment;
    }

    @Override
    protected String[] tabTitles() {
        BanKuaiType[] types = BanKuaiType.values();
        String[] titles = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            titles[i] = types[i].getTitle();
        }
        return titles;
    }

    @Override
    protected int selectedTab() {
        return banKuaiType.ordinal();
    }

    @Override
    protected void selectTab(int index) {
        // Both fields must be set before super.selectTab, because that call refreshes and request
        // reads board.
        banKuaiType = BanKuaiType.values()[index];
        board = banKuaiType.toValue();
        super.selectTab(index);
    }
}
