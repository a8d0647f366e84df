/*
 * Implements TradeService by answering each lookup from app-wide singletons and fixed classes.
 * Each class getter returns one fixed activity or fragment class, the state checks read UserInfo
 * and HkTradeAccountManager, and the string getters return values from UserInfo, HomeHkUsaConfig
 * or TradeAppConfig. The open and tryOpen methods hand off to NoticeUtils, using notice 1 with the
 * A-share market type and notice 103 with the HK market type. The tryOpen variants show their
 * notice only when NoticeUtils reports it as not yet shown.
 */
package com.elveza.android.trade.thunder;

import android.content.Context;

import com.elveza.android.common.fragment.HkThunderBuyFragment;
import com.elveza.android.common.fragment.HkThunderRevokeFragment;
import com.elveza.android.common.fragment.HkThunderSellFragment;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.api.ThunderNoticeListener;
import com.elveza.android.trade.api.TradeService;
import com.elveza.android.trade.fragment.GGTTradeThunderBuyFragment;
import com.elveza.android.trade.fragment.GGTTradeThunderSellFragment;
import com.elveza.android.trade.fragment.LandTradeThunderBuyFragment;
import com.elveza.android.trade.fragment.LandTradeThunderSellFragment;
import com.elveza.android.trade.fragment.TradeThunderCancelOrderFragment;
import com.elveza.android.trade.fragment.TradeThunderSellBuyFragment;
import com.elveza.android.trade.h5.TradeH5Activity;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.LinkedHashMap;

public class ThunderTradeProvider implements TradeService {

    @Override
    public Class getEntryClass() {

        return TradeH5Activity.class;
    }

    @Override
    public boolean isLoginRequired() {

        // Returns whether the A-share user held by UserInfo is available.
        return UserInfo.getInstance().isUserAvailable();
    }

    @Override
    public Class getHkEntryClass() {

        return HkTradeLoginActivity.class;
    }

    @Override
    public boolean isAShareOpen() {

        try {

            // A flag value of "1" on the HK user grants access at once, before the time check.
            if ("1".equals(HkTradeAccountManager.getInstance().getUser().getmSfhqsshq())) {
                return true;
            }

            long currentTimeMillis = System.currentTimeMillis();
            long beforeTimeMillis = HkTradeLocalManager.getAccountTime(AppContext.getContext());
            // Elapsed time since the stored account time. The 30L keeps the limit in long
            // arithmetic, since 30 days is 2,592,000,000 ms, past the int maximum. A stored time
            // of 0 or below, a stored time in the future, or more than 30 days elapsed all return
            // false.
            long t = currentTimeMillis - beforeTimeMillis;
            // 30天内
            if (!(beforeTimeMillis > 0 && t > 0 && t <= 30L * 24 * 60 * 60 * 1000))
                return false;

        } catch (Exception e) {
            // Any exception on the way, such as a missing HK user, is answered with false rather
            // than propagated.
            return false;
        }
        return true;
    }

    @Override
    public String getTradeTitle() {

        return UserInfo.getInstance().getCustomID();
    }

    @Override
    public String getTradeUrl() {

        return UserInfo.getInstance().getKeyFunc();
    }

    @Override
    public String getAccountType() {

        return HomeHkUsaConfig.getInstance2().getHkLinkUrl();
    }

    @Override
    public Class getHkEntryClass2() {

        return HkThunderBuyFragment.class;
    }

    @Override
    public Class getUsaEntryClass() {

        return HkThunderSellFragment.class;
    }

    @Override
    public Class getLoginClass() {

        return TradeThunderSellBuyFragment.class;
    }

    @Override
    public Class getHomeClass() {

        return GGTTradeThunderBuyFragment.class;
    }

    @Override
    public Class getPositionClass() {

        return GGTTradeThunderSellFragment.class;
    }

    @Override
    public Class getOrderClass() {

        return LandTradeThunderBuyFragment.class;
    }

    @Override
    public Class getBuyClass() {

        return LandTradeThunderSellFragment.class;
    }

    @Override
    public Class getSellClass() {

        return TradeThunderCancelOrderFragment.class;
    }

    @Override
    public Class getQueryClass() {

        return HkThunderRevokeFragment.class;
    }

    @Override
    public boolean isSupported() {

        LinkedHashMap<String, User> userHashMap = UserInfo.getInstance().getUserHashMap();
        // A null or empty A-share account map counts as unsupported.
        return userHashMap != null && !userHashMap.isEmpty();
    }

    @Override
    public boolean isEnabled() {

        return HkTradeAccountManager.getInstance().isUserAvailable();
    }

    @Override
    public boolean isOpenable() {

        // A null or empty HK account map counts as not openable.
        LinkedHashMap<String, HkUser> userHashMap = HkTradeAccountManager.getInstance().getUserHashMap();
        return userHashMap != null && !userHashMap.isEmpty();
    }

    @Override
    public String getAccountName() {

        return TradeAppConfig.tradeBaseUrl;
    }

    @Override
    public void openTradeWithCallback(Context context, ThunderNoticeListener listener) {

        // Shows notice 1 with the A-share market type every time, without the isShown check that
        // tryOpenLogin makes.
        NoticeUtils.getInstance().showNotice(context, 1, true, NoticeUtils.MarketType.A, listener);
    }

    @Override
    public boolean tryOpenLogin(Context context, ThunderNoticeListener listener) {

        // Shows the notice only when NoticeUtils has not shown notice 1 yet; the return value
        // tells the caller whether this call showed it.
        if (!NoticeUtils.getInstance().isShown(1)) {
            NoticeUtils.getInstance().showNotice(context, 1, true, NoticeUtils.MarketType.A, listener);
            return true;
        }
        return false;
    }

    @Override
    public void openLogin(Context context, ThunderNoticeListener listener) {

        // Unlike tryOpenHk, this shows notice 103 unconditionally.
        NoticeUtils.getInstance().showNotice(context, 103, true, NoticeUtils.MarketType.HK, listener);
    }

    @Override
    public boolean tryOpenHk(Context context, ThunderNoticeListener listener) {

        if (!NoticeUtils.getInstance().isShown(103)) {
            NoticeUtils.getInstance().showNotice(context, 103, true, NoticeUtils.MarketType.HK, listener);
            return true;
        }
        return false;
    }

    @Override
    public void openTrade(Context context) {

        // Delegates entirely to NoticeUtils.handleNotices for the given context.
        NoticeUtils.getInstance().handleNotices(context);
    }

    @Override
    public void openStock(Context mContext, String stockCode, String stockName, String stockType) {

        // Only saves the code, name and type through TradeLocalManager; this method opens nothing
        // itself.
        TradeLocalManager.saveTradeFuncNumber(mContext, stockCode, stockName, stockType);
    }
}
