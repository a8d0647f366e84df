/*
 * Wires the trade module into the app when the module starts. On create it registers a listener
 * for TradeMessage pushes, a factory that serves TradeService as a ThunderTradeAdapter, and a
 * SchemeHandler for the TRADE navigator key. On post-create it tells the shared H5 host to build
 * TradeH5Presenter instances and expose H5JsBridge to scripts. It also installs a script builder
 * that serialises locally stored trade users to JSON for web pages. SchemeHandler maps router
 * strings to the A-share, Hong Kong, US or credit entry activities, or runs the new-stock grid
 * action.
 */
package com.elveza.android.trade;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.common.activity.TradeCreditEntryActivity;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.push.TradeMessageListener;
import com.elveza.android.entry.config.item.action.MessageAction;
import com.elveza.android.entry.config.item.action.MessageActionBuilder;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.callback.ScriptBuilder;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.holder.ModuleServiceFactory;
import com.elveza.android.navigation.NavigatorKeys;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.logic.eastmoney.bean.TradeMessage;
import com.elveza.android.trade.h5.H5JsBridge;
import com.elveza.android.trade.h5.TradeH5Presenter;
import com.elveza.android.trade.h5.bean.TradeH5UserInfo;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.trade.thunder.ThunderTradeAdapter;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TradeModule extends Module {

    @Override
    protected void onCreate(Application application) {
        // 注册通知消息
        PushManager.registerMessageListener(TradeMessage.class, new TradeMessageListener());
        // 注册Module向外提供的Service服务
        registerService(TradeService.class, new ModuleServiceFactory() {

            @Override
            protected Object create() {
                // Each TradeService the factory produces through its create hook is a new
                // ThunderTradeAdapter.
                return createTradeService();
            }

            protected TradeService createTradeService() {
                return new ThunderTradeAdapter();
            }
        });
        // 注册URL
        registerNavigator(NavigatorKeys.TRADE, new SchemeHandler());
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        // This depends on H5HostDelegate already being obtainable from ModuleFacade, because
        // getService's result is used directly.
        ModuleFacade.getService(H5HostDelegate.class).setClientFactory(new H5ClientFactory() {

            @Override
            public BasePresenter create(H5View h5WebView) {
                return new TradeH5Presenter(h5WebView);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return H5JsBridge.class;
            }
        });

        // A null user list produces an empty JSON array rather than a failure.
        H5Manager.getInstance().setScriptBuilder(new ScriptBuilder() {
            @Override
            public JSONArray build() {
                List<TradeH5UserInfo> tradeUserInfos = new ArrayList<TradeH5UserInfo>();
                List<User> userInfoList = TradeLocalManager.getTradeUserInfoList();
                if (userInfoList != null)
                    for (int i = 0; i < userInfoList.size(); i++) {
                        TradeH5UserInfo tradeUserInfo = new TradeH5UserInfo();
                        User user = userInfoList.get(i);
                        tradeUserInfo.tradeNum = user.getUserId();
                        tradeUserInfo.tradeCreditNum = user.getMainCreditAccount();
                        tradeUserInfo.tradeUserName = user.getKhmc();
                        tradeUserInfo.tradeDepartmentNum = user.getYybdm();
                        // The login status is turned into a string, so pages see, for example, "1"
                        // rather than the number 1.
                        tradeUserInfo.tradeStatus = String.valueOf(user.getLoginStatus());
                        tradeUserInfo.mobile = user.getMobile();
                        tradeUserInfo.tradeCustomId = user.getCustomID();
                        tradeUserInfos.add(tradeUserInfo);
                    }
                JSONArray jsUserListInfo = new JSONArray();
                for (int j = 0; j < tradeUserInfos.size(); j++) {
                    try {
                        // The index-based put means that when one user's toJson throws, that slot
                        // ends up null once a later user is put. For example, if user 0 fails and
                        // user 1 succeeds, the array becomes [null, user1]. A failure on the last
                        // user leaves the array shorter instead.
                        jsUserListInfo.put(j, tradeUserInfos.get(j).toJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsUserListInfo;
            }
        });
    }

    /**
     * Turns a TRADE router string and its extras into a screen launch, returning whether an
     * activity was started.
     */
    private static class SchemeHandler implements ModuleNavigator {

        @Override
        public boolean onStart(Context context, String router, Bundle extras) {
            boolean success = false;
            switch (router) {
                // Each bare key ("", "hk", "usa", "credit") sets LOGIN_TO_FRAME_PAGE and then
                // falls through to its *Login case. For example, "hk" and "hkLogin" both open
                // TradeHKEntryActivity, but only "hk" carries the flag.
                case "":
                    extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                case "login": {
                    success = launchActivity(context, TradeAEntryActivity.class, extras);
                    break;
                }
                case "hk":
                    extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                case "hkLogin": {
                    success = launchActivity(context, TradeHKEntryActivity.class, extras);
                    break;
                }
                case "usa":
                    extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                case "usaLogin": {
                    success = launchActivity(context, TradeUSAEntryActivity.class, extras);
                    break;
                }
                // The caller's extras are replaced by an empty bundle that nothing reads
                // afterwards. The result stays false even when the grid action runs, and a null
                // action does nothing.
                case "newstock": {
                    extras = new Bundle();
                    TradeEntryCommonItem item = TradeConfigManager.getInstance().lookUpItem("grid_newstock");
                    MessageAction action = new MessageActionBuilder(item).withDefaults().build();
                    if (action != null) {
                        action.execute(context);
                    }
                    break;
                }
                case "credit":
                    extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                case "creditLogin": {
                    success = launchActivity(context, TradeCreditEntryActivity.class, extras);
                    break;
                }
                default:
                    success = false;
                    break;
            }
            return success;
        }

        private boolean launchActivity(Context context, Class<? extends Activity> clazz, Bundle extras) {
            Intent intent = new Intent(context, clazz);
            if (extras != null) {
                // An "uri" string in the extras also becomes the intent's data, so the target can
                // read it through getData as well as from the copied extras.
                String url = extras.getString("uri");
                if (url != null) {
                    intent.setData(Uri.parse(url));
                }
                intent.putExtras(extras);
            }
            // An Application or Service context has no task of its own, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from one.
            if (context instanceof Application || context instanceof Service) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The method reports true once startActivity returns. It has no path that returns
            // false.
            return true;
        }

    }

}
