/*
 * Process-wide holder for session state: an account, ad data, dynamic info, a token, flags, string
 * settings, parameter maps and a completion callback. The single instance comes from getInstance
 * and is shared by all callers. Several accessors keep null away from callers. The object getters
 * return a fresh empty object, getStatus returns "0", and setDisplayName and setInputText filter
 * what they store. getParamMap, getExtraParams and getSessionToken can still return null.
 */
package com.elveza.android.kaihu.util;

import android.text.TextUtils;

import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.DynamicInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 全局数据单例
 */
public class KaihuDataStore {

    /**
     * The callback is stored for other code to retrieve and invoke; nothing here calls onDone.
     */
    private DataCallback callback = null;

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    /**
     * Starts empty and can only be replaced by non-empty text, because setInputText filters its
     * input.
     */
    private String inputText = "";

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    private String redirectUrl = "";

    private String channel = "";

    private String tag = "";

    private String extra = "";

    private String status = "0";

    private String source = "";

    /**
     * Returns the instance built when DataStoreHolder is first loaded. The JVM initializes that
     * class once, on this first call, so every caller shares one object.
     */
    public static KaihuDataStore getInstance() {
        return DataStoreHolder.INSTANCE;
    }

    private Account account;

    private ArrayList<TradeHomePageAdItem> adList;

    private DynamicInfo dynamicInfo;

    private String sessionToken;

    private SpreadAd spreadAd;

    private int type;

    private String displayName = "";

    private boolean enabled = false;

    private boolean visible = false;

    private boolean loading = false;

    private Map<String, String> paramMap;

    private String loginFlow = "";

    private Map<String, String> extraParams = null;

    private String version = "";

    private KaihuDataStore() {
    }

    // Getters and Setters

    public Account getAccount() {
        // When no account is set, this builds a new Account on each call without storing it, so
        // changes to the returned object are lost; call setAccount to keep one. getAdList,
        // getSpreadAd and getDynamicInfo work the same way.
        return account == null ? new Account() : account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public ArrayList<TradeHomePageAdItem> getAdList() {
        return adList == null ? new ArrayList<TradeHomePageAdItem>() : adList;
    }

    public void setAdList(ArrayList<TradeHomePageAdItem> adList) {
        this.adList = adList;
    }

    public SpreadAd getSpreadAd() {
        return spreadAd == null ? new SpreadAd() : spreadAd;
    }

    public void setSpreadAd(SpreadAd spreadAd) {
        this.spreadAd = spreadAd;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String name) {
        // Null or empty input is ignored, so this setter cannot clear the text: setInputText("")
        // leaves the old value in place.
        if (!TextUtils.isEmpty(name)) {
            this.inputText = name;
        }
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo == null ? new DynamicInfo() : dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        // Maps null to empty, so getDisplayName never returns null.
        this.displayName = displayName == null ? "" : displayName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getStatus() {
        // status starts as "0", and a null set later also reads back as "0".
        return status == null ? "0" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<String, String> getParamMap() {
        // May return null, since paramMap is never initialized and no default is substituted.
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLoginFlow(String loginFlow) {
        this.loginFlow = loginFlow;
    }

    public String getLoginFlow() {
        return loginFlow;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    public DataCallback getCallback() {
        return callback;
    }

    public interface DataCallback {
        void onDone();
    }

    /**
     * Holder class for lazy creation of the singleton; the private constructor keeps other code
     * from making a second instance.
     */
    private static class DataStoreHolder {
        private static final KaihuDataStore INSTANCE = new KaihuDataStore();
    }
}
