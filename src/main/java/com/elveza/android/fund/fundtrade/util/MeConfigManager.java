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
    private static MeConfigManager instance = new MeConfigManager();
    private static final String ME_CONFIG_KEY = "me_config";
    private String configJson;
    private FundHomeMoreLinkItem tyjLink;
    private FundHomeMoreLinkItem assetReportLink;

    private MeConfigManager() {
    }

    /**
     * The instance is created when the class loads, so the null branch only runs if the field has
     * been cleared.
     */
    public static MeConfigManager getInstance() {
        if (instance == null) {
            instance = new MeConfigManager();
        }
        return instance;
    }

    /**
     * The app label is looked up, but a missing package only prints a stack trace, and the request
     * is built either way.
     */
    public TextRequest buildRequest(Context paramContext, short paramShort) {
        try {
            PackageManager localPackageManager = paramContext.getPackageManager();
            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(paramContext.getPackageName(), 0);
            // The label checks do not affect the request that is built.
            if (!localPackageInfo.applicationInfo.loadLabel(localPackageManager).toString().equals("定期宝")) {
                localPackageInfo.applicationInfo.loadLabel(localPackageManager).toString().equals("活期宝");
            }
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            localNameNotFoundException.printStackTrace();
        }
        Hashtable localHashtable = TradeParamUtil.fillAppParams(paramContext, new Hashtable<String, String>());
        // The request URL is the endpoint address with the app parameters appended as a query
        // string.
        TextRequest localTextRequest = new TextRequest(ServerAddressManager.getInstance(paramContext).getAdMeUrl() + TradeUrlUtil.toQueryUrl(localHashtable));
        DebugLog.debug("AAA", "url::::::::::::" + localTextRequest.url);
        // A zero flag value selects the default of 2326; any other value is passed through
        // unchanged.
        if (paramShort != 0) {
            localTextRequest.flags = paramShort;
        } else {
            localTextRequest.flags = 2326;
        }
        return localTextRequest;
    }

    public boolean saveConfig(Context paramContext, String paramString) {
        if (DisplayFormatUtil.isEmptyValue(paramString)) {
            return false;
        }
        FundLogger.debug("AAA", "savejson:" + paramString);
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            // Only a resultCode of "0" is accepted. Only the "datas" object is kept, not the whole
            // response.
            if (localJSONObject.optString("resultCode").equals("0")) {
                // If "datas" is missing, toString is called on null and the exception is caught,
                // so the method returns false and the cache keeps its old value.
                this.configJson = localJSONObject.optJSONObject("datas").toString();
                FundLogger.debug("AAA", "datas:" + configJson);
                String str = SharedPrefsHelper.getPreferences(paramContext).getString("me_config", "");
                // The in-memory copy is already replaced at this point. The true result only
                // signals that the stored config changed, so an identical payload returns false.
                if (str.equals(configJson)) {
                    return false;
                }
                SharedPrefsHelper.getPreferences(paramContext).edit().putString("me_config", configJson).apply();
                return true;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return false;
    }

    public boolean hasConfig(Context paramContext) {
        String str = SharedPrefsHelper.getPreferences(paramContext).getString("me_config", null);
        return !DisplayFormatUtil.isEmptyValue(str);
    }

    public String getConfigJson(Context paramContext) {
        // Preferences are read only while the cache is empty. After that, the value from the
        // latest successful saveConfig is used without rereading storage.
        if (DisplayFormatUtil.isEmptyValue(this.configJson)) {
            this.configJson = SharedPrefsHelper.getPreferences(paramContext).getString("me_config", null);
        }
        return this.configJson;
    }

    public String getOpenAcctGuideTitle(Context paramContext) {
        try {
            if (hasConfig(paramContext)) {
                String str1 = getConfigJson(paramContext);
                JSONObject localJSONObject1 = new JSONObject(str1);
                boolean bool = localJSONObject1.optBoolean("IsShowOpenAcctGuide");
                if (!bool) {
                    return "";
                }
                String str2 = localJSONObject1.optString("OpenAcctGuideTitle");
                return str2;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return "";
    }

    public ArrayList<AdItem> getOpenAcctGuideAds(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        if (hasConfig(paramContext)) {
            String str = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject1 = new JSONObject(str);
                boolean bool = localJSONObject1.optBoolean("IsShowOpenAcctGuide");
                if (!bool) {
                    return localArrayList;
                }
                JSONArray localJSONArray = localJSONObject1.optJSONArray("OpenAcctGuide");
                if (localJSONArray == null) {
                    return localArrayList;
                }
                for (int i = 0; i < localJSONArray.length(); i++) {
                    AdItem localAdItem = new AdItem();
                    localAdItem.setAdId(localJSONArray.optJSONObject(i).optString("AdId"));
                    localAdItem.setTitle(localJSONArray.optJSONObject(i).optString("Title"));
                    localAdItem.setSubTitle(localJSONArray.optJSONObject(i).optString("SubTitle"));
                    localAdItem.subHotKey = localJSONArray.optJSONObject(i).optString("SubHotKey");
                    localAdItem.hotKey = localJSONArray.optJSONObject(i).optString("HotKey");
                    // An entry that is not an object, or that has no Link object, throws a
                    // NullPointerException. Parsing stops there, and the items added so far are
                    // still returned.
                    JSONObject localJSONObject2 = localJSONArray.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem localFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
                    localFundHomeMoreLinkItem.setLinkType(localJSONObject2.optInt("LinkType"));
                    localFundHomeMoreLinkItem.setAdId(localJSONObject2.optLong("AdId"));
                    localFundHomeMoreLinkItem.setLinkTo(localJSONObject2.optString("LinkTo"));
                    localAdItem.setLink(localFundHomeMoreLinkItem);
                    localArrayList.add(localAdItem);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return localArrayList;
    }

    public ArrayList<AdItem> getProductsAdFixed(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        if (hasConfig(paramContext)) {
            String str = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject1 = new JSONObject(str);
                JSONArray localJSONArray = localJSONObject1.optJSONArray("ProductsAdFixed");
                if (localJSONArray == null) {
                    return localArrayList;
                }
                for (int i = 0; i < localJSONArray.length(); i++) {
                    AdItem localAdItem = new AdItem();
                    localAdItem.setAdId(localJSONArray.optJSONObject(i).optString("AdId"));
                    localAdItem.setTitle(localJSONArray.optJSONObject(i).optString("Title"));
                    localAdItem.setSubTitle(localJSONArray.optJSONObject(i).optString("SubTitle"));
                    localAdItem.subHotKey = localJSONArray.optJSONObject(i).optString("SubHotKey");
                    localAdItem.hotKey = localJSONArray.optJSONObject(i).optString("HotKey");
                    JSONObject localJSONObject2 = localJSONArray.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem localFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
                    localFundHomeMoreLinkItem.setLinkType(localJSONObject2.optInt("LinkType"));
                    localFundHomeMoreLinkItem.setAdId(localJSONObject2.optLong("AdId"));
                    localFundHomeMoreLinkItem.setLinkTo(localJSONObject2.optString("LinkTo"));
                    localAdItem.setLink(localFundHomeMoreLinkItem);
                    localArrayList.add(localAdItem);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return localArrayList;
    }

    public ArrayList<AdItem> getProductsAdOthers(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        if (hasConfig(paramContext)) {
            String str = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject1 = new JSONObject(str);
                JSONArray localJSONArray = localJSONObject1.optJSONArray("ProductsAdOthers");
                if (localJSONArray == null) {
                    return localArrayList;
                }
                for (int i = 0; i < localJSONArray.length(); i++) {
                    AdItem localAdItem = new AdItem();
                    localAdItem.setAdId(localJSONArray.optJSONObject(i).optString("AdId"));
                    localAdItem.setTitle(localJSONArray.optJSONObject(i).optString("Title"));
                    localAdItem.setSubTitle(localJSONArray.optJSONObject(i).optString("SubTitle"));
                    localAdItem.subHotKey = localJSONArray.optJSONObject(i).optString("SubHotKey");
                    localAdItem.hotKey = localJSONArray.optJSONObject(i).optString("HotKey");
                    JSONObject localJSONObject2 = localJSONArray.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem localFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
                    localFundHomeMoreLinkItem.setLinkType(localJSONObject2.optInt("LinkType"));
                    localFundHomeMoreLinkItem.setAdId(localJSONObject2.optLong("AdId"));
                    localFundHomeMoreLinkItem.setLinkTo(localJSONObject2.optString("LinkTo"));
                    localAdItem.setLink(localFundHomeMoreLinkItem);
                    localArrayList.add(localAdItem);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return localArrayList;
    }

    public ArrayList<AdItem> getAssetRollingAds(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        if (hasConfig(paramContext)) {
            String str = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject1 = new JSONObject(str);
                boolean bool = localJSONObject1.optBoolean("IsShowAssetRollingAd");
                if (!bool) {
                    return localArrayList;
                }
                JSONArray localJSONArray = localJSONObject1.optJSONArray("AssetRollingAds");
                if (localJSONArray == null) {
                    return localArrayList;
                }
                for (int i = 0; i < localJSONArray.length(); i++) {
                    AdItem localAdItem = new AdItem();
                    localAdItem.setAdId(localJSONArray.optJSONObject(i).optString("AdId"));
                    // The field is assigned directly because setImage does not store its argument.
                    localAdItem.image = localJSONArray.optJSONObject(i).optString("Image");
                    localAdItem.setShortLink(localJSONArray.optJSONObject(i).optString("ShortLink"));
                    localAdItem.setType(localJSONArray.optJSONObject(i).optString("Type"));
                    localArrayList.add(localAdItem);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return localArrayList;
    }

    public ArrayList<AdItem> getProductsAd3(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        if (hasConfig(paramContext)) {
            String str = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject1 = new JSONObject(str);
                JSONArray localJSONArray = localJSONObject1.optJSONArray("ProductsAd3");
                if (localJSONArray == null) {
                    return localArrayList;
                }
                for (int i = 0; i < localJSONArray.length(); i++) {
                    AdItem localAdItem = new AdItem();
                    localAdItem.setTitle(localJSONArray.optJSONObject(i).optString("Title"));
                    localAdItem.setSubTitle(localJSONArray.optJSONObject(i).optString("SubTitle"));
                    localAdItem.hotKey = localJSONArray.optJSONObject(i).optString("HotKey");
                    localAdItem.subHotKey = localJSONArray.optJSONObject(i).optString("SubHotKey");
                    JSONObject localJSONObject2 = localJSONArray.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem localFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
                    localFundHomeMoreLinkItem.setLinkType(localJSONObject2.optInt("LinkType"));
                    localFundHomeMoreLinkItem.setAdId(localJSONObject2.optLong("AdId"));
                    localFundHomeMoreLinkItem.setLinkTo(localJSONObject2.optString("LinkTo"));
                    localAdItem.setLink(localFundHomeMoreLinkItem);
                    localArrayList.add(localAdItem);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return localArrayList;
    }

    public ArrayList<AdItem> getMeNoLoginBanners(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        if (hasConfig(paramContext)) {
            String str = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject1 = new JSONObject(str);
                JSONArray localJSONArray = localJSONObject1.optJSONArray("MeNoLoginBanners");
                if (localJSONArray == null) {
                    return localArrayList;
                }
                for (int i = 0; i < localJSONArray.length(); i++) {
                    AdItem localAdItem = new AdItem();
                    localAdItem.image = localJSONArray.optJSONObject(i).optString("Image");
                    JSONObject localJSONObject2 = localJSONArray.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem localFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
                    localFundHomeMoreLinkItem.setLinkType(localJSONObject2.optInt("LinkType"));
                    localFundHomeMoreLinkItem.setAdId(localJSONObject2.optLong("AdId"));
                    localFundHomeMoreLinkItem.setLinkTo(localJSONObject2.optString("LinkTo"));
                    localAdItem.setLink(localFundHomeMoreLinkItem);
                    localArrayList.add(localAdItem);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return localArrayList;
    }

    public ArrayList<AdItem> getProductsAd3WithIcon(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        if (hasConfig(paramContext)) {
            String str = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject1 = new JSONObject(str);
                JSONArray localJSONArray = localJSONObject1.optJSONArray("ProductsAd3");
                if (localJSONArray == null) {
                    return localArrayList;
                }
                for (int i = 0; i < localJSONArray.length(); i++) {
                    AdItem localAdItem = new AdItem();
                    localAdItem.setIcon(localJSONArray.optJSONObject(i).optString("Icon"));
                    localAdItem.setTitle(localJSONArray.optJSONObject(i).optString("Title"));
                    localAdItem.setSubTitle(localJSONArray.optJSONObject(i).optString("SubTitle"));
                    localAdItem.hotKey = localJSONArray.optJSONObject(i).optString("HotKey");
                    localAdItem.subHotKey = localJSONArray.optJSONObject(i).optString("SubHotKey");
                    JSONObject localJSONObject2 = localJSONArray.optJSONObject(i).optJSONObject("Link");
                    FundHomeMoreLinkItem localFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
                    localFundHomeMoreLinkItem.setLinkType(localJSONObject2.optInt("LinkType"));
                    localFundHomeMoreLinkItem.setAdId(localJSONObject2.optLong("AdId"));
                    localFundHomeMoreLinkItem.setLinkTo(localJSONObject2.optString("LinkTo"));
                    localAdItem.setLink(localFundHomeMoreLinkItem);
                    localArrayList.add(localAdItem);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return localArrayList;
    }

    public boolean shouldShowAccountManage(Context paramContext) {
        if (hasConfig(paramContext)) {
            String str = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject = new JSONObject(str);
                boolean bool = localJSONObject.optBoolean("IsShowMeAccountManage");
                return bool;
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return false;
    }

    public FundHomeMoreLinkItem getTyjLink() {
        return this.tyjLink;
    }

    public String getTyjActivityMessage(Context paramContext) {
        if (hasConfig(paramContext)) {
            String str1 = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject1 = new JSONObject(str1);
                JSONObject localJSONObject2 = localJSONObject1.optJSONObject("MeTyjActivity");
                if (localJSONObject2 != null) {
                    // The link type is always 2 here, whatever the config says. A missing or empty
                    // LinkTo falls back to the built-in address.
                    this.tyjLink = new FundHomeMoreLinkItem();
                    this.tyjLink.setLinkType(2);
                    JSONObject localJSONObject3 = localJSONObject2.optJSONObject("Link");
                    if ((localJSONObject3 == null) || (DisplayFormatUtil.isEmptyValue(localJSONObject3.optString("LinkTo")))) {
                        this.tyjLink.setLinkTo("https://fundtyjapi.example/h5/");
                    } else {
                        this.tyjLink.setLinkTo(localJSONObject3.optString("LinkTo"));
                    }
                    return DisplayFormatUtil.isEmptyValue(localJSONObject2.optString("TradeMessage")) ? "" : localJSONObject2.optString("TradeMessage");
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
        }
        return "";
    }

    public FundHomeMoreLinkItem getAssetReportLink() {
        return this.assetReportLink;
    }

    public String getAssetReportTitle(Context paramContext) {
        if (hasConfig(paramContext)) {
            String str = getConfigJson(paramContext);
            try {
                JSONObject localJSONObject1 = new JSONObject(str);
                JSONArray localJSONArray = localJSONObject1.optJSONArray("AssetReportTag");
                // Only the first AssetReportTag entry is used; any further entries are ignored.
                if ((localJSONArray != null) && (localJSONArray.length() > 0) && (localJSONArray.getJSONObject(0) != null)) {
                    JSONObject localJSONObject2 = localJSONArray.getJSONObject(0);
                    SharedPreferences localSharedPreferences = SharedPrefsHelper.getPreferences(paramContext);
                    String str1 = localSharedPreferences.getString("f_key_asset_report_start", "");
                    String str2 = localSharedPreferences.getString("f_key_asset_report_end", "");
                    // An entry without both times yields "" before the link is touched, so
                    // assetReportLink keeps whatever an earlier call set.
                    if ((localJSONObject2 == null) || (localJSONObject2.optString("StartTime").equals("")) || (localJSONObject2.optString("EndTime").equals(""))) {
                        return "";
                    }
                    if (this.assetReportLink == null) {
                        this.assetReportLink = new FundHomeMoreLinkItem();
                    }
                    // Without a Link object the previous link values are kept. The object itself
                    // is created once and then updated in place.
                    if (localJSONObject2.optJSONObject("Link") != null) {
                        JSONObject localJSONObject3 = localJSONObject2.optJSONObject("Link");
                        this.assetReportLink.setLinkTo(localJSONObject3.optString("LinkTo"));
                        this.assetReportLink.setAdId(localJSONObject3.optLong("AdId"));
                        this.assetReportLink.setLinkType(localJSONObject3.optInt("LinkType"));
                    }
                    if (!str1.equals(localJSONObject2.optString("StartTime"))) {
                        // Any change of StartTime, not only a later one, resets the flags below,
                        // because the stored and received values are compared only for string
                        // equality. The new value is stored even when no one is logged in, so the
                        // flags of accounts that log in later are not reset for this change.
                        localSharedPreferences.edit().putString("f_key_asset_report_start", localJSONObject2.optString("StartTime")).apply();
                        // Clear the per-customer flag of every logged-in account, then restore the current one.
                        if ((AccountManager.getInstance().hasLogined(paramContext)) && (AccountManager.getInstance().getUser().getCustomerNo(paramContext) != null)) {
                            String str3 = AccountManager.getInstance().getCurrentKey2(paramContext);
                            String[] arrayOfString = AccountManager.getLoggedInKeys(paramContext);
                            if ((arrayOfString != null) && (arrayOfString.length > 0)) {
                                for (int j = 0; j < arrayOfString.length; j++) {
                                    if (arrayOfString[j] != null) {
                                        // getCustomerNo reads the account selected by the current
                                        // key, so each logged-in key is made current in turn, and
                                        // its customer number is used as the flag key. The flag is
                                        // written with commit, so it is on disk before the loop
                                        // switches to the next key.
                                        AccountManager.getInstance().getUser().setCurrentKey(paramContext, arrayOfString[j]);
                                        localSharedPreferences.edit().putBoolean(AccountManager.getInstance().getUser().getCustomerNo(paramContext), false).commit();
                                    }
                                }
                            }
                            // This must run after the loop. Otherwise the last key in the list
                            // stays current instead of the account that was current before.
                            AccountManager.getInstance().getUser().setCurrentKey(paramContext, str3);
                        }
                    }
                    // Same reset as for StartTime, triggered by any change of EndTime. When both
                    // times change in one call, the flags are cleared twice.
                    if (!str2.equals(localJSONObject2.optString("EndTime"))) {
                        localSharedPreferences.edit().putString("f_key_asset_report_end", localJSONObject2.optString("EndTime")).apply();
                        if ((AccountManager.getInstance().hasLogined(paramContext)) && (AccountManager.getInstance().getUser().getCustomerNo(paramContext) != null)) {
                            String str3 = AccountManager.getInstance().getCurrentKey2(paramContext);
                            String[] arrayOfString = AccountManager.getLoggedInKeys(paramContext);
                            if ((arrayOfString != null) && (arrayOfString.length > 0)) {
                                for (int j = 0; j < arrayOfString.length; j++) {
                                    if (arrayOfString[j] != null) {
                                        AccountManager.getInstance().getUser().setCurrentKey(paramContext, arrayOfString[j]);
                                        localSharedPreferences.edit().putBoolean(AccountManager.getInstance().getUser().getCustomerNo(paramContext), false).commit();
                                    }
                                }
                            }
                            AccountManager.getInstance().getUser().setCurrentKey(paramContext, str3);
                        }
                    }
                    if ((localJSONObject2.optString("Title") == null) || (localJSONObject2.optString("Title").equals(""))) {
                        return "";
                    }
                    return localJSONObject2.optString("Title");
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
        }
        return "";
    }

    /**
     * AdItem is an inner class, so it can only be created through an enclosing MeConfigManager
     * instance. Each getter fills only the fields its config section provides, and the others stay
     * null.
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

        public void setLink(FundHomeMoreLinkItem paramFundHomeMoreLinkItem) {
            this.link = paramFundHomeMoreLinkItem;
        }

        /**
         * The argument lists keywords separated by '|'. Each keyword is used as a regex in which
         * only the parentheses are escaped, so other metacharacters keep their regex meaning. Each
         * match is wrapped in a font tag that carries the unescaped keyword. For example, subTitle
         * "Rate (7d) high" with "(7d)|high" becomes "Rate <font color='#FF4400'>(7d)</font> <font
         * color='#FF4400'>high</font>". Later keywords also run over tags that earlier keywords
         * inserted. An empty segment, as in "a||b", matches at every position.
         */
        public void highlightSubTitle(String paramString) {
            if (DisplayFormatUtil.isEmptyValue(this.subTitle)) {
                return;
            }
            if (!DisplayFormatUtil.isEmptyValue(paramString)) {
                String[] arrayOfString = paramString.split("\\|");
                for (int i = 0; i < arrayOfString.length; i++) {
                    String str = arrayOfString[i];
                    // Without escaping, "(7d)" would be a capturing group that matches plain "7d"
                    // and leaves the parentheses in the text unhighlighted.
                    str = str.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)");
                    this.subTitle = this.subTitle.replaceAll(str, "<font color='#FF4400'>" + arrayOfString[i] + "</font>");
                }
            }
        }

        /**
         * Same keyword highlighting as highlightSubTitle, applied to the title.
         */
        public void highlightTitle(String paramString) {
            if (DisplayFormatUtil.isEmptyValue(this.title)) {
                return;
            }
            if (!DisplayFormatUtil.isEmptyValue(paramString)) {
                String[] arrayOfString = paramString.split("\\|");
                for (int i = 0; i < arrayOfString.length; i++) {
                    String str = arrayOfString[i];
                    str = str.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)");
                    this.title = this.title.replaceAll(str, "<font color='#FF4400'>" + arrayOfString[i] + "</font>");
                }
            }
        }

        public String getShortLink() {
            return this.shortLink;
        }

        public void setShortLink(String paramString) {
            this.shortLink = paramString;
        }

        public String getType() {
            return this.type;
        }

        public void setType(String paramString) {
            this.type = paramString;
        }

        public String getImage() {
            return this.image;
        }

        public String getIcon() {
            return this.icon;
        }

        // Does nothing; the image is written directly to the field.
        public void setImage(String paramString) {
        }

        public void setIcon(String paramString) {
            this.icon = paramString;
        }

        public void setAdId(String paramString) {
            this.adId = paramString;
        }

        public void setTitle(String paramString) {
            this.title = paramString;
        }

        public void setSubTitle(String paramString) {
            this.subTitle = paramString;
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
