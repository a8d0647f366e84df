/*
 * Reuses the HK revocable-entrust adapter for US cancel lists; only prices that the base class
 * passes to formatPrice are changed, going through HkTradeHelper.formatDecimal4.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.List;

public class UsaRevocableEntrustAdapter extends RevocableEntrustAdapter {

    public UsaRevocableEntrustAdapter(Context context, List<RevocableEntrust> data) {
        super(context, data);
    }

    @Override
    protected String formatPrice(String price) {
        return HkTradeHelper.formatDecimal4(price);
    }

}
