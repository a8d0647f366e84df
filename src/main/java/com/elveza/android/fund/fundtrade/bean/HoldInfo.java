package com.elveza.android.fund.fundtrade.bean;

import java.util.List;

/**
 * One holding as the older holding detail page reads it: the parsed share detail
 * (FundMyDetailBean) under the names that page uses.
 */
public class HoldInfo {
    private final FundMyDetailBean detail;

    public HoldInfo(FundMyDetailBean detail) {
        this.detail = detail;
    }

    public FundMyDetailBean getDetail() {
        return detail;
    }

    public String getFundCode() { return detail.getFundCode(); }
    public void setFundCode(String fundCode) { detail.setFundCode(fundCode); }
    public String getFundName() { return detail.getFundName(); }
    public String getFundType() { return detail.getFundType() == null ? "" : detail.getFundType(); }
    public String getTotalAmount() { return detail.getTotalAmount(); }
    public String getTotalProfit() { return detail.getTotalProfit(); }
    public String getAvailableShare() { return detail.getAvailableShare(); }
    public String getAdvancedAmount() { return detail.getAdvancedAmount(); }
    public String getNavDate() { return detail.getNavdate(); }
    public String getNav() { return detail.getFundNav(); }
    public String getDailyProfit() { return detail.getDailyProfit(); }
    public String getCostPrice() { return detail.getCostPrice(); }
    public String getTotalProfitRate() { return detail.getTotalProfitRate(); }
    public String getDailyRise() { return detail.getDailyRise(); }
    public String getSevenDayRate() { return detail.getAnnual7D(); }
    public String getUnitAccrual() { return detail.getUnitAccrual(); }
    public String getUnpaidProfit() { return detail.getFloatBenefit(); }
    public boolean isRationPlanVisible() { return detail.isEnableRation(); }
    public String getRationPlanCount() { return detail.getRationPlans(); }
    public String getAppointmentPlanCount() { return detail.getAppointmentPlans(); }
    public boolean isSellable() { return detail.isEnableSh(); }
    public String getRedeemOpenDate() { return detail.getEnableShDate(); }
    public boolean isBusinTypeZero() { return detail.isEnableSg(); }
    public boolean isBusinTypeOne() { return detail.isEnableRg(); }
    public String getMinInvest() { return detail.getMinSg(); }
    public String getMinInvestForTypeOne() { return detail.getMinRg(); }

    /** The amount bought and not yet confirmed, 0 when the detail names none. */
    public Double getBuyUnconfirmedAmount() {
        return detail.getUnConfirmedBuyShare() == null ? Double.valueOf(0) : detail.getUnConfirmedBuyShare();
    }

    /** The amount sold and not yet confirmed, 0 when the detail names none. */
    public Double getSellUnconfirmedAmount() {
        return detail.getUnConfirmedSellShare() == null ? Double.valueOf(0) : detail.getUnConfirmedSellShare();
    }

    /** The ways to sell offered before the account choice (none in the share detail). */
    public List getSellChoices() {
        return null;
    }

    /** The bank cards the shares can be sold to: the detail's shares. */
    public List getSellAccounts() {
        List<FundShare> shares = detail.getShares();
        if (shares == null) {
            return null;
        }
        List<SellAccount> accounts = new java.util.ArrayList<SellAccount>();
        for (FundShare share : shares) {
            accounts.add(new SellAccount(share));
        }
        return accounts;
    }
}
