/*
 * Registers the stock module's services and entry points when the application creates the module.
 * onCreate wires a push listener for MarketMessage, a text provider for push formatting, a factory
 * that builds StockServiceImpl, a ModuleNavigator under the stock module name, and an H5 factory
 * that pairs F10Presenter with F10JsBridge. The navigator maps action strings to screens, reading
 * the values each screen needs from the extras Bundle. Most cases start an activity with
 * FLAG_ACTIVITY_NEW_TASK, as Android requires when the context is not an Activity; anchor may
 * launch nothing, and StockPickHK hands off to FollowHintNavigator.
 */
package com.elveza.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.activity.KLineConfigActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.stock.StockConstantsManager.Anchor;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.handler.MarketMessageHandler;
import com.elveza.android.handler.StockInfoResolver;
import com.elveza.android.h5.F10JsBridge;
import com.elveza.android.h5.F10Presenter;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.holder.ModuleServiceFactory;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.logic.eastmoney.bean.MarketMessage;
import com.elveza.android.push.helper.PushTextFormatter;
import com.elveza.android.stockpick.activity.DeepestThemeDetailActivity;
import com.elveza.android.stockpick.activity.LimitUpExposeActivity;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.activity.ThematicInvestmentActivity;
import com.elveza.android.stockpick.activity.TopThemeDetailActivity;
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.android.stocktable.activity.BKDetailActivity;
import com.elveza.android.stocktable.activity.DecisionMakingActivity;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.activity.SelfStockSetting;
import com.elveza.stock.service.StockService;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

/**
 * 行情交易模块
 * 
 */
public class StockModule extends Module {

	@Override
	protected void onCreate(Application app) {
		PushManager.registerMessageListener(MarketMessage.class, new MarketMessageHandler());
		PushTextFormatter.setTextProvider(new StockInfoResolver());
		registerService(StockService.class, new ModuleServiceFactory() {

			@Override
			protected Object create() {
				// create returns a new StockServiceImpl on each call, built through the
				// overridable newStockService.
				return newStockService();
			}

			protected StockService newStockService() {
				return new StockServiceImpl();
			}
		});

		registerNavigator(ModuleNames.stockModule, new StockNavigator());
		// 初始化H5ClientFactory
		H5Manager.getInstance().registerJsMethods(new H5ClientFactory() {

			@Override
			public BasePresenter create(H5View h5View) {
				// A presenter is created for each H5View passed in, while getH5JsMethodsClass
				// always names F10JsBridge as the class that supplies the JS methods.
				return new F10Presenter(h5View);
			}

			@Override
			public Class getH5JsMethodsClass() {
				return F10JsBridge.class;
			}
		});
	}

	/**
	 * Holds no state: each action reads only its own extras keys and returns true once matched,
	 * even when nothing is launched.
	 */
	private static class StockNavigator implements ModuleNavigator {

		@Override
		public boolean onStart(Context context, String action, Bundle extras) {
			// A switch on a String throws NullPointerException when action is null.
			switch (action) {
			case "anchor":
				Intent intent = new Intent(context, StockActivity.class);
				String anchor = extras.getString("anchor");
				Anchor.BOTTOM currentAnchor = null;
				// The anchor name is compared case-insensitively with each Anchor.BOTTOM value. An
				// unknown or missing anchor launches nothing but still returns true.
				for (Anchor.BOTTOM bottomAnchor : Anchor.BOTTOM.values()) {
					if (bottomAnchor.toString().equalsIgnoreCase(anchor)) {
						currentAnchor = bottomAnchor;
					}
				}
				if (currentAnchor != null) {
					intent.putExtra("STOCK_ACTIVITY_ANCHOR_KEY", currentAnchor);
					String market = extras.getString("market", "");
					String stockCode = extras.getString("stockCode", "");
					String stockName = extras.getString("stockName", "");
					// The market is turned into a code prefix and joined with the stock code; a
					// missing market, code or name defaults to an empty string.
					String fullCode = StockCodeUtil.marketCodeToPrefix(market, true) + stockCode;
					intent.putExtra("stock", new Stock(fullCode, stockName));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			case "quoteList": {
				Intent intentList = new Intent(context, QuoteListActivity.class);
				String url = extras.getString("CONTEXT_KEY_INVOKE_URL");
				// The invoking URL is passed twice: its path as target_path and the full string as
				// extra_params.
				intentList.putExtra("target_path", Uri.parse(url).getPath());
				intentList.putExtra("extra_params", url);
				intentList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentList);
				return true;
			}
			case "bkList": {
				Intent intentBkDetail = new Intent(context, BKDetailActivity.class);
				intentBkDetail.putExtra("code", extras.getString("code"));
				intentBkDetail.putExtra("name", extras.getString("name"));
				intentBkDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentBkDetail);
				return true;
			}
			case "fluctuation": {
				Intent intentFluc = new Intent(context, FluctuationActivity.class);
				// target_tab defaults to 0 when absent.
				intentFluc.putExtra("target_tab", extras.getInt("target_tab", 0));
				intentFluc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentFluc);
				return true;
			}
			case "decisionMaking": {
				Intent intentDM = new Intent(context, DecisionMakingActivity.class);
				intentDM.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentDM);
				return true;
			}
			case "myguba": {
				Intent nIntent = new Intent();
				// Opened by class name with OPEN_INFO_FLAG 2, the same screen SelfStockNavigator
				// opens for self code 10200.
				nIntent.setClassName(context, "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
				nIntent.putExtra("OPEN_INFO_FLAG", 2);
				nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(nIntent);
				return true;
			}
			case "thematicinvestment": {// 主题投资
				Intent intent_ti = new Intent(context, ThematicInvestmentActivity.class);
				intent_ti.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent_ti);
				return true;
			}
			case "toptheme": {// 飙升主题详情
				Intent intent_tt_detail = new Intent(context, TopThemeDetailActivity.class);
				intent_tt_detail.putExtra("theme_id", extras.getString("theme_id"));
				intent_tt_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent_tt_detail);
				return true;
			}
			case "deepesttheme": {// 冷门主题详情
				Intent intent_dt_detail = new Intent(context, DeepestThemeDetailActivity.class);
				// Theme id, name and parent name are copied as given; any that are missing are
				// passed on as null.
				intent_dt_detail.putExtra("theme_id", extras.getString("theme_id"));
				intent_dt_detail.putExtra("theme_name", extras.getString("theme_name"));
				intent_dt_detail.putExtra("parent_theme_name", extras.getString("parent_theme_name"));
				intent_dt_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent_dt_detail);
				return true;
			}
			case "limitupsubject": {// 涨停题材
				Intent intent_l_limitupsubject = new Intent(context, LimitUpSubjectActivity.class);
				intent_l_limitupsubject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent_l_limitupsubject);
				return true;
			}
			case "limitupexpose": {// 涨停表现
				Intent intent_l_limitupexpose = new Intent(context, LimitUpExposeActivity.class);
				intent_l_limitupexpose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent_l_limitupexpose);
				return true;

			}
			case "selfStockSetting":
				// 自选股设置页
				Intent selfIntent = new Intent(context, SelfStockSetting.class);
				selfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(selfIntent);
				return true;

			case "kLineConfig":
				// K线设置页
				Intent kLineIntent = new Intent(context, KLineConfigActivity.class);
				kLineIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(kLineIntent);
				return true;
			case "StockPickHK":
				// arg_page_type defaults to 0 when absent. Pages 5 and 6 have their own openers,
				// and any other value goes to openPage with the number. No intent flags are set
				// here, since FollowHintNavigator does the launching.
				int pageType = extras.getInt("arg_page_type");
				if (pageType == 5) {
					FollowHintNavigator.openPageType5(context);
				} else if (pageType == 6) {
					FollowHintNavigator.openPageType6(context);
				} else {
					FollowHintNavigator.openPage(context, pageType);
				}
				return true;
			}
			// Any unrecognised action returns false and launches nothing.
			return false;
		}
	}
}
