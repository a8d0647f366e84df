package com.elveza.android.common.presenter;

import android.content.Context;

import com.elveza.android.common.view.HintView;
import com.elveza.android.common.view.HkThunderSellView;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * The HK Connect quick sell panel's trade calls: those of the buy panel, through the HK quick sell
 * presenter, so the most that may be sold is the account's usable amount of the stock.
 */
public class GGTTradeThunderSellPresenter extends GgtTradePresenter {

    public GGTTradeThunderSellPresenter(Context context, HkThunderSellView view, HintView hintView, String marketType) {
        super(marketType, new HkThunderSellPresenter(view, hintView, HkTradeDict.scdm_hk.getValue()),
                HkTradeDict.mmfx_sell.getValue());
    }
}
