package com.elveza.android.common.presenter;

import com.elveza.android.common.constant.TradeConstants;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * Quick-login opening of an HK/US account, at the HK trade server (customer service F4002); the
 * key goes to the HK account in memory.
 */
public class HkVerifyPresenter extends VerifyAccountPresenter {

    @Override
    protected String getVerifyUrl() {
        return HkTradeConfigManager.getInstance().getTradeConfigUrl() + "/api/HKCustomer/F4002";
    }

    @Override
    protected int[] getTimeoutValues() {
        return TradeConstants.ONLINE_TIME_VALUES;
    }

    @Override
    protected void onQuickLoginOpened(String account, String quKey) {
        HkUser user = HkTradeAccountManager.getInstance().getCurrentUser(account);
        if (user != null) {
            user.setmQuKey(quKey);
        }
    }
}
