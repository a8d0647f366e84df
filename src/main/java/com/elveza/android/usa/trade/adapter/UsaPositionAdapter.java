/*
 * Reuses the HK position list adapter for US holdings; every value the base class passes to
 * formatValue goes through HkTradeHelper.formatDecimal4.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.service.hk.trade.bean.Position;

import java.util.List;

public class UsaPositionAdapter extends HkPositionAdapter {

    public UsaPositionAdapter(Context context, List<Position> list) {
        super(context, list);
    }

    @Override
    protected String formatValue(String value) {
        return HkTradeHelper.formatDecimal4(value);
    }

}
