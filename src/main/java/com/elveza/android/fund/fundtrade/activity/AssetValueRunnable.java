package com.elveza.android.fund.fundtrade.activity;

/** The total-value answer: the total shows (masked while the profile is hidden). */
class AssetValueRunnable implements Runnable {
    private final FundTradeMainFragment fragment;
    private final double totalValue;

    AssetValueRunnable(FundTradeMainFragment fragment, double totalValue) {
        this.fragment = fragment;
        this.totalValue = totalValue;
    }

    @Override
    public void run() {
        fragment.totalValueText = FundTradeMainActivity.formatAmount(totalValue);
        fragment.totalValueView.setText(fragment.hideProfile ? "****" : fragment.totalValueText);
    }
}
