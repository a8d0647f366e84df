/*
 * Hooks a fund detail page part implements: receive a FundDetail, react to refresh, resume and
 * pause, save and restore FundDetailState, and reset.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;

public interface FundDetailContract{
    void setDetail(FundDetail fundDetail);

    void onRefresh();

    void onResume();

    void onPause();

    void onSaveState(FundDetailFragment.FundDetailState fundDetailState);

    void onRestoreState(FundDetailFragment.FundDetailState fundDetailState);

    void reset();
}
