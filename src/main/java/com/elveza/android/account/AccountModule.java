/*
 * Wires the account feature into the module framework. onCreate registers a route handler and the
 * account service, and onPostCreate then plugs three callbacks into the H5 host delegate obtained
 * from ModuleFacade. Those callbacks choose the JS bridge class and presenter for web pages, and
 * they answer login and account-info queries from the user held by AccountManager and from the
 * SocketManager permission flags. They also turn recent records, recent stocks and self-stock
 * groups into H5 bean lists. AccountRouteHandler maps route names to account activities.
 */
package com.elveza.android.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.account.LoginHelper;
import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.api2.AccountService;
import com.elveza.android.account.activity.AccountManagerActivity;
import com.elveza.android.account.activity.BindPhoneGuideActivity;
import com.elveza.android.account.activity.CropActivity;
import com.elveza.android.account.activity.ModifyNickNameActivity;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.account.web.AccountWebBridge;
import com.elveza.android.account.web.AccountWebPresenter;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.bean.EmH5AccountInfo;
import com.elveza.android.h5.bean.EmH5SelfStockGroupInfo;
import com.elveza.android.h5.bean.EmH5SelfStockInfo;
import com.elveza.android.h5.bean.EmH5SelfStockJsonInfo;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.callback.AccountProvider;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.callback.JsBridgeHandler;
import com.elveza.android.lib.h5.model.AccountInfo;
import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.lib.modules.holder.ModuleServiceFactory;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lifecycle.RecentRecords;
import com.elveza.android.message.MessageManager;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.util.AppContext;
import com.elveza.config.AccountConfig;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.manager.RecentStockManager;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Module entry point; all account wiring happens in the two lifecycle callbacks below.
 */
public class AccountModule extends com.elveza.android.lib.modules.Module {
    
    @Override
    protected void onCreate(Application application) {
        // Route names handed to the navigator registered under this module name end up in
        // AccountRouteHandler.onStart.
        registerNavigator(ModuleNames.accountModule, new AccountRouteHandler());
        // Lookups of AccountService through the module services get the object returned by
        // AccountLoginApi.getInstance().
        registerService(AccountService.class, new ModuleServiceFactory<AccountService>() {
            @Override
            protected AccountService create() {
                return AccountLoginApi.getInstance();
            }
        });
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);

        // The H5 host service must already be registered, because a null delegate would throw on
        // the next line.
        H5HostDelegate delegate = ModuleFacade.getService(H5HostDelegate.class);

        // The H5 factory exposes AccountWebBridge as the class holding JS-callable methods, and
        // each create call builds a fresh AccountWebPresenter bound to the given view.
        delegate.setClientFactory(new H5ClientFactory() {
            @Override
            public Class getH5JsMethodsClass() {
                return AccountWebBridge.class;
            }

            @Override
            public BasePresenter create(H5View view) {
                return new AccountWebPresenter(view);
            }
        });

        delegate.setAccountProvider(new AccountProvider() {
            @Override
            public Intent getLoginIntent(JSONObject json) {
                // Returns null when the user is already logged in, so the caller gets an intent
                // only when a login screen is needed.
                boolean isLogin = AccountManager.isLoggedIn();
                return isLogin ? null : buildLoginIntent(json);
            }

            @Override
            public AccountInfo getAccountInfo() {
                boolean isLogin = AccountManager.isLoggedIn();
                if (isLogin) {
                    // The snapshot is read from AccountManager.user at call time, so the page sees
                    // the state of that moment and later changes are not reflected.
                    final EmH5AccountInfo accountInfo = new EmH5AccountInfo();

                    accountInfo.pi = AccountManager.user.getPI();
                    accountInfo.ct = AccountManager.user.getCToken();
                    accountInfo.ut = AccountManager.user.getUToken();
                    accountInfo.uid = AccountManager.user.getUID();
                    accountInfo.nickname = AccountManager.user.getNickName();
                    accountInfo.setC1(AccountManager.user.getC1());
                    accountInfo.setC2(AccountManager.user.getC2());
                    accountInfo.setCid(AccountManager.user.getCID());
                    accountInfo.setHas_qq(AccountManager.user.isBindQQ());
                    accountInfo.setHas_wechat(AccountManager.user.getIsBindWX());
                    accountInfo.setSso(AccountManager.user.getSSO());
                    accountInfo.setHas_bindphone(AccountManager.user.isBindPhone());
                    // The phone number is copied only when bindPhoneState is true; otherwise
                    // bindphone stays unset while has_bindphone still comes from isBindPhone.
                    if (AccountManager.user.bindPhoneState()) {
                        accountInfo.setBindphone(AccountManager.user.getuMobPhone());
                    }
                    //Socket
                    accountInfo.setLevel2_permistion(SocketManager.isLevel2Permission());
                    accountInfo.setLevel2_hk_permistion(SocketManager.isLevel2HkPermission());
                    accountInfo.setMaster_permistion(SocketManager.isMasterPermission());
                    accountInfo.setDecision_permistion(SocketManager.isDecisionPermission());
                    // The dk flag is not a single socket flag but the combined check in
                    // hasDkPermission below.
                    accountInfo.setDk_permistion(hasDkPermission());
                    //消息推送相关
                    AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                    // Each push setting is read by its own flag key from PushDispatcher.
                    accountInfo.setSetting_atme(PushDispatcher.isFlagEnabled("notification_gubamessage_status"));
                    accountInfo.setSetting_zdxx(PushDispatcher.isFlagEnabled("notification_all_status"));
                    accountInfo.setSetting_zxxx(PushDispatcher.isFlagEnabled("notification_warning_status"));
                    accountInfo.setSetting_zhxx(PushDispatcher.isFlagEnabled("push_combination_on"));

                    accountInfo.setCount_zdxx(MessageManager.getUnreadCount(new String[]{}));
                    accountInfo.setCount_gg(MessageManager.getUnreadCount(new String[]{}));
                    accountInfo.setCount_yb(MessageManager.getUnreadCount(new String[]{}));
                    accountInfo.setCount_gjtx(MessageManager.getUnreadCount(new String[]{}));
                    accountInfo.setCount_gyxx(MessageManager.getUnreadCount(new String[]{}));

                    // Reports whether TradeLocalManager and HkTradeLocalManager each hold a
                    // logged-in trade account for the application context.
                    accountInfo.setLoginHSTrade(TradeLocalManager.isHasLoginAccount(AppContext.getContext()));
                    accountInfo.setLoginGMTrade(HkTradeLocalManager.isHasLoginAccount(AppContext.getContext()));

                    accountInfo.setHasSecurities(AccountManager.user.isHasSecurities());

                    return accountInfo;
                } else {
                    // A null result tells the H5 side that no user is logged in.
                    return null;
                }
            }

            // Each display flag is set only when its key is present, so absent keys keep the
            // controller defaults. A value of 0 hides that option, and any other number shows it;
            // a value optInt cannot read as a number falls back to 1 and shows it. Example:
            // {"wechat":0,"qq":2} hides WeChat, shows QQ and leaves Sina at its default.
            private Intent buildLoginIntent(JSONObject json) {
                LoginHelper.LoginDisplayController controller = new LoginHelper.LoginDisplayController();
                if (json.has("")) {
                    controller.setDisplayHint(json.optString(""));
                }
                if (json.has("wechat")) {
                    controller.setDisplayWechatFlag(json.optInt("wechat", 1) != 0);
                }
                if (json.has("qq")) {
                    controller.setDisplayQQFlag(json.optInt("qq", 1) != 0);
                }
                if (json.has("sina")) {
                    controller.setDisplaySinaFlag(json.optInt("sina", 1) != 0);
                }

                // The controller travels as an intent extra, so it must be Serializable or
                // Parcelable for putExtra to accept it. The active-code login switch is read from
                // AccountConfig at the moment the intent is built.
                Intent intent = new Intent(AppContext.getContext(), PassportLoginActivity.class);
                intent.putExtra("BACK_TO_FLAG", 3);
                intent.putExtra("DISPLAY_LOGIN_CONTROLLER_FLAG", controller);
                intent.putExtra("OPEN_ACTIVE_CODE_LOGIN_ITEM", AccountConfig.openPassportActiveCodeLogin.getCurrentConfig());
                return intent;
            }

            // True when the user's permission status equals 3 or either the decision or the master
            // socket permission holds. The null check on AccountManager.user guards only the
            // status test, and any Exception thrown by these calls is printed and yields false.
            public boolean hasDkPermission() {
                boolean hasPermission = false;
                try {
                    if ((AccountManager.user != null && AccountManager.user.getPermissionStatus() == 3)
                            || SocketManager.isDecisionPermission() || SocketManager.isMasterPermission()) {
                        hasPermission = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return hasPermission;
            }
        });

        // Answers the page's queries for stock lists, rebuilding each list from the managers on
        // every call.
        delegate.setJsBridgeHandler(new JsBridgeHandler() {
            @Override
            public SelfStockH5JsonInfo getSelfStockInfo() {
                return buildSelfStockJson();
            }

            @Override
            public List<? extends SelfStockH5JsonInfo> getRecentRecords() {
                // Each record is read as code at index 0 and name at index 1, and the code is
                // converted with getDisplayCode. A null or empty vector gives an empty list, never
                // null.
                List<EmH5SelfStockInfo> recentBrowseStockInfoList = new ArrayList<>();
                Vector<String[]> recordVector = RecentRecords.getInstance().getRecords();
                if (recordVector != null && recordVector.size() > 0) {
                    for (String[] recordInfo : recordVector) {
                        EmH5SelfStockInfo item = new EmH5SelfStockInfo();
                        item.setCode(StockCodeUtil.getDisplayCode(recordInfo[0]));
                        item.setName(recordInfo[1]);
                        recentBrowseStockInfoList.add(item);
                    }
                }
                return recentBrowseStockInfoList;
            }

            @Override
            public List<? extends EmH5SelfStockInfo> getRecentStockList() {
                List<EmH5SelfStockInfo> recentStockList = new ArrayList<>();
                // Unlike getRecentRecords, codes here keep their market form from
                // getCodeWithMarket; a null source list gives an empty result.
                List<StockInfo> stockList = RecentStockManager.getInstance().getRecentStocks();
                if (stockList != null) {
                    for (StockInfo info : stockList) {
                        EmH5SelfStockInfo item = new EmH5SelfStockInfo();
                        item.setCode(info.getCodeWithMarket());
                        item.setName(info.getName());
                        recentStockList.add(item);
                    }
                }
                return recentStockList;
            }

            // The push flag is always set. Logged-in users get positionstock and stockGroups,
            // while logged-out users get only localstock. Any list whose source is null is left
            // unset rather than empty.
            public EmH5SelfStockJsonInfo buildSelfStockJson() {
                EmH5SelfStockJsonInfo jsonInfo = new EmH5SelfStockJsonInfo();
                boolean isPushEnabled = SelfStockSettings.isPushEnabled();
                jsonInfo.setSyTradeStock(isPushEnabled);
                boolean isLogin = AccountManager.isLoggedIn();
                if (isLogin) {
                    // Only entries of the default group marked isHold go into positionstock; for
                    // example, a default group of three stocks with one held yields a one-item
                    // list.
                    SelfStockGroupPo selfStockGroupPo = SelfStockManager.getInstance().getDefaultGroup(true);
                    ArrayList<SelfStockPo> selfStockPos = selfStockGroupPo.getSelfStockPos();
                    if (selfStockPos != null) {
                        List<EmH5SelfStockInfo> positionStockList = new ArrayList<>();
                        for (SelfStockPo po : selfStockPos) {
                            if (po.isHold()) {
                                EmH5SelfStockInfo item = new EmH5SelfStockInfo();
                                item.setCode(po.getCodeWithMarket());
                                item.setName(po.getName());
                                positionStockList.add(item);
                            }
                        }
                        jsonInfo.setPositionstock(positionStockList);
                    }
                    // Every group is copied with its id and name. A group whose stock list is null
                    // is still added, just without stocks.
                    List<SelfStockGroupPo> groups = SelfStockManager.getInstance().getGroups(false);
                    if (groups != null) {
                        ArrayList<EmH5SelfStockGroupInfo> stockGroupList = new ArrayList<>();
                        for (SelfStockGroupPo groupPo : groups) {
                            EmH5SelfStockGroupInfo group = new EmH5SelfStockGroupInfo();
                            group.setGroupid(groupPo.getGroupId());
                            group.setGroupname(groupPo.getGroupName());
                            ArrayList<SelfStockPo> stockPos = groupPo.getSelfStockPos();
                            if (stockPos != null) {
                                List<EmH5SelfStockInfo> stocks = new ArrayList<>();
                                for (SelfStockPo po : stockPos) {
                                    EmH5SelfStockInfo item = new EmH5SelfStockInfo();
                                    item.setCode(po.getCodeWithMarket());
                                    item.setName(po.getName());
                                    stocks.add(item);
                                }
                                group.setStocks(stocks);
                            }
                            stockGroupList.add(group);
                        }
                        jsonInfo.setStockGroups(stockGroupList);
                    }
                } else {
                    // When logged out, the first group from getGroups(false) is used as the local
                    // list, so that call must return at least one group.
                    SelfStockGroupPo selfStockGroupPo = SelfStockManager.getInstance().getGroups(false).get(0);// local stock
                    ArrayList<SelfStockPo> selfStockPos = selfStockGroupPo.getSelfStockPos();
                    if (selfStockPos != null) {
                        List<EmH5SelfStockInfo> localStockList = new ArrayList<>();
                        for (SelfStockPo po : selfStockPos) {
                            EmH5SelfStockInfo item = new EmH5SelfStockInfo();
                            item.setCode(po.getCodeWithMarket());
                            item.setName(po.getName());
                            localStockList.add(item);
                        }
                        jsonInfo.setLocalstock(localStockList);
                    }
                }

                return jsonInfo;
            }
        });
    }
    
    /**
     * onStart returns true after starting the activity for a known route name and false for any
     * other name; a null routeName throws, as a Java string switch does.
     */
    private static class AccountRouteHandler implements ModuleNavigator {
        
        @Override
        public boolean onStart(Context context, String routeName, Bundle bundle) {
            switch (routeName) {
                case "login":
                    // The config extra is put before putExtras(bundle), so a bundle entry with the
                    // same key overrides it. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
                    // start the screen.
                    Intent intent = new Intent(context, PassportLoginActivity.class);
                    intent.putExtra("OPEN_ACTIVE_CODE_LOGIN_ITEM", AccountConfig.openPassportActiveCodeLogin.getCurrentConfig());
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                case "account-manager":
                    Intent intent1 = new Intent(context, AccountManagerActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    return true;
                case "modify-AliasOrIntro":
                    Intent intent2 = new Intent();
                    // The caller's bundle is passed through unchanged to the nickname screen.
                    intent2.putExtras(bundle);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setClass(context, ModifyNickNameActivity.class);
                    context.startActivity(intent2);
                    return true;
                case "crop-image":
                    Intent intent3 = new Intent();
                    intent3.putExtras(bundle);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent3.setClass(context, CropActivity.class);
                    context.startActivity(intent3);
                    return true;
                case "bindPhoneGuide":
                    // Only displaySkipFlag is copied, and a missing key reads as false. This route
                    // adds no FLAG_ACTIVITY_NEW_TASK, unlike the others, so the context passed
                    // here should be an Activity.
                    Intent intent4 = new Intent(context, BindPhoneGuideActivity.class);
                    intent4.putExtra("displaySkipFlag", bundle.getBoolean("displaySkipFlag"));
                    context.startActivity(intent4);
                    return true;
            }
            return false;
        }
        
    }
    
}
