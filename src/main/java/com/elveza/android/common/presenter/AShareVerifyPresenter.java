package com.elveza.android.common.presenter;

import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

/**
 * Quick-login opening of an A-share account, at the trade host (customer service F4002); the key
 * becomes the account's rapid key, in memory and in the saved account list.
 */
public class AShareVerifyPresenter extends VerifyAccountPresenter {

    @Override
    protected String getVerifyUrl() {
        return TradeAppConfig.hostUrl + "/api/Customer/F4002";
    }

    @Override
    protected int[] getTimeoutValues() {
        return MarketCodes.REFRESH_INTERVALS;
    }

    @Override
    protected void onQuickLoginOpened(String account, String quKey) {
        User user = UserInfo.getInstance().getCurrentUser(account);
        if (user != null) {
            user.setmRapidKey(quKey);
            TradeLocalManager.saveTradeFuncNumber(AppContext.getContext(), account, user.getKhmc(), user.getmToken(), quKey);
        }
    }
}
