/*
 * Reuses the HK history-deal list adapter for US trades; every value the base class passes to
 * formatValue goes through HkTradeHelper.formatDecimal4.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HistoryDealAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.service.hk.trade.bean.HistoryDeal;

import java.util.List;

public class UsaHistoryDealAdapter extends HistoryDealAdapter {

    public UsaHistoryDealAdapter(Context context, List<HistoryDeal> data) {
        super(context, data);
    }

    @Override
    protected String formatValue(String value) {
        return HkTradeHelper.formatDecimal4(value);
    }

}
