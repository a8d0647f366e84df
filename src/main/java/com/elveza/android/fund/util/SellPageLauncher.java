/*
 * Copies the fund, card and share fields of SellParams into a new AssetsData. It then passes that
 * to FundRedemptionHelper, which starts the normal redemption for a holding.
 */
package com.elveza.android.fund.util;

import android.content.Context;

import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.SellParams;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;

/** Opens the normal sell (redemption) page for one fund and card of a holding. */
public class SellPageLauncher {

    /**
     * params must not be null, because a getter is called on it for each field.
     */
    public static void openSellPage(Context context, int businessModule, SellParams params, boolean fromHold) {
        AssetsData asset = new AssetsData();
        asset.setFundCode(params.getFundCode());
        asset.setFundName(params.getFundName());
        asset.setFundType(params.getFundType());
        // The card's last four digits fill the card number field.
        asset.setBankCardNo(params.getCardLast4());
        asset.setBankName(params.getBankName());
        asset.setShareID(params.getAccountId());
        // The maximum sell amount becomes the available volume.
        asset.setAvailableVol(params.getMaxAmount());
        FundRedemptionHelper.startNormalRedemptionForHold(context, businessModule, asset, fromHold, null);
    }
}
