/*
 * Plugs the trade feature into the module system. At registration it binds TradeService to a
 * ThunderTradeProvider built through a LazyProvider, and routes ModuleNames.TRADE to
 * SchemeHandler. At initialization it gives the H5 host a factory for trade web pages, and gives
 * the H5 plugin registry a handler that exports the locally stored trade accounts as JSON.
 * SchemeHandler maps each action string to an entry activity, the fund home page or a buy or sell
 * page, and returns false for unknown actions. onInitialize reads H5ActivityHost from
 * Modules.getService and calls it directly, so it relies on that service being available at that
 * point.
 */
package com.elveza.android.trade;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.h5.PluginRegistry;
import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.api.NetworkHandler;
import com.elveza.android.lib.h5.api.PluginFactory;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.lib.modules.handler.RouteHandler;
import com.elveza.android.lib.modules.provider.LazyProvider;
import com.elveza.android.trade.api.TradeService;
import com.elveza.android.trade.h5.TradeH5Activity;
import com.elveza.android.trade.h5.TradeH5Plugin;
import com.elveza.android.trade.h5.bean.TradeH5UserInfo;
import com.elveza.android.trade.thunder.ThunderTradeProvider;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.integration.activitys.TradeHomeActivity;
import com.elveza.integration.trade.TradeLauncher;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.google.auto.service.AutoService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@AutoService(Module.class)
public class TradeModule extends Module {
    @Override
    protected void onRegister(Application application) {
        // Each call to createInstance builds a new ThunderTradeProvider; when and how often it is
        // called is decided by LazyProvider, not here.
        registerService(TradeService.class, new LazyProvider() {
            @Override
            protected Object createInstance() {
                return createService();
            }

            protected TradeService createService() {
                return new ThunderTradeProvider();
            }
        });

        registerRoute(ModuleNames.TRADE, new SchemeHandler());
    }

    @Override
    protected void onInitialize(Application application) {
        super.onInitialize(application);

        // The factory pairs the TradeH5Activity class with a new TradeH5Plugin for each
        // H5ActivityView handed to createPlugin.
        Modules.getService(H5ActivityHost.class).setPageListener(new PluginFactory() {
            @Override
            public Class getActionClass() {
                return TradeH5Activity.class;
            }

            @Override
            public BasePlugin createPlugin(H5ActivityView view) {
                return new TradeH5Plugin(view);
            }
        });
        PluginRegistry.getInstance().setNetworkHandler(new NetworkHandler() {
            @Override
            public JSONArray getTradeUserInfoArray() {
                // Works in two passes. First, each stored User is copied field by field into a
                // TradeH5UserInfo, with the login status turned into its decimal string. Then each
                // entry is serialized with toJson at the same index. A null list from
                // TradeLocalManager gives an empty array.
                List<TradeH5UserInfo> tradeH5UserInfoList = new ArrayList<>();
                List<User> tradeUserInfoList = TradeLocalManager.getTradeUserInfoList();
                if (tradeUserInfoList != null) {
                    for (int i = 0; i < tradeUserInfoList.size(); i++) {
                        TradeH5UserInfo tradeH5UserInfo = new TradeH5UserInfo();
                        User user = tradeUserInfoList.get(i);
                        tradeH5UserInfo.tradeNum = user.getUserId();
                        tradeH5UserInfo.tradeCreditNum = user.getMainCreditAccount();
                        tradeH5UserInfo.tradeUserName = user.getKhmc();
                        tradeH5UserInfo.tradeDepartmentNum = user.getYybdm();
                        tradeH5UserInfo.tradeStatus = String.valueOf(user.getLoginStatus());
                        tradeH5UserInfo.mobile = user.getMobile();
                        tradeH5UserInfo.tradeCustomId = user.getCustomID();
                        tradeH5UserInfoList.add(tradeH5UserInfo);
                    }
                }
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < tradeH5UserInfoList.size(); i++) {
                    try {
                        // If toJson throws for one entry, that index is skipped. A later put at a
                        // higher index makes JSONArray pad the gap with null, so positions still
                        // line up with the user list.
                        jsonArray.put(i, tradeH5UserInfoList.get(i).toJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonArray;
            }
        });
    }


    /**
     * The three market pairs ("" and login for A shares, hk and hkLogin, usa and usaLogin) differ
     * only in whether LOGIN_TO_FRAME_PAGE is set to true before launch.
     */
    private static class SchemeHandler implements RouteHandler {
        @Override
        public boolean handle(Context context, String action, Bundle args) {
            // A null action would throw NullPointerException in this String switch. The empty
            // string is the action that opens the A-share entry with the frame flag.
            switch (action) {
                case "":
                    // These cases write into the caller's Bundle, so the flag stays in args after
                    // the call, and args must be non-null for them.
                    args.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    return launchActivity(context, TradeAEntryActivity.class, args);

                case "login":
                    return launchActivity(context, TradeAEntryActivity.class, args);

                case "hk":
                    args.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    return launchActivity(context, TradeHKEntryActivity.class, args);

                case "hkLogin":
                    return launchActivity(context, TradeHKEntryActivity.class, args);

                case "usa":
                    args.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    return launchActivity(context, TradeUSAEntryActivity.class, args);

                case "usaLogin":
                    return launchActivity(context, TradeUSAEntryActivity.class, args);

                case "newstock": {
                    Bundle bundle = new Bundle();
                    final String newStock = TradeConfigManager.getInstance().lookUpLinkUrl("grid_newstock");
                    bundle.putString("uri", Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5").appendQueryParameter("is_trade_shortcut", "1").appendQueryParameter("url", newStock).build().toString());
                    bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    return launchActivity(context, TradeAEntryActivity.class, bundle);
                }
                case "fundLogical": {
                    // Starts TradeHomeActivity directly with NEW_TASK always set, whereas
                    // launchActivity adds it only for Application or Service contexts. args is not
                    // read in this case.
                    Intent tradeFundLogicalIntent = new Intent(context, TradeHomeActivity.class);
                    tradeFundLogicalIntent.putExtra("fund_bundle_enable_title_k", false);
                    tradeFundLogicalIntent.putExtra("fund_bundle_direct_k", "fund_trade_home");
                    tradeFundLogicalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(tradeFundLogicalIntent);
                    return true;
                }
                case "fundTradeBuySell": {
                    // tab_position "0" opens the buy page and "1" the sell page; any other value
                    // opens nothing. A url without tab_position throws inside the try and is
                    // swallowed. Every path through this case returns true, so the router sees it
                    // as handled even when nothing opens.
                    if (args.containsKey("url")) {
                        String data = args.getString("url", "");
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                Uri uri = Uri.parse(data);
                                String stockName = uri.getQueryParameter("stock_name");
                                String stockCode = uri.getQueryParameter("stock_code");
                                String stockMarket = uri.getQueryParameter("stock_market");
                                String tabPosition = uri.getQueryParameter("tab_position");
                                if (tabPosition.equalsIgnoreCase("0")) {
                                    TradeLauncher.getInstance().openBuyPage(context, stockName, stockCode, stockMarket);
                                } else if (tabPosition.equalsIgnoreCase("1")) {
                                    TradeLauncher.getInstance().openSellPage(context, stockName, stockCode, stockMarket);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    return true;
                }
                // Returning false tells the router this action is not a trade route.
                default:
                    return false;
            }
        }

        /**
         * Copies all of args into the intent as extras. When args holds a "uri" string, it is also
         * set as the intent's data. Starting an activity from a non-Activity context needs
         * FLAG_ACTIVITY_NEW_TASK, so it is added for Application and Service contexts. From an
         * Activity, the new screen joins that activity's task.
         */
        private boolean launchActivity(Context context, Class<? extends Activity> activityClass, Bundle args) {
            Intent intent = new Intent(context, activityClass);
            if (args != null) {
                String uri = args.getString("uri");
                if (uri != null) {
                    intent.setData(Uri.parse(uri));
                }
                intent.putExtras(args);
            }
            if (context instanceof Application || context instanceof Service) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }

}
