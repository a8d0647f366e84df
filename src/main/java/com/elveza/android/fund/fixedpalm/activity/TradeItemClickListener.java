package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a record opens its detail page, styled by the query type (1 存款, 2 取款, 3 预约取款);
 * taps on the footers are ignored.
 */
class TradeItemClickListener implements AdapterView.OnItemClickListener {
    private final FundFixedTradeQueryActivity activity;

    TradeItemClickListener(FundFixedTradeQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= activity.records.size()) {
            return;
        }
        activity.navigateWithBack();
        Intent intent = new Intent(activity, FundFixedDetailTradeQueryActivity.class);
        intent.putExtra("FixedQueryBean", activity.records.get(position));
        intent.putExtra("styleFlag", activity.queryType);
        activity.startActivity(intent);
    }
}
