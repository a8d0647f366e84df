/*
 * Caches and serves a server-supplied JSON configuration. buildRequest produces the HTTP request,
 * and its response text goes to saveConfig, which keeps the "datas" object both in memory and in
 * shared preferences. Each reader method then checks hasConfig, parses the whole stored JSON
 * string again and maps one section into AdItem lists, a flag or a title. When the config is
 * absent or cannot be parsed, a reader returns an empty value. Two readers also fill shared link
 * fields as a side effect, so getTyjLink and getAssetReportLink hold values only after their
 * matching reader has run.
 */
package com.elveza.android.fund.fundtrade.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeConfigManager {
    /**
     * Created eagerly at class load, so the null branch in getInstance only runs if this field is
     * later set to null. All callers share one cache and one set of link fields.
     */
    private static MeConfigManager instance = new MeConfigManager();
    private static final String ME_CONFIG_KEY = "me_config";
    /**
     * Cached copy of the last parsed "datas" JSON text. It is filled by saveConfig, or lazily from
     * preferences by getConfigJson, and is never cleared here.
     */
    private String configJson;
    /**
     * Set by getTyjActivityMessage. It stays null until that method finds a MeTyjActivity section,
     * and it keeps its previous value when a later call finds none.
     */
    private FundHomeMoreLinkItem tyjLink;
    /**
     * Created lazily by getAssetReportTitle and reused across calls. Its fields are overwritten
     * only when the tag carries a Link object.
     */
    private FundHomeMoreLinkItem assetReportLink;

    private MeConfigManager() {
    }

    public static MeConfigManager getInstance() {
        if (instance == null) {
            instance = new MeConfigManager();
        }
        return instance;
    }

    /**
     * Builds the config request by appending the app parameters, encoded as a query string, to the
     * configured base URL. A missing package entry is only printed, and the request is built
     * either way.
     */
    public TextRequest buildRequest(Context context, short requestId) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The label checks do not affect the request that is built.
            if (!packageInfo.applicationInfo.loadLabel(packageManager).toString().equals("定期宝")) {
                packageInfo.applicationInfo.loadLabel(packageManager).toString().equals("活期宝");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Hashtable<String, String> params = TradeParamUtil.fillAppParams(context, new Hashtable<String, String>());
        TextRequest request = new TextRequest(ServerAddressManager.getInstance(context).getAdMeUrl() + TradeUrlUtil.toQueryUrl(params));
        DebugLog.debug("AAA", "url::::::::::::" + request.url);
        // A zero request id selects the default of 2326; any other value is passed through
        // unchanged.
        if (requestId != 0) {
            request.requestId = requestId;
        } else {
            request.requestId = 2326;
        }
        return request;
    }

    /**
     * Accepts the raw response and returns true only when the config actually changed. Example:
     * with "{"a":1}" stored, the response {"resultCode":"0","datas":{"a":1}} gives false, while
     * datas {"a":2} is written and gives true. An empty response, a result code other than "0", or
     * bad JSON all give false without touching preferences.
     */
    public boolean saveConfig(Context context, String response) {
        if (DisplayFormatUtil.isEmptyValue(response)) {
            return false;
        }
        FundLogger.debug("AAA", "savejson:" + response);
        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.optString("resultCode").equals("0")) {
                // The in-memory copy is replaced before the comparison, so it is updated even when
                // the method then returns false for an unchanged config. If datas is missing,
                // toString on null throws before the assignment, and the catch returns false with
                // the cache left as it was.
                this.configJson = responseJson.optJSONObject("datas").toString();
                FundLogger.debug("AAA", "datas:" + configJson);
                String savedConfig = SharedPrefsHelper.getPreferences(context).getString(ME_CONFIG_KEY, "");
                if (savedConfig.equals(configJson)) {
                    return false;
                }
                // apply updates the preference map at once and writes to disk in the background,
                // so hasConfig sees the new value immediately.
                SharedPrefsHelper.getPreferences(context).edit().putString(ME_CONFIG_KEY, configJson).apply();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks the persisted copy, not the in-memory cache, so every reader below returns an empty
     * result until a config has been saved to preferences at least once.
     */
    public boolean hasConfig(Context context) {
        return !DisplayFormatUtil.isEmptyValue(SharedPrefsHelper.getPreferences(context).getString(ME_CONFIG_KEY, null));
    }

    /**
     * Prefers the in-memory copy. When that is empty, it loads the stored copy and keeps it for
     * later calls. It returns null when nothing was ever stored.
     */
    public String getConfigJson(Context context) {
        if (DisplayFormatUtil.isEmptyValue(this.configJson)) {
            this.configJson = SharedPrefsHelper.getPreferences(context).getString(ME_CONFIG_KEY, null);
        }
        return this.configJson;
    }

    /**
     * Returns the guide title only when IsShowOpenAcctGuide is true. A missing or false flag, a
     * missing config or bad JSON all yield an empty string.
     */
    public String getOpenAcctGuideTitle(Context context) {
        try {
            if (hasConfig(context)) {
                JSONObject config = new JSONObject(getConfigJson(context));
                if (!config.optBoolean("IsShowOpenAcctGuide")) {
                    return "";
                }
                return config.optString("OpenAcctGuideTitle");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps each OpenAcctGuide element to an AdItem with its texts, hot keys and a link, but only
     * when IsShowOpenAcctGuide is true.
     */
    public ArrayList<AdItem> getOpenAcctGuideAds(Context context) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                if (!config.optBoolean("IsShowOpenAcctGuide")) {
                    return items;
                }
                JSONArray array = config.optJSONArray("OpenAcctGuide");
                if (array == null) {
                    return items;
                }
                // A non-object element, or one without a Link object, leads to a call on null. The
                // catch below then ends the loop, so the list holds only the items parsed before
                // that element.
                for (int i = 0; i < array.length(); i++) {
                    AdItem item = new AdItem();
                    item.setAdId(array.optJSONObject(i).optString("AdId"));
                    item.setTitle(array.optJSONObject(i).optString("Title"));
                    item.setSubTitle(array.optJSONObject(i).optString("SubTitle"));
                    item.subHotKey = array.optJSONObject(i).optString("SubHotKey");
                    item.hotKey = array.optJSONObject(i).optString("HotKey");
                    JSONObject linkJson = array.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
                    link.setLinkType(linkJson.optInt("LinkType"));
                    link.setAdId(linkJson.optLong("AdId"));
                    link.setLinkTo(linkJson.optString("LinkTo"));
                    item.setLink(link);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Same mapping as getOpenAcctGuideAds, applied to the ProductsAdFixed array, with no show flag
     * gating it.
     */
    public ArrayList<AdItem> getProductsAdFixed(Context context) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                JSONArray array = config.optJSONArray("ProductsAdFixed");
                if (array == null) {
                    return items;
                }
                for (int i = 0; i < array.length(); i++) {
                    AdItem item = new AdItem();
                    item.setAdId(array.optJSONObject(i).optString("AdId"));
                    item.setTitle(array.optJSONObject(i).optString("Title"));
                    item.setSubTitle(array.optJSONObject(i).optString("SubTitle"));
                    item.subHotKey = array.optJSONObject(i).optString("SubHotKey");
                    item.hotKey = array.optJSONObject(i).optString("HotKey");
                    JSONObject linkJson = array.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
                    link.setLinkType(linkJson.optInt("LinkType"));
                    link.setAdId(linkJson.optLong("AdId"));
                    link.setLinkTo(linkJson.optString("LinkTo"));
                    item.setLink(link);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Same mapping as getProductsAdFixed, applied to the ProductsAdOthers array.
     */
    public ArrayList<AdItem> getProductsAdOthers(Context context) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                JSONArray array = config.optJSONArray("ProductsAdOthers");
                if (array == null) {
                    return items;
                }
                for (int i = 0; i < array.length(); i++) {
                    AdItem item = new AdItem();
                    item.setAdId(array.optJSONObject(i).optString("AdId"));
                    item.setTitle(array.optJSONObject(i).optString("Title"));
                    item.setSubTitle(array.optJSONObject(i).optString("SubTitle"));
                    item.subHotKey = array.optJSONObject(i).optString("SubHotKey");
                    item.hotKey = array.optJSONObject(i).optString("HotKey");
                    JSONObject linkJson = array.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
                    link.setLinkType(linkJson.optInt("LinkType"));
                    link.setAdId(linkJson.optLong("AdId"));
                    link.setLinkTo(linkJson.optString("LinkTo"));
                    item.setLink(link);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Gated by IsShowAssetRollingAd. Each rolling ad carries an image, a short link and a type
     * instead of texts and a Link object, so its elements need no Link entry.
     */
    public ArrayList<AdItem> getAssetRollingAds(Context context) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                if (!config.optBoolean("IsShowAssetRollingAd")) {
                    return items;
                }
                JSONArray array = config.optJSONArray("AssetRollingAds");
                if (array == null) {
                    return items;
                }
                for (int i = 0; i < array.length(); i++) {
                    AdItem item = new AdItem();
                    item.setAdId(array.optJSONObject(i).optString("AdId"));
                    item.image = array.optJSONObject(i).optString("Image");
                    item.setShortLink(array.optJSONObject(i).optString("ShortLink"));
                    item.setType(array.optJSONObject(i).optString("Type"));
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Reads ProductsAd3 without AdId or Icon. getProductsAd3WithIcon reads the same array and also
     * fills the icon.
     */
    public ArrayList<AdItem> getProductsAd3(Context context) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                JSONArray array = config.optJSONArray("ProductsAd3");
                if (array == null) {
                    return items;
                }
                for (int i = 0; i < array.length(); i++) {
                    AdItem item = new AdItem();
                    item.setTitle(array.optJSONObject(i).optString("Title"));
                    item.setSubTitle(array.optJSONObject(i).optString("SubTitle"));
                    item.hotKey = array.optJSONObject(i).optString("HotKey");
                    item.subHotKey = array.optJSONObject(i).optString("SubHotKey");
                    JSONObject linkJson = array.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
                    link.setLinkType(linkJson.optInt("LinkType"));
                    link.setAdId(linkJson.optLong("AdId"));
                    link.setLinkTo(linkJson.optString("LinkTo"));
                    item.setLink(link);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Banner items carry only an image and a link, and the other AdItem fields stay null.
     */
    public ArrayList<AdItem> getMeNoLoginBanners(Context context) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                JSONArray array = config.optJSONArray("MeNoLoginBanners");
                if (array == null) {
                    return items;
                }
                for (int i = 0; i < array.length(); i++) {
                    AdItem item = new AdItem();
                    item.image = array.optJSONObject(i).optString("Image");
                    JSONObject linkJson = array.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
                    link.setLinkType(linkJson.optInt("LinkType"));
                    link.setAdId(linkJson.optLong("AdId"));
                    link.setLinkTo(linkJson.optString("LinkTo"));
                    item.setLink(link);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Same array and the same Link requirement as getProductsAd3; the items differ only in the
     * added icon field.
     */
    public ArrayList<AdItem> getProductsAd3WithIcon(Context context) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                JSONArray array = config.optJSONArray("ProductsAd3");
                if (array == null) {
                    return items;
                }
                for (int i = 0; i < array.length(); i++) {
                    AdItem item = new AdItem();
                    item.setIcon(array.optJSONObject(i).optString("Icon"));
                    item.setTitle(array.optJSONObject(i).optString("Title"));
                    item.setSubTitle(array.optJSONObject(i).optString("SubTitle"));
                    item.hotKey = array.optJSONObject(i).optString("HotKey");
                    item.subHotKey = array.optJSONObject(i).optString("SubHotKey");
                    JSONObject linkJson = array.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
                    link.setLinkType(linkJson.optInt("LinkType"));
                    link.setAdId(linkJson.optLong("AdId"));
                    link.setLinkTo(linkJson.optString("LinkTo"));
                    item.setLink(link);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Returns false unless the stored config holds IsShowMeAccountManage as true. optBoolean also
     * accepts the string "true".
     */
    public boolean shouldShowAccountManage(Context context) {
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                return config.optBoolean("IsShowMeAccountManage");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns whatever the last getTyjActivityMessage call built, or null before that.
     */
    public FundHomeMoreLinkItem getTyjLink() {
        return this.tyjLink;
    }

    /**
     * Reads MeTyjActivity, rebuilds tyjLink as link type 2 with the configured LinkTo, and returns
     * its TradeMessage or an empty string. Only JSONException is caught here, so other runtime
     * exceptions reach the caller.
     */
    public String getTyjActivityMessage(Context context) {
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                JSONObject tyjActivity = config.optJSONObject("MeTyjActivity");
                if (tyjActivity != null) {
                    this.tyjLink = new FundHomeMoreLinkItem();
                    this.tyjLink.setLinkType(2);
                    JSONObject linkJson = tyjActivity.optJSONObject("Link");
                    // A missing Link object or an empty LinkTo falls back to a fixed address, so
                    // tyjLink always has a target once it is built.
                    if ((linkJson == null) || (DisplayFormatUtil.isEmptyValue(linkJson.optString("LinkTo")))) {
                        this.tyjLink.setLinkTo("https://fundtyjapi.example/h5/");
                    } else {
                        this.tyjLink.setLinkTo(linkJson.optString("LinkTo"));
                    }
                    return DisplayFormatUtil.isEmptyValue(tyjActivity.optString("TradeMessage")) ? "" : tyjActivity.optString("TradeMessage");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Null until getAssetReportTitle has found a first tag with both times set.
     */
    public FundHomeMoreLinkItem getAssetReportLink() {
        return this.assetReportLink;
    }

    /**
     * Returns the title of the first AssetReportTag and, as side effects, refreshes
     * assetReportLink and the stored start and end times. When those stored times change, it
     * resets a boolean flag for each logged-in customer.
     */
    public String getAssetReportTitle(Context context) {
        if (hasConfig(context)) {
            String json = getConfigJson(context);
            try {
                JSONObject config = new JSONObject(json);
                JSONArray array = config.optJSONArray("AssetReportTag");
                // Only the first tag is used. getJSONObject throws JSONException if that element
                // is not an object, and the catch turns this into an empty title.
                if ((array != null) && (array.length() > 0) && (array.getJSONObject(0) != null)) {
                    JSONObject tag = array.getJSONObject(0);
                    SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
                    String savedStart = preferences.getString("f_key_asset_report_start", "");
                    String savedEnd = preferences.getString("f_key_asset_report_end", "");
                    // Both times must be non-empty. Otherwise the title is empty, and neither the
                    // link nor the stored times change.
                    if ((tag == null) || (tag.optString("StartTime").equals("")) || (tag.optString("EndTime").equals(""))) {
                        return "";
                    }
                    if (this.assetReportLink == null) {
                        this.assetReportLink = new FundHomeMoreLinkItem();
                    }
                    if (tag.optJSONObject("Link") != null) {
                        JSONObject linkJson = tag.optJSONObject("Link");
                        this.assetReportLink.setLinkTo(linkJson.optString("LinkTo"));
                        this.assetReportLink.setAdId(linkJson.optLong("AdId"));
                        this.assetReportLink.setLinkType(linkJson.optInt("LinkType"));
                    }
                    // The start time is compared with the stored one as plain text. Example: with
                    // "S1" stored, a tag start of "S2" stores "S2" and runs the reset, and a later
                    // call with "S2" already stored does nothing.
                    if (!savedStart.equals(tag.optString("StartTime"))) {
                        preferences.edit().putString("f_key_asset_report_start", tag.optString("StartTime")).apply();
                        // Clear the per-customer flag of every logged-in account, then restore the current one.
                        if ((AccountManager.getInstance().hasLogined(context)) && (AccountManager.getInstance().getUser().getCustomerNo(context) != null)) {
                            // Reached only while someone is logged in. If nobody is, the new time
                            // is still stored, so a later login does not trigger a reset for that
                            // same start time.
                            String currentKey = AccountManager.getInstance().getCurrentKey2(context);
                            String[] loggedInKeys = AccountManager.getLoggedInKeys(context);
                            if ((loggedInKeys != null) && (loggedInKeys.length > 0)) {
                                for (int j = 0; j < loggedInKeys.length; j++) {
                                    if (loggedInKeys[j] != null) {
                                        // Switching the current key makes getCustomerNo return
                                        // that account's number, which is the preference key whose
                                        // flag is set to false. commit writes each change
                                        // synchronously.
                                        AccountManager.getInstance().getUser().setCurrentKey(context, loggedInKeys[j]);
                                        preferences.edit().putBoolean(AccountManager.getInstance().getUser().getCustomerNo(context), false).commit();
                                    }
                                }
                            }
                            // Restores the key saved before the loop, so the active account is the
                            // same afterwards.
                            AccountManager.getInstance().getUser().setCurrentKey(context, currentKey);
                        }
                    }
                    // Same reset for a changed end time. When both times change in one call, the
                    // flags are reset twice with the same result.
                    if (!savedEnd.equals(tag.optString("EndTime"))) {
                        preferences.edit().putString("f_key_asset_report_end", tag.optString("EndTime")).apply();
                        if ((AccountManager.getInstance().hasLogined(context)) && (AccountManager.getInstance().getUser().getCustomerNo(context) != null)) {
                            String currentKey = AccountManager.getInstance().getCurrentKey2(context);
                            String[] loggedInKeys = AccountManager.getLoggedInKeys(context);
                            if ((loggedInKeys != null) && (loggedInKeys.length > 0)) {
                                for (int j = 0; j < loggedInKeys.length; j++) {
                                    if (loggedInKeys[j] != null) {
                                        AccountManager.getInstance().getUser().setCurrentKey(context, loggedInKeys[j]);
                                        preferences.edit().putBoolean(AccountManager.getInstance().getUser().getCustomerNo(context), false).commit();
                                    }
                                }
                            }
                            AccountManager.getInstance().getUser().setCurrentKey(context, currentKey);
                        }
                    }
                    // Returns the tag's Title, or an empty string when it is missing.
                    if ((tag.optString("Title") == null) || (tag.optString("Title").equals(""))) {
                        return "";
                    }
                    return tag.optString("Title");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Holds one entry of any list above, and which fields are set depends on the reader that built
     * it. Being a non-static inner class, each instance keeps a reference to the enclosing
     * manager.
     */
    public class AdItem {
        private String icon;
        private String adId;
        private String title;
        private String subTitle;
        private String subHotKey;
        private String hotKey;
        private String image;
        private String shortLink;
        private String type;
        private FundHomeMoreLinkItem link;

        public AdItem() {
        }

        public FundHomeMoreLinkItem getLink() {
            return this.link;
        }

        public void setLink(FundHomeMoreLinkItem link) {
            this.link = link;
        }

        /**
         * Wraps each '|'-separated keyword found in the subtitle in an HTML font tag with a fixed
         * color. Each keyword is used as a regular expression with only parentheses escaped, and
         * it runs over text already changed by earlier keywords. Example: keywords "fee(0)|new" on
         * "new fee(0)" give "<font ...>new</font> <font ...>fee(0)</font>".
         */
        public void highlightSubTitle(String keywords) {
            if (DisplayFormatUtil.isEmptyValue(this.subTitle)) {
                return;
            }
            if (!DisplayFormatUtil.isEmptyValue(keywords)) {
                String[] keywordList = keywords.split("\\|");
                for (int i = 0; i < keywordList.length; i++) {
                    String pattern = keywordList[i];
                    // Escapes parentheses so that a keyword like "a(b)" matches literally instead
                    // of forming a regex group.
                    pattern = pattern.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)");
                    this.subTitle = this.subTitle.replaceAll(pattern, "<font color='#FF4400'>" + keywordList[i] + "</font>");
                }
            }
        }

        /**
         * Same highlighting as highlightSubTitle, applied to the title, with the same escaping and
         * the same order of keywords.
         */
        public void highlightTitle(String keywords) {
            if (DisplayFormatUtil.isEmptyValue(this.title)) {
                return;
            }
            if (!DisplayFormatUtil.isEmptyValue(keywords)) {
                String[] keywordList = keywords.split("\\|");
                for (int i = 0; i < keywordList.length; i++) {
                    String pattern = keywordList[i];
                    pattern = pattern.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)");
                    this.title = this.title.replaceAll(pattern, "<font color='#FF4400'>" + keywordList[i] + "</font>");
                }
            }
        }

        public String getShortLink() {
            return this.shortLink;
        }

        public void setShortLink(String shortLink) {
            this.shortLink = shortLink;
        }

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImage() {
            return this.image;
        }

        public String getIcon() {
            return this.icon;
        }

        // Does nothing; the image is written directly to the field.
        public void setImage(String image) {
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSubHotKey() {
            return this.subHotKey;
        }

        public String getHotKey() {
            return this.hotKey;
        }

        public String getAdId() {
            return this.adId;
        }

        public String getTitle() {
            return this.title;
        }

        public String getSubTitle() {
            return this.subTitle;
        }
    }
}
