package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragment;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.stock.bean.Stock;

/**
 * 期权: the options written on one stock (StockType T32_GE_GU_QI_QUAN, the stock's code as the
 * list's code) from the ranking list (5068), by change.
 */
public class OptionMainFragment extends RankingListFragment {

    public static OptionMainFragment newInstance(Stock stock) {
        return init(new OptionMainFragment(), stock.getStockName() + "期权", StockType.T32_GE_GU_QI_QUAN,
                (short) 0, new String[]{stock.getStockCodeWithMarket()}, HeaderCell.SortType.DESC,
                RankingFields.rankingField);
    }
}
