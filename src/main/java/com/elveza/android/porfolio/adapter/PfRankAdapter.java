/*
 * Fills ranking rows with each real portfolio's name and profit rate ("%" appended, "--" when
 * null). Each row's tap hands its account to PfNavigator.openDetail.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

/**
 * Rows of a real-portfolio ranking: the name and the profit rate. A tap opens the real
 * portfolio's detail (pf_type 2).
 */
public class PfRankAdapter extends BaseListAdapter<RPfDetailInfo> {

    public PfRankAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_rank;
    }

    @Override
    public void bindView(View convertView, final RPfDetailInfo item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_rank_name)).setText(item.getZuheName());
        ((TextView) convertView.findViewById(R.id.pf_tv_rank_value)).setText(item.getYkRate() == null ? "--" : item.getYkRate() + "%");
        // Replaced on every bind so a reused row opens this row's portfolio; the context comes
        // from the tapped view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openDetail(v.getContext(), 2, item.getZjzh());
            }
        });
    }
}
