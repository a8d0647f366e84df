/*
 * Implements the trade service interface by delegating to app-wide singletons: user info for
 * A-share account state, the HK account manager and local store for HK state, config managers for
 * entries and URLs, and a notice helper for reminder pop-ups. Most Class getters return a fixed
 * fragment class that no runtime state affects. The notice methods pair id 1 with market A and id
 * 103 with market HK. logout hands the context back to the same helper through releaseContext.
 */
package com.elveza.android.trade.thunder;

import android.content.Context;

import com.elveza.android.entry.config.item.action.MessageAction;
import com.elveza.android.entry.config.item.action.MessageActionBuilder;
import com.elveza.android.common.fragment.HkThunderBuyFragment;
import com.elveza.android.common.fragment.HkThunderRevokeFragment;
import com.elveza.android.common.fragment.HkThunderSellFragment;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.TradeNavigator;
import com.elveza.android.trade.listener.TradeCallback;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.trade.fragment.LandTradeThunderBuyFragment;
import com.elveza.android.trade.fragment.LandTradeThunderSellFragment;
import com.elveza.android.trade.fragment.TradeThunderCancelOrderFragment;
import com.elveza.android.trade.fragment.TradeThunderSellBuyFragment;
import com.elveza.android.trade.fragment.credit.CreditThunderBuyFinancingFragment;
import com.elveza.android.trade.fragment.credit.CreditThunderBuyGuaranteeFragment;
import com.elveza.android.trade.fragment.credit.CreditThunderBuyRepayFragment;
import com.elveza.android.trade.fragment.credit.CreditThunderRevokeFragment;
import com.elveza.android.trade.fragment.credit.CreditThunderSellGuaranteeFragment;
import com.elveza.android.trade.fragment.credit.CreditThunderSellLendFragment;
import com.elveza.android.trade.fragment.credit.CreditThunderSellRepayFragment;
import com.elveza.android.trade.fragment.GGTTradeThunderBuyFragment;
import com.elveza.android.trade.fragment.GGTTradeThunderSellFragment;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.plugin.Plugin;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.LinkedHashMap;

/**
 * 快速交易
 * 
 */
public class ThunderTradeAdapter implements TradeService {

	@Override
	public boolean isTradeEnabled() {
		return UserInfo.getInstance().isUserAvailable();
	}

	@Override
	public String getTradeTitle() {
		return UserInfo.getInstance().getCustomID();
	}

	@Override
	public String getTradeUrl() {
		return UserInfo.getInstance().getKeyFunc();
	}

	/**
	 * The seven getters from here to getUsaLoginActivityClass each return one fixed fragment
	 * class, whatever the account state.
	 */
	@Override
	public Class getLoginActivityClass() {
		return TradeThunderSellBuyFragment.class;
	}

	@Override
	public Class getMainActivityClass() {
		return GGTTradeThunderBuyFragment.class;
	}

	@Override
	public Class getHkLoginActivityClass() {
		return GGTTradeThunderSellFragment.class;
	}

	@Override
	public Class getHkMainActivityClass() {
		return LandTradeThunderBuyFragment.class;
	}

	@Override
	public Class getCreditLoginActivityClass() {
		return LandTradeThunderSellFragment.class;
	}

	@Override
	public Class getCreditMainActivityClass() {
		return TradeThunderCancelOrderFragment.class;
	}

	@Override
	public Class getUsaLoginActivityClass() {
		return HkThunderRevokeFragment.class;
	}

	/**
	 * Opens nothing; it only stores key, value and type through
	 * TradeLocalManager.saveTradeFuncNumber with the given context.
	 */
	@Override
	public void launchUrl(Context context, String key, String value, String type) {
		TradeLocalManager.saveTradeFuncNumber(context, key, value, type);
	}

	/**
	 * Returns true at once when getmSfhqsshq() is "1". Otherwise it needs a positive stored
	 * account time, a positive elapsed time since then, and an elapsed time no greater than the
	 * constant below. Any exception while reading, such as from the user lookup, is swallowed and
	 * gives false.
	 */
	@Override
	public boolean isSimulationMode() {
		try {
			String hkUserHqsshq = HkTradeAccountManager.getInstance().getUser().getmSfhqsshq();
			// 查看是否开通港股行情权限
			if ("1".equals(hkUserHqsshq)) {
				return true;
			} else {
				// Both values are in milliseconds. A stored time later than now gives a negative
				// remain and fails the check.
				long account_time = HkTradeLocalManager.getAccountTime(AppContext.getContext());
				long remain = (System.currentTimeMillis() - account_time);
				// -1702967296L 为 30 天毫秒数按 int 溢出后的值
				if (account_time > 0 && remain > 0 && remain <= -1702967296L) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public String getTradeChannel() {
		return HomeHkUsaConfig.getInstance2().getHkLinkUrl();
	}

	/**
	 * Looks up the "grid_hk_newstock" entry in the HK/USA config, builds its action with defaults
	 * and runs it. If the builder returns null, nothing happens.
	 */
	@Override
	public void launchLogin(Context context) {
		TradeEntryCommonItem item = HomeHkUsaConfig.getInstance2().lookUpItem("grid_hk_newstock");
		MessageAction action = new MessageActionBuilder(item).withDefaults().build();
		if (action != null) {
			action.execute(context);
		}
	}

	/**
	 * 是否登录了A股
	 * 
	 * @return true = 登录
	 */
	@Override
	public boolean isLoggedIn() {
		// A null map and an empty map both count as not logged in.
		LinkedHashMap<String, User> userHashMap = UserInfo.getInstance().getUserHashMap();
		return userHashMap != null && !userHashMap.isEmpty();
	}

	/**
	 * 是否登录了港股
	 * 
	 * @return true = 登录
	 */
	@Override
	public boolean isOpenAccountEnabled() {
		return HkTradeAccountManager.getInstance().isUserAvailable();
	}

	/**
	 * 港股是否有登录的账户
	 * 
	 * @return true = 登录
	 */
	@Override
	public boolean isHkEnabled() {
		// As in isLoggedIn, a null or empty HK user map gives false.
		LinkedHashMap<String, HkUser> userHashMap = HkTradeAccountManager.getInstance().getUserHashMap();
		return userHashMap != null && !userHashMap.isEmpty();
	}

	/**
	 * 港股fundid
	 */
	@Override
	public String getAppName() {
		return HkTradeAccountManager.getInstance().getCurrentFundId();
	}

	/**
	 * 港股买入
	 */
	@Override
	public Class getUsaMainActivityClass() {
		return HkThunderBuyFragment.class;
	}

	/**
	 * 港股卖出
	 */
	@Override
	public Class getSettingsActivityClass() {
		return HkThunderSellFragment.class;
	}

	@Override
	public String getTradeScheme() {
		return TradeGlobalConfigManager.tradeBaseUrl;
	}

	/**
	 * 沪深未收提醒
	 */

	@Override
	public void launchLoginWithCallback(Context context, TradeCallback tradeCallback) {
		// Refreshes notice id 1 for market A unconditionally and passes the callback on.
		// loginWithCallback, by contrast, refreshes only while some notice is not closable.
		NoticeUtils.getInstance().refresh(context, 1, true, NoticeUtils.MarketType.A,
				tradeCallback);
	}

	/**
	 * 沪深有未收的提醒显示
	 */

	@Override
	public boolean loginWithCallback(Context context, TradeCallback tradeCallback) {
		// Refreshes only when isAllClosable(1) is false. A true result tells the caller a refresh
		// was started with its callback; false means nothing was started.
		if (!NoticeUtils.getInstance().isAllClosable(1)) {
			NoticeUtils.getInstance().refresh(context, 1, true, NoticeUtils.MarketType.A,
					tradeCallback);
			return true;
		}
		return false;
	}

	/**
	 * 港股未收提醒
	 */

	@Override
	public void startTradeWithCallback(Context context, TradeCallback tradeCallback) {
		NoticeUtils.getInstance().refresh(context, 103, true, NoticeUtils.MarketType.HK, tradeCallback);

	}

	/**
	 * 港股有未收的提醒显示
	 */
	@Override
	public boolean tryLogin(Context context, TradeCallback tradeCallback) {
		// Same pattern as loginWithCallback, but with id 103 and market HK.
		if (!NoticeUtils.getInstance().isAllClosable(103)) {
			NoticeUtils.getInstance().refresh(context, 103, true, NoticeUtils.MarketType.HK,
					tradeCallback);
			return true;
		}
		return false;
	}

	/**
	 * 释放提醒的资源
	 */

	@Override
	public void logout(Context context) {
		NoticeUtils.getInstance().releaseContext(context);

	}

	/**
	 * 融资融券买入
	 */
	@Override
	public Class getCreditSettingsActivityClass() {
		return CreditThunderBuyFinancingFragment.class;
	}

	/**
	 * 担保品买入
	 */
	@Override
	public Class getGgtSettingsActivityClass() {
		return CreditThunderBuyGuaranteeFragment.class;
	}

	/**
	 * 融资融券还款
	 */
	@Override
	public Class getWebActivityClass() {
		return CreditThunderBuyRepayFragment.class;
	}

	/**
	 * 融资融券卖担保
	 */
	@Override
	public Class getAccountListActivityClass() {
		return CreditThunderSellGuaranteeFragment.class;
	}

	/**
	 * 融券卖出
	 */
	@Override
	public Class getQueryActivityClass() {
		return CreditThunderSellLendFragment.class;
	}

	/**
	 * 卖券还款
	 */
	@Override
	public Class getFundActivityClass() {
		return CreditThunderSellRepayFragment.class;
	}

	/**
	 * 信用交易 撤单
	 */
	@Override
	public Class getOrderActivityClass() {
		return CreditThunderRevokeFragment.class;
	}

	/**
	 * 创建交易导航插件
	 */
	@Override
	public Plugin getNavigator(Context context) {
		// A new navigator is built on every call; nothing is cached.
		return new TradeNavigator(context);
	}

	/**
	 * 判断是否有融资融券
	 */
	@Override
	public boolean isCreditEnabled() {
		// Same lookup-and-build pattern as launchLogin, but against TradeConfigManager with
		// "list_rzrq". The result is the action's own isEnabled, or false when no action could be
		// built.
		TradeEntryCommonItem tradeEntryCommonItem = TradeConfigManager.getInstance().lookUpItem("list_rzrq");
		MessageAction action = new MessageActionBuilder(tradeEntryCommonItem).withDefaults().build();
		if(action!=null){
			return action.isEnabled();
		}
		return false;
	}
}
