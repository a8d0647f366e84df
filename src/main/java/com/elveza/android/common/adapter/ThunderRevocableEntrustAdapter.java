package com.elveza.android.common.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.List;

/**
 * The revocable orders of the quick revoke panel: the HK list rows with only their revoke button;
 * prices keep three decimals for the HK market and two for the US market.
 */
public class ThunderRevocableEntrustAdapter extends RevocableEntrustAdapter {

    private boolean hkMarket = true;

    public ThunderRevocableEntrustAdapter(Context context, List<RevocableEntrust> datas) {
        super(context, datas);
        setShowChangeOrder(false);
    }

    public void setHkMarket(boolean hkMarket) {
        this.hkMarket = hkMarket;
    }

    public void setRevokeListener(RevocableActionListener listener) {
        setListener(listener);
    }

    @Override
    protected String formatPrice(String price) {
        return hkMarket ? super.formatPrice(price) : DecimalUtils.truncateScale(price, 2);
    }
}
