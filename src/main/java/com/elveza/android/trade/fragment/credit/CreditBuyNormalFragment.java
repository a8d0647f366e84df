/*
 * The regular credit buy screen. It labels the action button, supplies a CreditBuyNormalPresenter,
 * and turns the middle text into a link that opens the collateral stock list as an H5 page in the
 * trade module.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.presenter.CreditBuyNormalPresenter;
import com.elveza.android.common.presenter.CreditTradePresenter;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.trade.R;
import com.elveza.home.config.TradeGlobalConfigManager;

public class CreditBuyNormalFragment extends CreditBuyBaseFragment {

    @Override
    protected void initViews() {
        super.initViews();
        actionButton.setText(getString(R.string.trade_credit_buy));
        TextView middleTv = (TextView) mRootView.findViewById(R.id.middle_tv);
        middleTv.setText(getString(R.string.trade_credit_click_query_collateral_stock));
        middleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle carries the URL resolved by TradeGlobalConfigManager, islogin "1" and
                // tradeflag "webh5", and ModuleFacade.openPage hands it to the trade module.
                Bundle bundle = new Bundle();
                //跳转到h5可担保证券界面
                bundle.putString("url", TradeGlobalConfigManager.getInstance().resolveTradeUrl("/MarginSearch/CollateralList_App"));
                bundle.putString("islogin", "1");
                bundle.putString("tradeflag", "webh5");
                ModuleFacade.openPage(mActivity, ModuleNames.tradeModule, bundle);
            }
        });
    }

    /**
     * CreditBuyBaseFragment.initPresenter calls this, and each call returns a new presenter.
     */
    @Override
    public CreditTradePresenter createPresenter() {
        return new CreditBuyNormalPresenter();
    }
}
