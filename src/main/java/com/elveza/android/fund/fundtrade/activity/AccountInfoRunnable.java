/*
 * Holds one account answer's values and applies them to the trade-home fragment in run. The
 * constructor only stores them. run sets text and visibility on the fragment's views, stores
 * formatted amounts in its text fields, and fills the four product cards. It then reorders the
 * cards and reapplies the profile mask.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.view.View;

/**
 * The account answer on the trade home: points, coupons and bank cards of the wallet, the advanced
 * (loaning) amount, the total, the four product cards (活期宝, 基金, 定期宝, 指数宝; funded cards first),
 * and the high-end and asset-certificate rows; a hidden profile stays masked.
 */
class AccountInfoRunnable implements Runnable {
    private final FundTradeMainFragment f;
    private final String point, cardCoupons, hqbDailyBenifitDate, hqbTips, dqbTips, zsbTips, ptjjTips, gdlcTips, zcsTips;
    private final double advancedAmount, totalValue, hqbValue, hqbDailyBenifit, dqbValue, fixedBagfdProfit,
            zsbValue, zsbBenifit, fundValue, totalFdProfit, gdlcShares, zcsAsset;

    AccountInfoRunnable(FundTradeMainFragment f, String point, String cardCoupons, double advancedAmount,
                        double totalValue, double hqbValue, String hqbDailyBenifitDate, double hqbDailyBenifit,
                        String hqbTips, double dqbValue, double fixedBagfdProfit, String dqbTips, double zsbValue,
                        double zsbBenifit, String zsbTips, double fundValue, double totalFdProfit, String ptjjTips,
                        double gdlcShares, String gdlcTips, double zcsAsset, String zcsTips) {
        this.f = f;
        this.point = point;
        this.cardCoupons = cardCoupons;
        this.advancedAmount = advancedAmount;
        this.totalValue = totalValue;
        this.hqbValue = hqbValue;
        this.hqbDailyBenifitDate = hqbDailyBenifitDate;
        this.hqbDailyBenifit = hqbDailyBenifit;
        this.hqbTips = hqbTips;
        this.dqbValue = dqbValue;
        this.fixedBagfdProfit = fixedBagfdProfit;
        this.dqbTips = dqbTips;
        this.zsbValue = zsbValue;
        this.zsbBenifit = zsbBenifit;
        this.zsbTips = zsbTips;
        this.fundValue = fundValue;
        this.totalFdProfit = totalFdProfit;
        this.ptjjTips = ptjjTips;
        this.gdlcShares = gdlcShares;
        this.gdlcTips = gdlcTips;
        this.zcsAsset = zcsAsset;
        this.zcsTips = zcsTips;
    }

    @Override
    public void run() {
        f.walletPoint.setText(point);
        f.walletCard.setText(cardCoupons);
        // The bank card count is read from the fragment, not passed in with the other values.
        f.walletBankcard.setText(String.valueOf(f.bankCount));
        // The formatted amount goes into a fragment field; this method does not set it on a view.
        f.loaningText = FundTradeMainActivity.formatAmount(advancedAmount);
        // The loaning row shows only for a strictly positive amount; zero or a negative amount
        // hides it.
        f.loaningLayout.setVisibility(advancedAmount > 0 ? View.VISIBLE : View.GONE);
        f.totalValueText = FundTradeMainActivity.formatAmount(totalValue);
        // The first card's note joins the daily-benefit date and hqbTips with one space between
        // them.
        f.cardTypeOne.setData(hqbValue, hqbDailyBenifit, hqbDailyBenifitDate + " " + hqbTips);
        f.cardTypeTwo.setData(fundValue, totalFdProfit, ptjjTips);
        f.cardTypeThree.setData(dqbValue, fixedBagfdProfit, dqbTips);
        f.cardTypeFour.setData(zsbValue, zsbBenifit, zsbTips);
        f.gdlcBalanceText = FundTradeMainActivity.formatAmount(gdlcShares);
        // The balance and its empty hint are shown one at a time: a positive share count shows the
        // balance, otherwise the hint shows gdlcTips.
        f.gdlcBalance.setVisibility(gdlcShares > 0 ? View.VISIBLE : View.GONE);
        f.gdlcNoneHint.setVisibility(gdlcShares > 0 ? View.GONE : View.VISIBLE);
        f.gdlcNoneHint.setText(gdlcTips);
        f.zcsBalanceText = FundTradeMainActivity.formatAmount(zcsAsset);
        // The asset-certificate row follows the same rule, keyed on zcsAsset.
        f.zcsBalance.setVisibility(zcsAsset > 0 ? View.VISIBLE : View.GONE);
        f.zcsNoneHint.setVisibility(zcsAsset > 0 ? View.GONE : View.VISIBLE);
        f.zcsNoneHint.setText(zcsTips);
        // Sorting runs only after all four cards have their data, because the order depends on
        // those balances.
        f.sortCardsByBalance();
        // Applied last so the mask covers every value written above.
        f.applyHideProfile(f.hideProfile);
    }
}
