package com.elveza.android.stocktable.ui.fragment.market;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.BKTabFragment;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * 板块排行 of BKRankingActivity: the board tabs of BKTabFragment, opened on the tab of the
 * "bkIndex" argument (a byte, the BanKuaiType's place: 0 全部, 1 行业, 2 概念, 3 地区; another
 * value opens 全部); the title bar's back calls the listener the activity gives.
 */
public class BKRankingFragment extends BKTabFragment {

    private View.OnClickListener onBackClickListener;

    public BKRankingFragment() {
        title = "板块";
        stockType = StockType.T14_BAN_KUAI_ZHUI_ZONG;
        sortType = HeaderCell.SortType.DESC;
        sortField = RankingFields.rankingField;
    }

    public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        byte bkIndex = args == null ? 0 : args.getByte("bkIndex");
        BanKuaiType[] types = BanKuaiType.values();
        banKuaiType = bkIndex >= 0 && bkIndex < types.length ? types[bkIndex] : BanKuaiType.ALL;
        board = banKuaiType.toValue();
        super.onActivityCreated(savedInstanceState);
        if (onBackClickListener != null) {
            titleBar.setLeftOnClickListener(onBackClickListener);
        }
    }
}
