/*
 * Reuses the second HK daily-entrust adapter for US order history; only prices that the base class
 * passes to formatPrice are changed, going through HkTradeHelper.formatDecimal4.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.DailyEntrustAdapter2;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

public class UsaDailyEntrustAdapter2 extends DailyEntrustAdapter2 {

    public UsaDailyEntrustAdapter2(Context context, List<DailyEntrust> data) {
        super(context, data);
    }

    @Override
    protected String formatPrice(String price) {
        return HkTradeHelper.formatDecimal4(price);
    }

}
