/*
 * Reuses the HK daily-entrust list adapter for US orders; every value the base class passes to
 * formatValue goes through HkTradeHelper.formatDecimal4.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.DailyEntrustAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

public class UsaDailyEntrustAdapter extends DailyEntrustAdapter {

    public UsaDailyEntrustAdapter(Context context, List<DailyEntrust> data) {
        super(context, data);
    }

    @Override
    protected String formatValue(String value) {
        return HkTradeHelper.formatDecimal4(value);
    }

}
