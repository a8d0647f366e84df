/*
 * Builds request parameter maps for the HK trade account's message center and passes each map,
 * with the message center URL, to one TradeRequestImpl query method. Every method reads the user
 * id and token from HkTradeAccountManager's current user, so that user must exist before any call.
 * Most methods also read hardware info from UserInfo's user. The two list getters return what the
 * cache holds for a key built from the public prefixes and then issue their request. The other
 * methods return nothing, and no response is read here.
 */
package com.elveza.android.message.messagecenetr.contents.api;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.android.message.messagecenetr.contents.info.MessageSkipInfo;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppIdentity;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.api.TradeRequestImpl;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HkMessageContent extends MessageApi {

    private static final String TAG = "HKTradeMessageApi";

    /**
     * Public prefixes for the cache keys, with the account id (and for details, the subtype)
     * appended after an underscore. For example, account "12345" gives
     * "KEY_CENTER_MESSAGE_CACHE_12345".
     */
    public static final String CENTER_CACHE_KEY = "KEY_CENTER_MESSAGE_CACHE";
    public static final String DETAIL_CACHE_KEY = "KEY_DETAIL_MESSAGE_CACHE";

    /**
     * Read once when the instance is created, so an existing instance does not see a later change
     * to TradeAppConfig's messageCenterUrl; every request in this class goes to this URL.
     */
    private String serverUrl = TradeAppConfig.getInstance().messageCenterUrl;

    @Override
    public List<Message> getCenterMessages() {
        // The HK account manager's current user is dereferenced without a check, here and in every
        // other method, so it must be non-null.
        String accountKey = HkTradeAccountManager.getInstance().getUser().getHsUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        Map<String, Object> params = new HashMap<>();

        MessageSkipInfo.putIfNotNull(params, "ucid", "");
        MessageSkipInfo.putIfNotNull(params, "zjzh", accountKey);
        MessageSkipInfo.putIfNotNull(params, "accessToken", token);
        // The UserInfo user is dereferenced directly, so it must be present. clearMessages
        // tolerates its absence, and fetchAllConfig does not read it.
        MessageSkipInfo.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        params.put("FMd5", "");

        // the cached list is returned right away, the request is sent alongside
        String messageCacheKey = CENTER_CACHE_KEY + "_" + accountKey;
        // The cache is read before the request is issued, so the returned list reflects the cache
        // as it stood before this call.
        List<Message> cacheMessages = MessageSkipInfo.fetchMessageList(messageCacheKey);

        TradeRequestImpl.getInstance().queryJoinFund(serverUrl, params);
        return cacheMessages;
    }

    @Override
    public List<Message> getDetailMessages(String ucId, String cNo, String type, int subType, int size) {
        String accountKey = HkTradeAccountManager.getInstance().getUser().getHsUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();

        HashMap<String, Object> params = new HashMap<>();

        MessageSkipInfo.putIfNotNull(params, "ucid", cNo);
        MessageSkipInfo.putIfNotNull(params, "zjzh", accountKey);
        MessageSkipInfo.putIfNotNull(params, "cno", type);
        MessageSkipInfo.putIfNotNull(params, "ctype", subType);
        MessageSkipInfo.putIfNotNull(params, "count", size);
        MessageSkipInfo.putIfNotNull(params, "accessToken", token);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipInfo.putIfNotNull(params, "FMd5", "");
        // The key holds only the account and subtype, so detail calls for the same account and
        // subType read the same cache entry whatever cNo and type are. For example, account
        // "12345" with subType 2 gives "KEY_DETAIL_MESSAGE_CACHE_12345_2". If the user id is null,
        // Java string concatenation inserts the text "null".
        String messageCacheKey = DETAIL_CACHE_KEY + "_" + accountKey + "_" + subType;
        List<Message> cacheMessages = MessageSkipInfo.fetchMessageList(messageCacheKey);

        TradeRequestImpl.getInstance().queryIpoQuota(serverUrl, params);
        return cacheMessages;
    }

    @Override
    public void clearMessages(String cType) {
        String accountKey = HkTradeAccountManager.getInstance().getUser().getHsUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        Map<String, Object> params = new HashMap<>();
        MessageSkipInfo.putIfNotNull(params, "ucid", cType);
        MessageSkipInfo.putIfNotNull(params, "zjzh", accountKey);
        MessageSkipInfo.putIfNotNull(params, "accessToken", token);
        // Called right after an HK login, when no A-share account needs to be logged in.
        MessageSkipInfo.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser() == null ? null : UserInfo.getInstance().getUser().getHardwareinfo());
        params.put("FMd5", "");
        TradeRequestImpl.getInstance().queryKcbAccount(serverUrl, params);
    }

    @Override
    public void updateMessageSwitch(int role, int noticeStatus, String type) {
        String accountKey = HkTradeAccountManager.getInstance().getUser().getHsUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        Map<String, Object> params = new HashMap<>();
        MessageSkipInfo.putIfNotNull(params, "ucid", type);
        MessageSkipInfo.putIfNotNull(params, "zjzh", accountKey);
        MessageSkipInfo.putIfNotNull(params, "citem", role);
        MessageSkipInfo.putIfNotNull(params, "citemstatus", noticeStatus);
        MessageSkipInfo.putIfNotNull(params, "accessToken", token);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        params.put("FMd5", "");
        TradeRequestImpl.getInstance().queryNewStock(serverUrl, params);
    }

    @Override
    public void fetchAllConfig() {

        String accountKey = HkTradeAccountManager.getInstance().getUser().getHsUserId();
        // Sent as HWareInfo in place of UserInfo's hardware info, so this method needs no UserInfo
        // user. Both ucid and zjzh carry the same user id.
        String accountType = "6.3";
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        Map<String, Object> params = new HashMap<>();
        MessageSkipInfo.putIfNotNull(params, "ucid", accountKey);
        MessageSkipInfo.putIfNotNull(params, "zjzh", accountKey);
        // cno and ctype are fixed at -1 and 0 whatever the caller's state, so every call sends the
        // same query for a given account.
        MessageSkipInfo.putIfNotNull(params, "cno", -1);
        MessageSkipInfo.putIfNotNull(params, "ctype", 0);
        MessageSkipInfo.putIfNotNull(params, "accessToken", token);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo", accountType);
        params.put("FMd5", "");
        TradeRequestImpl.getInstance().queryLimit(serverUrl, params);
    }

    @Override
    public void queryMessageCount(String role, int marginType) {
        String accountKey = HkTradeAccountManager.getInstance().getUser().getHsUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        Map<String, Object> params = new HashMap<>();
        MessageSkipInfo.putIfNotNull(params, "zjzh", accountKey);
        // mno is fixed at -1; only ctype comes from the caller.
        MessageSkipInfo.putIfNotNull(params, "mno", -1);
        MessageSkipInfo.putIfNotNull(params, "ctype", marginType);
        MessageSkipInfo.putIfNotNull(params, "accessToken", token);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        params.put("FMd5", "");
        TradeRequestImpl.getInstance().queryMargin(serverUrl, params);
    }

    @Override
    public void queryMessageState(String role, int marginType) {

        String accountKey = HkTradeAccountManager.getInstance().getUser().getHsUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        Map<String, Object> params = new HashMap<>();
        MessageSkipInfo.putIfNotNull(params, "zjzh", accountKey);
        MessageSkipInfo.putIfNotNull(params, "ctype", marginType);
        MessageSkipInfo.putIfNotNull(params, "accessToken", token);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        params.put("FMd5", "");
        TradeRequestImpl.getInstance().queryOption(serverUrl, params);
    }

    @Override
    public void registerDevice() {

        // The device id is the EUID string's bytes in the platform default charset, Base64-encoded
        // by CryptoUtils.
        String deviceId = CryptoUtils.Base64Utils.encodeBase64(EuidUtil.getEuid(AppContext.getContext()).getBytes());
        String fundcode = HkTradeAccountManager.getInstance().getUser().getHsUserId();
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        // Uses the logged-in account's UID, and falls back to the app's identity from AppIdentity
        // when AccountManager reports no login.
        String uid = AccountManager.isLoggedIn() ? AccountManager.user.getUID() : AppIdentity.getAppId(AppContext.getContext());
        String accountType = getProductVersion();
        // PhoneType is "xiaomi" on devices that AppUtil recognises as Xiaomi, and "android" on all
        // others.
        String deviceInfo = AppUtil.isXiaomiDevice() ? "xiaomi" : "android";
        String versionName = AppUtil.getVersionName();

        Map<String, Object> params = new HashMap<>();
        // The same HK token goes out as both SessionId and Token.
        MessageSkipInfo.putIfNotNull(params, "SessionId", token);
        MessageSkipInfo.putIfNotNull(params, "FundCode", fundcode);
        MessageSkipInfo.putIfNotNull(params, "Token", token);
        MessageSkipInfo.putIfNotNull(params, "Uid", uid);
        MessageSkipInfo.putIfNotNull(params, "AppType", accountType);
        MessageSkipInfo.putIfNotNull(params, "PhoneType", deviceInfo);
        MessageSkipInfo.putIfNotNull(params, "Did", deviceId);
        MessageSkipInfo.putIfNotNull(params, "AppVersion", versionName);
        MessageSkipInfo.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipInfo.putIfNotNull(params, "PhoneName", Build.MODEL);
        params.put("FMd5", "");
        TradeRequestImpl.getInstance().queryHistory(serverUrl, params);
    }
}
