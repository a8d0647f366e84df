/*
 * Lets the user pick the fund to transfer into for a super conversion, and turns each list
 * interaction reported by the base screen into an analytics click or context event. getIntentData
 * builds one FundTransferDelegate from this activity, takes the transfer source and bank info from
 * it, and keeps the source's fund code as fundSource. When a fund is chosen, the same delegate
 * opens the confirmation step with those values and the chosen transfer mode. Every other override
 * only logs an event and calls no super method.
 */
package com.elveza.android.fund.fundtrade.activity.transfer.almighty;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundtrade.activity.base.FundBaseTransferFundSelectActivity;
import com.elveza.android.fund.fundtrade.bean.FundTransferable;
import com.elveza.android.fund.fundtrade.util.FundTransferDelegate;

public class FundTransferAlmightBuyActivity extends FundBaseTransferFundSelectActivity {
    /**
     * Event labels indexed by tab position; onTabSelected logs the one matching the tab index it
     * receives.
     */
    private String[] tabEventLabels = {
            "zrjj.label.1msale",
            "zrjj.label.browse",
            "zrjj.label.favor"
    };
    /**
     * One label per ranking period, from index 0 (one week) to 6 (three years), in the same order
     * as the period list in FundTransferHotFragment, whose popup selection index arrives through
     * setCurrentTab.
     */
    private String[] rankGroups = {
            "zrjj.rank.1w",
            "zrjj.rank.1m",
            "zrjj.rank.3m",
            "zrjj.rank.6m",
            "zrjj.rank.1y",
            "zrjj.rank.2y",
            "zrjj.rank.3y"
    };
    private FundTransferDelegate transferHelper;
    private FundTransferable transferable;

    @Override
    protected void getIntentData() {
        // The delegate is kept for onFundSelected, so getIntentData must run before any fund is
        // selected.
        transferHelper = new FundTransferDelegate(this);
        transferable = transferHelper.getTransferable();
        this.bankInfo = transferHelper.getBankInfo();
        // With a null transferable fundSource keeps its previous value, and onFundSelected still
        // passes the null on.
        if (transferable != null) {
            this.fundSource = transferable.getFundCode();
        }
    }

    @Override
    protected void initView() {
        // Assigned before super.initView(), so tradeTitle already holds this value while the base
        // initView runs.
        this.tradeTitle = "选择转入基金";
        super.initView();
    }

    @Override
    public void onFundSelected(FundInfo fundInfo, String transferMode) {
        transferHelper.goToTransferConfirm(transferable, fundInfo, bankInfo, transferMode);
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Indexes at or beyond the array length log nothing instead of throwing.
        if (tabIndex < tabEventLabels.length) {
            EventLogger.logClick(this, tabEventLabels[tabIndex]);
        }
    }

    @Override
    public void handleBack() {
        EventLogger.logClick(this, "zrjj.nav.return");
    }

    @Override
    public void showSearchMode() {
        EventLogger.logClick(this, "zrjj.search");

    }

    @Override
    public void refreshList() {
        EventLogger.logClick(this, "zrjj.rank.default");
    }

    @Override
    public void onSearchCleared() {
        EventLogger.logClick(this, "zrjj.rank.cancel");
    }

    @Override
    public void onKeywordChanged(String fundCode) {
        // Like the five context-event overrides below it, logs its argument as event context under
        // a fixed label and changes no state.
        EventLogger.logContextEvent(this, "zrjj.1msale.pz", "5", fundCode);
    }

    @Override
    public void onFundCodeSelected(String fundCode) {
        EventLogger.logContextEvent(this, "zrjj.1msale.btn.zr", "5", fundCode);
    }

    @Override
    public void setSearchHint(String hint) {
        EventLogger.logContextEvent(this, "zrjj.browse.pz", "5", hint);
    }

    @Override
    public void onTransferTypeChanged(String bizType) {
        EventLogger.logContextEvent(this, "zrjj.browse.btn.zr", "5", bizType);
    }

    @Override
    public void onFundNameChanged(String fundName) {
        EventLogger.logContextEvent(this, "zrjj.favor.pz", "5", fundName);
    }

    @Override
    public void onFundTypeChanged(String fundType) {
        EventLogger.logContextEvent(this, "zrjj.favor.btn.zr", "5", fundType);
    }

    @Override
    public void setCurrentTab(int tabIndex) {
        // Uses the same bounds check as onTabSelected, against the seven ranking labels.
        if (tabIndex < rankGroups.length) {
            EventLogger.logClick(this, rankGroups[tabIndex]);
        }
    }
}
