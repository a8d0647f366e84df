package com.elveza.android.stocktable.ui.fragment.market;

import android.os.Bundle;

import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragment;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * 三板 list of NeeqListActivity: the NEEQ market's stocks (StockType T33_SAN_BAN) from the ranking
 * list (5068), by change, under the "titleName" argument (else "三板").
 */
public class NeeqListFragment extends RankingListFragment {

    public static NeeqListFragment newInstance() {
        return init(new NeeqListFragment(), "三板", StockType.T33_SAN_BAN, (short) 0, null,
                HeaderCell.SortType.DESC, RankingFields.rankingField);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getString("titleName") != null) {
            title = args.getString("titleName");
        }
        super.onActivityCreated(savedInstanceState);
    }
}
