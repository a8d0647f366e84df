/*
 * Reuses the HK daily-deal list adapter for US trades; every value the base class passes to
 * formatValue goes through HkTradeHelper.formatDecimal4.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.DailyDealAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.service.hk.trade.bean.DailyDeal;

import java.util.List;

public class UsaDailyDealAdapter extends DailyDealAdapter {

    public UsaDailyDealAdapter(Context context, List<DailyDeal> data) {
        super(context, data);
    }

    @Override
    protected String formatValue(String value) {
        return HkTradeHelper.formatDecimal4(value);
    }

}
