/*
 * Fills one real-portfolio ranking row per RPfDetailInfo. The place comes from the row's position,
 * so it shows the list order, not a server rank.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.List;

/**
 * Rows of a real portfolios' ranking: the place (1-based), the portfolio's name and its return
 * ("--" where the server gives none), captioned with the owner's label of the return.
 */
class RankListAdapter extends BaseListAdapter<RPfDetailInfo> {

    /**
     * Used only to read the caption string resource.
     */
    private final Fragment owner;

    RankListAdapter(Fragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    /**
     * Only forwards to setData; it adds no copying or notifying of its own.
     */
    public void setDataList(List<RPfDetailInfo> dataList) {
        setData(dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_rpf_rank;
    }

    /**
     * The place is position + 1, so position 0 shows "1". A rate of "12.5" shows "12.5%", and an
     * empty or null rate shows "--". The caption is the same string on every row.
     */
    @Override
    public void bindView(View convertView, RPfDetailInfo item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_rpf_rank_no)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.pf_tv_rpf_rank_name)).setText(item.getZuheName());
        ((TextView) convertView.findViewById(R.id.pf_tv_rpf_rank_rate_name)).setText(owner.getString(R.string.pf_all_profit));
        ((TextView) convertView.findViewById(R.id.pf_tv_rpf_rank_rate))
                .setText(TextUtils.isEmpty(item.getYkRate()) ? "--" : item.getYkRate() + "%");
    }
}
