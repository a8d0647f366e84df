/*
 * Fetches trade-homepage ad positions and, when the ad reply flags usable assets, the logged-in
 * user's fund figures, then hands the parsed results to one HomepageListener. registerAndRequest
 * subscribes this object to the default EventBus and sends the ad request. Replies are handled in
 * onEvent: type 130 is parsed into adData and may trigger requestFundInfo, and type 131 is parsed
 * into fundInfo. Both fields persist between events, so the asset reply can be delivered together
 * with the earlier ad data, and notifyListener can replay what is cached. unregisterEvents ends
 * the subscription.
 */
package com.elveza.android.trade.homepage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.decode.DesUtils;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.util.ThreadUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.api.TradeApi;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.crypto.CryptoUtils;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 交易首页管理类
 */
public class TradeHomepageManager {

    private static final String TAG = TradeHomepageManager.class.getCanonicalName();

    public static final String SWITCH_KEY = "trade_qrqm_biyan_switch";
    public static final String SHOW_KEY = "isShow";

    /**
     * Null until setListener is called. Every callback site checks it, so replies that arrive
     * before then are only cached in adData and fundInfo.
     */
    private HomepageListener listener = null;
    private Context context;

    /**
     * Holds the last ad reply parsed with status 0 and a non-empty message. It becomes null when
     * that reply's code is nonzero or its JSON cannot be parsed.
     */
    private AdData adData;
    /**
     * Holds the last asset reply. It becomes null when ResultStatus is nonzero, ResultObj is empty
     * or the JSON is invalid.
     */
    private FundInfo2 fundInfo;

    public TradeHomepageManager(Context context) {
        this.context = context;
    }

    /**
     * 注销事件
     */
    public void unregisterEvents() {
        // The guard limits unregistering to times when this object is actually subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 注册并请求
     */
    public void registerAndRequest(String pageId) {
        // EventBus rejects a second registration of the same subscriber, so repeated calls of this
        // method only resend the request.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Registration comes first so that an event posted in reply already finds this subscriber.
        requestHomepage(pageId);
    }

    /**
     * 请求交易首页数据
     */
    public void requestHomepage(String pageId) {
        // The envelope carries a fixed method name and client details. Each call gets a fresh UUID
        // and a millisecond timestamp.
        Map<String, Object> rep = new HashMap<String, Object>();
        // Any exception while encoding or sending ends the call silently: no request goes out and
        // the listener is not told.
        try {
            rep.put("method", "tradeHomepage");
            rep.put("appKey", "");
            rep.put("client", "android");
            rep.put("clientVersion", AppUtil.getVersionName());
            rep.put("clientType", ThreadUtil.getClientType());
            rep.put("randomCode", UUID.randomUUID());
            rep.put("reserve", "");
            rep.put("timestamp", System.currentTimeMillis());

            Map<String, String> argsMap = new HashMap<String, String>();
            // Stays empty when no user is available and no fund number is stored locally, or when
            // the id found is null.
            String fundid = "";
            if (UserInfo.getInstance().isUserAvailable()) {
                String userid = UserInfo.getInstance().getUser().getUserId();
                if (userid != null) {
                    // The user id is taken as UTF-8 bytes, DES-encrypted with the key bytes, then
                    // Base64-encoded.
                    fundid = CryptoUtils.Base64Utils.encodeBase64(DesUtils.encrypt(userid.getBytes("UTF-8"), "YOUR_KEY".getBytes("UTF-8")));
                }
            } else {

                // Without a logged-in user, the first locally stored fund number is encrypted the
                // same way.
                String[] arr = TradeLocalManager.getTradeFuncNumberArray(context);
                if (arr != null && arr.length > 0) {
                    String funcNumber = arr[0];
                    if (funcNumber != null) {
                        fundid = CryptoUtils.Base64Utils.encodeBase64(DesUtils.encrypt(funcNumber.getBytes("UTF-8"), "YOUR_KEY".getBytes("UTF-8")));
                    }

                }
            }
            argsMap.put("fundid", fundid);
            argsMap.put("pageid", pageId);
            // Login availability is checked again here, separately from the fundid branch above.
            if (UserInfo.getInstance().isUserAvailable()) {
                argsMap.put("isLogin", "true");
            } else {
                argsMap.put("isLogin", "false");
            }
            rep.put("args", argsMap);

            Logger2.debug(TAG, rep.toString());
            TradeApi api = TradeRequestImpl.getInstance();
            api.queryRepo(TradeAppConfig.getInstance().qrqmAdUrl, rep);
        } catch (Exception e) {
        }
    }

    /**
     * 资产信息请求
     */
    public void requestFundInfo() {
        // With no available user nothing is sent. If the ad reply had flagged usable assets, the
        // listener then gets no callback for that cycle.
        if (UserInfo.getInstance().isUserAvailable()) {
            TradeApi api = TradeRequestImpl.getInstance();
            api.queryShares(TradeAppConfig.getInstance().qrqmAssetUrl, TradeUrlHelper.buildUserParamMap());
        }
    }

    /**
     * 事件处理
     */
    public void onEvent(TradeEvent event) {
        if (event == null) {
            return;
        }

        switch (event.type) {

            case 130:// 广告位置接口

                // A nonzero status is ignored, and the cached adData stays as it was.
                if (event.status == 0) {
                    String jsonStr = event.message;
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }

                    Logger2.debug(TAG, "Ad Request Data: " + jsonStr);

                    // adData is replaced even by null. A null result produces no callback.
                    adData = parseAdData(jsonStr);
                    if (adData != null) {
                        // When assets are flagged, onAdData is held back and the listener waits
                        // for the asset reply, which delivers both together.
                        if (adData.existUsableAsset) {
                            requestFundInfo();
                        } else {
                            if (listener != null) {
                                listener.onAdData(adData);
                            }
                        }
                    }
                }

                break;
            case 131:// 资产接口

                if (event.status == 0) {
                    String jsonStr = event.message;
                    Logger2.debug(TAG, "Assert Request Data: " + jsonStr);
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }
                    // A null result falls back to onAdData with the cached adData. That value can
                    // itself be null if no ad reply was parsed.
                    fundInfo = parseFundInfoResult(jsonStr);

                    if (listener != null) {
                        if (fundInfo != null) {
                            listener.onAdAndFundData(adData, fundInfo);
                        } else {
                            listener.onAdData(adData);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 通知监听器
     */
    public void notifyListener() {
        // Replays the cached state. When assets are flagged, fundInfo may still be null because
        // the asset reply has not arrived yet.
        if (listener != null) {
            if (adData != null && adData.existUsableAsset) {
                listener.onAdAndFundData(adData, fundInfo);
            } else {
                listener.onAdData(adData);
            }
        }
    }

    /**
     * 资产接口的信息
     */
    public static class FundInfo2 {
        public String fundId;
        public String fundAll;
        public String fundMktVal;
        public String fundAvl;
        public String fundBal;
        public String fundFrz;
        public String dayProfit;
        public String moneyType;
        public String maxDraw;
    }

    /**
     * 解析资产接口数据
     */
    private FundInfo2 parseFundInfoResult(String jsonStr) {
        FundInfo2 item = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                // A missing ResultStatus reads as 0 and counts as success. For example,
                // {"ResultStatus":-2} triggers handleLoginTimeout and returns null, while
                // {"ResultStatus":1} returns null and does nothing else.
                int errCode = json.optInt("ResultStatus");
                if (errCode == 0) {
                    // Passes the raw string on, so the JSON is parsed a second time.
                    item = parseFundInfo(jsonStr);
                } else if (errCode == -2) {
                    handleLoginTimeout();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 解析资产数据
     */
    public static FundInfo2 parseFundInfo(String jsonStr) {
        FundInfo2 item = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                JSONArray jsonArray = json.optJSONArray("ResultObj");
                // Only element 0 of ResultObj is used; any further entries are ignored.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    return null;
                }

                item = new FundInfo2();
                // item already exists at this point. If element 0 is not an object, the cast
                // throws, the exception is caught, and the caller receives a FundInfo2 whose
                // fields are all null.
                JSONObject tmpObj = (JSONObject) jsonArray.get(0);
                if (tmpObj != null) {
                    item.fundId = tmpObj.optString("FundId", "");
                    item.fundAll = tmpObj.optString("FundAll", "");
                    item.fundMktVal = tmpObj.optString("FundMktVal", "");
                    item.fundAvl = tmpObj.optString("FundAvl", "");
                    item.fundBal = tmpObj.optString("FundBal", "");
                    item.fundFrz = tmpObj.optString("FundFrz", "");
                    item.dayProfit = tmpObj.optString("DayProfit", "");
                    item.moneyType = tmpObj.optString("MoneyType", "");
                    item.maxDraw = tmpObj.optString("MaxDraw", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * adPositions maps each adpositioncode to its ads. It stays null when the reply has no "data"
     * object.
     */
    public class AdData {
        public boolean existUsableAsset;
        public Map<String, List<AdItem>> adPositions;
    }

    /**
     * 广告位信息
     */
    public class AdItem {
        public String adTemplateCode;
        public String eid;
        public String title;
        public String label;
        public String imageUrl;
        public String imageUrl2;
        public String imageUrl3;
        public String jumpUrl;
        public String buriedPoint;
    }

    /**
     * 解析广告信息
     */
    private AdData parseAdData(String jsonStr) {
        AdData adData = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                // A missing code reads as 0, so a reply without one is parsed as success.
                if (json.optInt("code") == 0) {
                    adData = new AdData();
                    JSONObject data = json.optJSONObject("data");
                    // Without "data", the result is non-null with existUsableAsset false and
                    // adPositions null.
                    if (data != null) {
                        adData.existUsableAsset = data.optBoolean("exist_usable_asset", false);
                        JSONArray jsonArr = data.optJSONArray("adpositionidlist");
                        Map<String, List<AdItem>> map = new HashMap<String, List<AdItem>>();
                        JSONObject tmpObj;
                        JSONObject tmpSubObj;
                        // The null check in the loop condition means a missing list gives an empty
                        // map.
                        for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
                            // A non-object element throws. Because the map is assigned only after
                            // the loop, the returned adData then keeps existUsableAsset but has
                            // null adPositions.
                            tmpObj = jsonArr.getJSONObject(i);
                            if (tmpObj != null) {
                                // A missing code maps under "". A repeated code replaces the
                                // earlier list in the map.
                                String adPositionCode = tmpObj.optString("adpositioncode");
                                JSONArray jsonSubArr = tmpObj.optJSONArray("adlist");
                                List<AdItem> list = new ArrayList<AdItem>();
                                for (int j = 0; jsonSubArr != null && j < jsonSubArr.length(); j++) {
                                    tmpSubObj = jsonSubArr.getJSONObject(j);
                                    if (tmpSubObj != null) {
                                        AdItem item = new AdItem();
                                        item.adTemplateCode = tmpSubObj.optString("ad_template_code", "");
                                        item.eid = tmpSubObj.optString("eid", "");
                                        item.title = tmpSubObj.optString("title", "");
                                        item.label = tmpSubObj.optString("label", "");
                                        item.imageUrl = tmpSubObj.optString("imageurl", "");
                                        item.imageUrl2 = tmpSubObj.optString("imageurl2", "");
                                        item.imageUrl3 = tmpSubObj.optString("imageurl3", "");
                                        item.jumpUrl = tmpSubObj.optString("jumpurl", "");
                                        item.buriedPoint = tmpSubObj.optString("buriedpoint", "");
                                        list.add(item);
                                    }
                                }
                                // A position without an adlist is still stored, with an empty
                                // list.
                                map.put(adPositionCode, list);
                            }
                        }
                        adData.adPositions = map;
                    }
                } else {
                    adData = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adData;
    }

    /**
     * 交易首页接口
     */
    public interface HomepageListener {
        public void onAdData(AdData adData);

        public void onAdAndFundData(AdData adData, FundInfo2 fundInfo);
    }

    public void setListener(HomepageListener listener) {
        // Replaces any earlier listener. Passing null stops all callbacks.
        this.listener = listener;
    }

    private void handleLoginTimeout() {
        try {
            Bundle data = new Bundle();
            data.putBoolean("istimeout", true); // 标识为超时登录
            // The user id is read before loginOutAllFunc runs, so the login page receives the
            // account that timed out. If no user object exists, the exception is caught before
            // logout and navigation happen.
            data.putString("login_funcid", UserInfo.getInstance().getUser().getUserId()); // 自动登陆的资金账号
            UserInfo.getInstance().loginOutAllFunc(); // 清除所有登录态
            Modules.route(context, ModuleNames.TRADE, "login", data); // 跳转到登录页
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
