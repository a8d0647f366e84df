/*
 * Implements the message-center operations on top of the trade request layer, one method per
 * operation. Every request goes to TradeAppConfig's messageCenterUrl with a parameter map built
 * through MessageSkipInfo.putIfNotNull plus an empty FMd5 entry. Most methods take the account id
 * from the current user and its token from UserInfo.getCurrentUser, using the empty id when there
 * is none. The two list getters return a cached list read before their request is sent, so the
 * request's reply is not part of what they return.
 */
package com.elveza.android.message.messagecenetr.contents.api;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.message.messagecenetr.contents.info.MessageSkipInfo;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppIdentity;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeMessageApi extends MessageApi {

    private static final String TAG = "ATradeMessageApi";

    /**
     * Both cache keys are prefixes: the getters append the account id, and the detail getter also
     * appends the type.
     */
    public static final String CENTER_CACHE_KEY = "KEY_CENTER_MESSAGE_CACHE";
    public static final String DETAIL_CACHE_KEY = "KEY_DETAIL_MESSAGE_CACHE";

    @Override
    public List<Message> getCenterMessages() {
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        // A missing account id leaves accessToken equal to that same empty or null id, so no
        // per-user token lookup happens without a user id.
        String access = "";
        if (!TextUtils.isEmpty(zjzh)) {
            access  = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        } else {
            access = zjzh;
        }
        //请求数据
        final Map<String, Object> params = new HashMap<String, Object>();
        // The center list always asks with an empty ucid, unlike the detail call, which passes its
        // caller's ucid.
        MessageSkipInfo.putIfNotNull(params, "ucid", "");
        MessageSkipInfo.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipInfo.putIfNotNull(params, "accessToken", access);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo",
                UserInfo.getInstance().getUser().getHardwareinfo());

        params.put("FMd5", "");

        // Read from the cache before the request below goes out; for an account id "A1" the key is
        // KEY_CENTER_MESSAGE_CACHE_A1.
        final List<Message> messages = MessageSkipInfo
                .fetchMessageList(CENTER_CACHE_KEY + "_" + zjzh);

        // The value this call returns is not used; the method's result is the cached list read
        // above.
        TradeRequestImpl.getInstance().queryEntrusts(
                TradeAppConfig.getInstance().messageCenterUrl, params);

        return messages;
    }

    @Override
    public List<Message> getDetailMessages(String zjzh, String ucid, String cno, int ctype,
            int count) {
        // An empty zjzh falls back to the current user, so callers may pass null or "" to mean
        // that user.
        if (TextUtils.isEmpty(zjzh)) {
            zjzh = UserInfo.getInstance().getUser().getUserId();
        }

        String access = "";
        if (!TextUtils.isEmpty(zjzh)) {
            access  = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        } else {
            access = zjzh;
        }

        //请求数据
        final Map<String, Object> params = new HashMap<String, Object>();
        MessageSkipInfo.putIfNotNull(params, "ucid", ucid);
        MessageSkipInfo.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipInfo.putIfNotNull(params, "cno", cno);
        MessageSkipInfo.putIfNotNull(params, "ctype", ctype);
        MessageSkipInfo.putIfNotNull(params, "count", count);
        MessageSkipInfo.putIfNotNull(params, "accessToken", access);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo",
                UserInfo.getInstance().getUser().getHardwareinfo());

        MessageSkipInfo.putIfNotNull(params, "FMd5", "");

        // Keyed by account and type, so each category caches separately: account "A1" with ctype 3
        // reads KEY_DETAIL_MESSAGE_CACHE_A1_3.
        final List<Message> messages = MessageSkipInfo.fetchMessageList(DETAIL_CACHE_KEY + "_" + zjzh
                + "_" + ctype);

        TradeRequestImpl.getInstance().queryFund(TradeAppConfig.getInstance().messageCenterUrl,
                params);

        return messages;
    }

    @Override
    public void clearMessages(String ucid) {
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        String access = "";
        if (!TextUtils.isEmpty(zjzh)) {
            access  = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        } else {
            access = zjzh;
        }

        //请求数据
        final Map<String, Object> params = new HashMap<String, Object>();
        // Clearing is scoped to the current user's account; only the ucid comes from the caller.
        MessageSkipInfo.putIfNotNull(params, "ucid", ucid);
        MessageSkipInfo.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipInfo.putIfNotNull(params, "accessToken", access);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo",
                UserInfo.getInstance().getUser().getHardwareinfo());

        params.put("FMd5", "");
        TradeRequestImpl.getInstance().queryCreditMap(
                TradeAppConfig.getInstance().messageCenterUrl, params);

    }

    @Override
    public void updateMessageSwitch(int item, int status, String ucid) {
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        String access = "";
        if (!TextUtils.isEmpty(zjzh)) {
            access  = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        } else {
            access = zjzh;
        }

        //请求数据
        final Map<String, Object> params = new HashMap<String, Object>();
        MessageSkipInfo.putIfNotNull(params, "ucid", ucid);
        MessageSkipInfo.putIfNotNull(params, "zjzh", zjzh);
        // The switch is sent as citem, the message type, and citemstatus, which MessageSetAdapter
        // passes as 1 for on and 0 for off.
        MessageSkipInfo.putIfNotNull(params, "citem", item);
        MessageSkipInfo.putIfNotNull(params, "citemstatus", status);
        MessageSkipInfo.putIfNotNull(params, "accessToken", access);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo",
                UserInfo.getInstance().getUser().getHardwareinfo());

        params.put("FMd5", "");

        TradeRequestImpl.getInstance().queryBankTransferMap(
                TradeAppConfig.getInstance().messageCenterUrl, params);

    }

    @Override
    public void fetchAllConfig() {
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        String access = "";
        if (!TextUtils.isEmpty(zjzh)) {
            access  = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        } else {
            access = zjzh;
        }

        //请求数据
        final Map<String, Object> params = new HashMap<String, Object>();
        // The account id doubles as the ucid here, and cno -1 and ctype 0 are sent as fixed
        // values.
        MessageSkipInfo.putIfNotNull(params, "ucid", zjzh);
        MessageSkipInfo.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipInfo.putIfNotNull(params, "cno", -1);
        MessageSkipInfo.putIfNotNull(params, "ctype", 0);
        MessageSkipInfo.putIfNotNull(params, "accessToken", access);
        // Unlike the other calls, HWareInfo here is a fixed string rather than the user's hardware
        // info.
        MessageSkipInfo.putIfNotNull(params, "HWareInfo", "6.3");

        params.put("FMd5", "");

        TradeRequestImpl.getInstance().queryCreditMap(
                TradeAppConfig.getInstance().messageCenterUrl, params);
    }

    @Override
    public void queryMessageCount(String ucid, int ctype) {
        // An empty ucid falls back to the current user id, and ucid then serves as the account id
        // for both zjzh and the token lookup.
        if (TextUtils.isEmpty(ucid)) {
            ucid = UserInfo.getInstance().getUser().getUserId();
        }
        String zjzh = ucid;

        String access = "";
        if (!TextUtils.isEmpty(zjzh)) {
            access  = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        } else {
            access = zjzh;
        }

        //请求数据
        final Map<String, Object> params = new HashMap<String, Object>();
        MessageSkipInfo.putIfNotNull(params, "zjzh", zjzh);
        // mno is always sent as -1, and no ucid entry is sent, only zjzh.
        MessageSkipInfo.putIfNotNull(params, "mno", -1);
        MessageSkipInfo.putIfNotNull(params, "ctype", ctype);
        MessageSkipInfo.putIfNotNull(params, "accessToken", access);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo",
                UserInfo.getInstance().getUser().getHardwareinfo());

        params.put("FMd5", "");

        TradeRequestImpl.getInstance().queryDeliveryMap(
                TradeAppConfig.getInstance().messageCenterUrl, params);
    }

    @Override
    public void queryMessageState(String ucid, int ctype) {
        // Same fallback as queryMessageCount, but the request carries no mno entry.
        if (TextUtils.isEmpty(ucid)) {
            ucid = UserInfo.getInstance().getUser().getUserId();
        }
        String zjzh = ucid;

        String access = "";
        if (!TextUtils.isEmpty(zjzh)) {
            access  = UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        } else {
            access = zjzh;
        }

        //请求数据
        final Map<String, Object> params = new HashMap<String, Object>();
        MessageSkipInfo.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipInfo.putIfNotNull(params, "ctype", ctype);
        MessageSkipInfo.putIfNotNull(params, "accessToken", access);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo",
                UserInfo.getInstance().getUser().getHardwareinfo());

        params.put("FMd5", "");

        TradeRequestImpl.getInstance().queryIpoStatusMap(
                TradeAppConfig.getInstance().messageCenterUrl, params);
    }

    @Override
    public void registerDevice() {
        //请求数据
        final String appId = CryptoUtils.Base64Utils.encodeBase64(EuidUtil.getEuid(
                AppContext.getContext()).getBytes());
        String sessionId = UserInfo.getInstance().getUser().getSessionId();

        // Unlike the other calls, the token is read from the current user directly rather than
        // through getCurrentUser.
        String fundcode = UserInfo.getInstance().getUser().getUserId();
        String token = UserInfo.getInstance().getUser().getmToken();
        // A logged-in account sends its account UID; otherwise the app id from AppIdentity is
        // sent.
        String uid = AccountManager.isLoggedIn() ? AccountManager.user.getUID() : AppIdentity.getAppId(AppContext.getContext());
        // getProductVersion reads an int from the app's meta-data. It gives 0 when the key or the
        // meta-data is absent, and 102 when the package lookup fails.
        String appType = getProductVersion();
        String phoneType = AppUtil.isXiaomiDevice() ? "xiaomi" : "android";
        String appVersion = AppUtil.getVersionName();

        final Map<String, Object> params = new HashMap<String, Object>();
        MessageSkipInfo.putIfNotNull(params, "SessionId", sessionId);
        MessageSkipInfo.putIfNotNull(params, "FundCode", fundcode);
        MessageSkipInfo.putIfNotNull(params, "Token", token);
        MessageSkipInfo.putIfNotNull(params, "Uid", uid);
        MessageSkipInfo.putIfNotNull(params, "AppType", appType);
        MessageSkipInfo.putIfNotNull(params, "PhoneType", phoneType);
        // Did carries the device EUID, Base64-encoded from its bytes in the platform default
        // charset.
        MessageSkipInfo.putIfNotNull(params, "Did", appId);
        MessageSkipInfo.putIfNotNull(params, "AppVersion", appVersion);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo",
                UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipInfo.putIfNotNull(params, "PhoneName", Build.MODEL);

        params.put("FMd5", "");

        TradeRequestImpl.getInstance().queryHistory(
                TradeAppConfig.getInstance().messageCenterUrl, params);
    }
}
