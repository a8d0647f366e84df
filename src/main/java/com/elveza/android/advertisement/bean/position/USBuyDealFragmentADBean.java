/*
 * Request args for the US buy-deal page. The constructor reads a US fund id and a Hong Kong fund
 * id from the trade service, each resolved against its own ADConfig entry, plus two login flags
 * and the user id. Only pageId, the US fundId and uid go into the cache key, so the HK values and
 * the login flags do not split the cache.
 */
package com.elveza.android.advertisement.bean.position;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.advertisement.bean.net.ADRequestArgs;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.config.ADConfig;

import java.io.Serializable;

public interface USBuyDealFragmentADBean {
    class Args extends ADRequestArgs implements Serializable {
        // us
        private String uid = "";
        //us
        private final String pageId = "app_stockmk_us";
        private String fundId = "";
        private boolean fundLogin = false;  //是否登录
        //hk
        private String hkFundId = "";
        private boolean hkFundLogin = false;  //是否登录


        public Args() {
            final TradeService srv = ModuleFacade.getService(TradeService.class);
            // us
            fundId = AdUtils.resolveConfig(srv.getTradeUrl(), ADConfig.fundId);
            fundLogin = srv.isLoggedIn();  //是否登录
            // hk
            hkFundId = AdUtils.resolveConfig(srv.getAppName(), ADConfig.hkFundId);//港股参数分离
            hkFundLogin = srv.isHkEnabled();  //是否登录
            uid = com.elveza.account.AccountManager.user.getUID();
        }


        @Override
        protected String generateInnerCacheKey() {
            // With an empty fundId and uid this gives "USBuyDealFragment|app_stockmk_us||".
            return String.format("USBuyDealFragment|%s|%s|%s", pageId, fundId, uid);
        }
    }
}
