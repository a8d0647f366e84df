/*
 * Binds virtual-portfolio ranking rows. Each row's value is picked by the item's own masterValue.
 * A tap opens the detail with the pf type of the current rankType.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.service.portfolio.bean.PfRankType;
import com.elveza.service.portfolio.bean.VPfRankItem;

/**
 * Rows of a virtual-portfolio ranking: the name and the ranked value (win rate for masterValue
 * "164010", max retrace for "164011", the rate otherwise). A tap opens the portfolio's detail.
 */
public class PfRankTypeAdapter extends BaseListAdapter<VPfRankItem> {
    /**
     * Not final: setRankType swaps it, and each row's listener reads it only when tapped, so a
     * change reaches rows already on screen.
     */
    private PfRankType rankType;

    public PfRankTypeAdapter(Context context, PfRankType rankType) {
        super(context);
        this.rankType = rankType;
    }

    public void setRankType(PfRankType rankType) {
        this.rankType = rankType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_rank;
    }

    @Override
    public void bindView(View convertView, final VPfRankItem item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_rank_name)).setText(item.getZuheName());
        // Chosen by the item's masterValue, not by rankType; a null or other masterValue falls to
        // the rate, and a null value shows "--" instead of a "%" suffix.
        String value;
        if ("164010".equals(item.getMasterValue())) {
            value = item.getWinPrecent();
        } else if ("164011".equals(item.getMasterValue())) {
            value = item.getMaxRetraceRate();
        } else {
            value = item.getRateForApp();
        }
        ((TextView) convertView.findViewById(R.id.pf_tv_rank_value)).setText(value == null ? "--" : value + "%");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openDetail(v.getContext(), rankType.getPfType(), item.getZjzh());
            }
        });
    }
}
