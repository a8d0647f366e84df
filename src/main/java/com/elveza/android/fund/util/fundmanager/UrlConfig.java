/*
 * Holds the app's endpoint base addresses as public static fields with built-in defaults, lets a
 * server-sent list replace them at run time, and builds page and API addresses from them.
 * loadUrlConfig parses a response, stores it in SharedPreferences under one key and passes its
 * "data" array to applyUrls. applyUrls overwrites the fields whose "Code" it recognises and then
 * calls FundApiUrls.reloadUrls; when the result code is not "0", loadUrlConfig replays the stored
 * copy instead. The static getters read the fields at call time, so they reflect the latest
 * applyUrls. Two request builders choose a ServerAddressManager host set from its selected index
 * before building a request to its short-URL address.
 */
package com.elveza.android.fund.util.fundmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * A singleton only for the instance methods and severPmEnabled; every endpoint field and URL
 * getter is static and needs no instance.
 */
public class UrlConfig {
    /**
     * The one SharedPreferences key both saveUrlConfig and loadUrlConfig write. saveUrlConfig
     * stores only the "datas" object, while loadUrlConfig stores the whole response, and the
     * fallback reader in loadUrlConfig accepts either shape.
     */
    private static final String configKey = "fund_url_config";
    /**
     * Created eagerly when the class loads, so the null branch in getInstance runs only if this
     * field has been set to null.
     */
    private static UrlConfig instance = new UrlConfig();
    /**
     * These are defaults used until applyUrls replaces them. Each field from here to
     * customerServiceUrl is public, static and writable, and the getters read it again on every
     * call. Some defaults end in "/" and some do not, which is why most getters join through
     * slashIfMissing.
     */
    public static String couponTradeUrl = "https://coupontradeapi.fundapp.example/";
    public static String onlineTlUrl = "https://onlinetl.fundapp.example/";
    public static String onlineFjHost = "onlinefj.fundapp.example";
    public static String tradeApiExUrl = "https://tradeapiex.fundapp.example/";
    public static String jijinApiUrl = "https://jijinbaapi.finportal.example/";
    public static String pushHost = "fundgate.push.finportal.example";
    /**
     * Kept as text because applyUrls assigns the "Url" string of an "EastSeverPMPort" item
     * straight to it.
     */
    public static String pushPort = "1862";
    public static String cfhApiUrl = "https://fundcfhapi.fundapp.example/";
    public static String appCollect3Url = "http://appcollect3.fundapp.example/";
    public static String fundsCompareH5Url = "https://unitmob.fundapp.example/";
    public static String wsServerUrl = "ws://203.0.113.10/WS";
    public static String gubaUrl = "http://m.guba.finportal.example/";
    public static String groupApiUrl = "https://groupapi.fundapp.example/";
    public static String personalConfigUrl = "https://appactive.fundapp.example/";
    public static String fundZfUrl = "https://fundzfapi.finportal.example/";
    public static String trade2Url = "https://tradeapilvs2.fundapp.example";
    public static String marketUrl = "https://fundmobapi.finportal.example/";
    public static String recomUrl = "https://recomdata.fundapp.example/";
    public static String fortuneUrl = "https://fortunemob.fundapp.example/";
    /**
     * Unlike most fields this and logUploadUrl hold a full endpoint path, not a base that getters
     * extend.
     */
    public static String appFeedbackUrl = "https://feedbackapi.fundapp.example/AppFeedback/AddAppFeedback";
    public static String staticPmUrl = "http://appcollect.fundapp.example/api/";
    public static String dynamicPmUrl = "http://appcollect2.fundapp.example/api/";
    public static String serverHost = "http://203.0.113.10";
    public static String pdfUrl = "http://pdfm2.finportal.example/";
    public static String fundPointUrl = "https://jfjjmob.finportal.example/";
    public static String zhongCaiUrl = "https://zcsmob.finportal.example/asset.html";
    public static String bankBranchSearchUrl = "https://tradeapipublic.fundapp.example/public/home/SearchBankBranch";
    public static String accountH5Url = "https://maccount.finportal.example/mobile/";
    public static String appNewsUrl = "http://appnews.fundapp.example/api/AppService/";
    public static String passportUrl = "https://apppassport.finportal.example";
    public static String stockMarketUrl = "http://m.coop.finportal.example/ttjj/";
    public static String portraitUrl = "http://avator.finportal.example/qface/";
    public static String feedbackTestUrl = "http://100test.feedback.finportal.example/";
    public static String suggestUrl = "https://appsuggest.fundapp.example/";
    public static String dealInqueryUrl = "https://querymob.fundapp.example/#";
    public static String dealInqueryInterfaceUrl = "https://querymobapi.fundapp.example/api/mobile/";
    public static String highEndManagerUrl = "https://gaoduanmob.fundapp.example/";
    public static String candleChartPicUrl = "https://webquoteklinepic.finportal.example/GetPic.aspx";
    public static String csZbUrl = "https://cszbapi.fundapp.example/";
    public static String appConfigUrl = "https://appconfig2.fundapp.example/";
    public static String refresherGuideUrl = "https://fundzt.finportal.example/2016/xinshou/index.html";
    public static String groupUrl = "https://groupmob.fundapp.example/";
    public static String unitUrl = "https://appunit.fundapp.example/";
    /**
     * The only endpoint field with no matching Code in applyUrls, so it always keeps this default
     * unless other code assigns it.
     */
    public static String actTgUrl = "http://acttg.finportal.example/pub/";
    public static String bindPassUrl = "https://unitmob.fundapp.example/";
    public static String getPassUrl = "https://bindapi.fundapp.example/";
    public static String fundZtJjzdUrl = "https://fundzt.finportal.example/2016/jjzd/";
    public static String imitateUrl = "https://imitatemobapi.fundapp.example";
    public static String fundBarUrl = "https://fundbarmob.finportal.example/";
    public static String barApiUrl = "https://jijinbaapi.finportal.example/";
    public static String logUploadUrl = "https://feedbackapi.fundapp.example/FeedbackLog/AddFeedbacklog";
    public static String customerServiceUrl = "https://imonline.finportal.example/mobile/index.html";
    /**
     * Set to true by applyUrls when an "EastSeverPM" item arrives; this class never sets it back
     * to false, so it stays true on the singleton afterwards.
     */
    public boolean severPmEnabled = false;

    /**
     * Private, so instances come only from the static initializer or getInstance.
     */
    private UrlConfig() {
    }

    /**
     * Returns the singleton created at class load; a new one is made only when the field is null.
     */
    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    /**
     * Builds, but does not send, a TextRequest whose URL is the short-URL-info address followed by
     * the app parameters as query text. Selected indexes 3 and 4 map to host set 2, index 1 to set
     * 1, and any other value, such as 0 or 2, to set 0.
     */
    @Deprecated
    public TextRequest createLegacyRequest(Context context, short s) {
        // Selection 3 and 4 share host set 2; 1 keeps set 1; everything else falls back to set 0
        if (3 == ServerAddressManager.getInstance(context).getSelectedIndex() || 4 == ServerAddressManager.getInstance(context).getSelectedIndex()) {
            ServerAddressManager.getInstance(context);
            ServerAddressManager.applyConfigHost(2, SharedPrefsHelper.getPreferences(context));
        } else if (1 == ServerAddressManager.getInstance(context).getSelectedIndex()) {
            ServerAddressManager.getInstance(context);
            ServerAddressManager.applyConfigHost(1, SharedPrefsHelper.getPreferences(context));
        } else {
            ServerAddressManager.getInstance(context);
            ServerAddressManager.applyConfigHost(0, SharedPrefsHelper.getPreferences(context));
        }
        // Runs after a host set has been applied above, so getShortUrlInfoUrl on the next line is
        // read after that step; fillAppParams fills the new empty table.
        Hashtable<String, String> params = TradeParamUtil.fillAppParams(context, new Hashtable<String, String>());
        // toQueryUrl turns the table into text appended directly to the base address, so every
        // parameter travels inside the URL itself.
        TextRequest textRequest = new TextRequest(ServerAddressManager.getInstance(context).getShortUrlInfoUrl() + TradeUrlUtil.toQueryUrl(params));
        textRequest.requestId = 2325;
        return textRequest;
    }

    /**
     * Uses the same host selection as createLegacyRequest, but passes the address and parameter
     * table to the default Retrofit service instead of writing query text. The returned Call has
     * not run yet, so the caller must execute or enqueue it; the host set and address are fixed
     * now, not when the call runs.
     */
    public Call<String> createRetrofitCall(Context context) {
        // Selection 3 and 4 share host set 2; 1 keeps set 1; everything else falls back to set 0
        if (3 == ServerAddressManager.getInstance(context).getSelectedIndex() || 4 == ServerAddressManager.getInstance(context).getSelectedIndex()) {
            ServerAddressManager.getInstance(context);
            ServerAddressManager.applyConfigHost(2, SharedPrefsHelper.getPreferences(context));
        } else if (1 == ServerAddressManager.getInstance(context).getSelectedIndex()) {
            ServerAddressManager.getInstance(context);
            ServerAddressManager.applyConfigHost(1, SharedPrefsHelper.getPreferences(context));
        } else {
            ServerAddressManager.getInstance(context);
            ServerAddressManager.applyConfigHost(0, SharedPrefsHelper.getPreferences(context));
        }
        // The parameters go in as a separate map; how they reach the server is decided by
        // getString's Retrofit declaration.
        Hashtable<String, String> params = TradeParamUtil.fillAppParams(context, new Hashtable<String, String>());
        String shortUrlInfoUrl = ServerAddressManager.getInstance(context).getShortUrlInfoUrl();
        return FundRetrofit.getDefaultService().getString(shortUrlInfoUrl, params);
    }

    /**
     * Stores only the "datas" object of a successful response for loadUrlConfig's fallback; it
     * applies no URLs itself. Empty input, or any "resultCode" other than the string "0", leaves
     * the stored value untouched.
     */
    public void saveUrlConfig(Context context, String json) {
        // Returns before any parsing or logging, so an earlier stored configuration survives.
        if (DisplayFormatUtil.isEmptyValue(json)) {
            return;
        }
        FundLogger.debug("AAA", "savejson:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives "" for a missing key, so a response without "resultCode" counts as a
            // failure here instead of throwing.
            if (jsonObject.optString("resultCode").equals("0")) {
                // If "datas" is absent, optJSONObject yields null and toString throws. The catch
                // below absorbs it and nothing is written.
                String datas = jsonObject.optJSONObject("datas").toString();
                SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(configKey, datas);
                // apply() writes to disk asynchronously, but the in-memory value is visible to the
                // next getString at once.
                editor.apply();
            }
        } catch (Exception e) {
            // Any parse failure is printed and otherwise ignored; the method never throws.
            e.printStackTrace();
        }
    }

    /**
     * Has three outcomes. If the result code is "0" and "datas.data" is an array, the whole
     * response is cached and applied. If the code is "0" but that array is missing, nothing
     * changes and the cache is not read. Any other code replays the cached copy if one exists.
     */
    public void loadUrlConfig(Context context, String json) {
        if (DisplayFormatUtil.isEmptyValue(json)) {
            return;
        }
        FundLogger.debug("AAA", "savejson:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optString("resultCode").equals("0")) {
                // Throws NullPointerException when "datas" is missing; the catch below takes it,
                // with nothing stored or applied.
                JSONArray dataArray = jsonObject.optJSONObject("datas").optJSONArray("data");
                if (dataArray != null) {
                    SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Stores the entire response, not just "datas" as saveUrlConfig does; this is
                    // why the fallback below checks for a "datas" key.
                    editor.putString(configKey, json);
                    editor.apply();
                    // Runs after the cache write is queued, so if applyUrls throws partway, the
                    // new response is still stored for a later fallback.
                    applyUrls(dataArray);
                }
            } else {
                // Server answer was not usable: fall back to the last stored configuration
                SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
                // The default "" means nothing is stored; the fields then keep the defaults or
                // whatever an earlier call applied.
                String cached = preferences.getString(configKey, "");
                if (!cached.equals("")) {
                    JSONObject cachedObject = new JSONObject(cached);
                    // Handles both stored shapes. For example,
                    // {"resultCode":"0","datas":{"data":[...]}} resolves to its inner object,
                    // while a stored {"data":[...]} written by saveUrlConfig is read as-is.
                    JSONObject cachedDatas = cachedObject.has("datas") ? cachedObject.optJSONObject("datas") : cachedObject;
                    JSONArray cachedArray = cachedDatas.optJSONArray("data");
                    if (cachedArray != null) {
                        applyUrls(cachedArray);
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON failure, including one thrown from applyUrls, ends here; fields assigned
            // before the failure keep their new values.
            e.printStackTrace();
        }
    }

    // Overrides the default endpoints with the ones delivered by the server, matched by "Code"
    private void applyUrls(JSONArray urlArray) throws Exception {
        // Items are handled in array order, so when two items share a Code the later Url wins; a
        // Code matching no branch is skipped.
        for (int i = 0; i < urlArray.length(); i++) {
            // getJSONObject and getString throw JSONException for a non-object element or a
            // missing "Code". This leaves the loop early, keeps earlier assignments and skips
            // reloadUrls.
            JSONObject item = urlArray.getJSONObject(i);
            String code = item.getString("Code");
            if (code.equals("FundHighendManager")) {
                // optString yields "" when "Url" is absent, so a known Code with no Url sets its
                // field to an empty string.
                highEndManagerUrl = item.optString("Url");
            } else if (code.equals("FundZhongCai")) {
                zhongCaiUrl = item.optString("Url");
            } else if (code.equals("FundBar")) {
                fundBarUrl = item.optString("Url");
            } else if (code.equals("FundDealInquery")) {
                dealInqueryUrl = item.optString("Url");
            } else if (code.equals("EastStockMarket")) {
                stockMarketUrl = item.optString("Url");
            } else if (code.equals("FundPoint")) {
                fundPointUrl = item.optString("Url");
            } else if (code.equals("EastNewsAccountPortrait")) {
                portraitUrl = item.optString("Url");
            } else if (code.equals("EastPassport")) {
                passportUrl = item.optString("Url");
            } else if (code.equals("FundAppNewsApi")) {
                appNewsUrl = item.optString("Url");
            } else if (code.equals("FundJJzd")) {
                fundZtJjzdUrl = item.optString("Url");
            } else if (code.equals("EastAccountH5")) {
                accountH5Url = item.optString("Url");
            } else if (code.equals("FundStaticPM")) {
                staticPmUrl = item.optString("Url");
            } else if (code.equals("FundDynamicPM")) {
                dynamicPmUrl = item.optString("Url");
            } else if (code.equals("FundBankBranchSearch")) {
                bankBranchSearchUrl = item.optString("Url");
            } else if (code.equals("FundStockCodeAndSearch")) {
                suggestUrl = item.optString("Url");
            } else if (code.equals("FundDealInqueryInterface")) {
                dealInqueryInterfaceUrl = item.optString("Url");
            } else if (code.equals("FundGroup")) {
                groupUrl = item.optString("Url");
            } else if (code.equals("FundTrade2")) {
                trade2Url = item.optString("Url");
            } else if (code.equals("FundMarket")) {
                marketUrl = item.optString("Url");
            } else if (code.equals("FundUnit")) {
                // An empty value flows through the getters: with unitUrl "" slashIfMissing returns
                // "/", so getHongkongFundUrl returns "/HongkongFund/".
                unitUrl = item.optString("Url");
            } else if (code.equals("FundBindPass")) {
                bindPassUrl = item.optString("Url");
            } else if (code.equals("FundGetPass")) {
                getPassUrl = item.optString("Url");
            } else if (code.equals("EastCustomServcie")) {
                customerServiceUrl = item.optString("Url");
            } else if (code.equals("FundLogUpload")) {
                logUploadUrl = item.optString("Url");
            } else if (code.equals("FundRefresherGuide")) {
                refresherGuideUrl = item.optString("Url");
            } else if (code.equals("FundImitate")) {
                imitateUrl = item.optString("Url");
            } else if (code.equals("FundTheFeedback")) {
                appFeedbackUrl = item.optString("Url");
            } else if (code.equals("FundConfig")) {
                appConfigUrl = item.optString("Url");
            } else if (code.equals("FundCoupon")) {
                couponTradeUrl = item.optString("Url");
            } else if (code.equals("FundRecom")) {
                recomUrl = item.optString("Url");
            } else if (code.equals("ElriBexVideo")) {
                onlineTlUrl = item.optString("Url");
            } else if (code.equals("FundLKLianMai")) {
                // Holds a bare host rather than a URL; the "Url" text is stored exactly as sent.
                onlineFjHost = item.optString("Url");
            } else if (code.equals("FundLKService")) {
                csZbUrl = item.optString("Url");
            } else if (code.equals("FundUploadImage")) {
                tradeApiExUrl = item.optString("Url");
            } else if (code.equals("FundJiJinApi")) {
                jijinApiUrl = item.optString("Url");
            } else if (code.equals("EastSeverPM")) {
                // This is the only branch that sets severPmEnabled. The port comes in a separate
                // "EastSeverPMPort" item, which may come before or after this one.
                pushHost = item.optString("Url");
                this.severPmEnabled = true;
            } else if (code.equals("EastSeverPMPort")) {
                pushPort = item.optString("Url");
            } else if (code.equals("FundCaifuHao")) {
                fortuneUrl = item.optString("Url");
            } else if (code.equals("FundCfhApi")) {
                cfhApiUrl = item.optString("Url");
            } else if (code.equals("EastStockTrendInfo")) {
                pdfUrl = item.optString("Url");
            } else if (code.equals("EastTestFacebook")) {
                feedbackTestUrl = item.optString("Url");
            } else if (code.equals("FundSeverPM")) {
                appCollect3Url = item.optString("Url");
            } else if (code.equals("FundsCompareH5")) {
                fundsCompareH5Url = item.optString("Url");
            } else if (code.equals("ElriBexServer")) {
                serverHost = item.optString("Url");
            } else if (code.equals("ElriBexWebSoket")) {
                wsServerUrl = item.optString("Url");
            } else if (code.equals("EastGuba")) {
                gubaUrl = item.optString("Url");
            } else if (code.equals("FundBarApi")) {
                barApiUrl = item.optString("Url");
            } else if (code.equals("FundGroupApi")) {
                groupApiUrl = item.optString("Url");
            } else if (code.equals("FundCandleChart")) {
                candleChartPicUrl = item.optString("Url");
            } else if (code.equals("FundPersonalConfig")) {
                personalConfigUrl = item.optString("Url");
            } else if (code.equals("FundZF")) {
                fundZfUrl = item.optString("Url");
            }
        }
        // Called once, after every item has been assigned, and never reached when an exception
        // leaves the loop.
        FundApiUrls.reloadUrls();
    }

    /**
     * Chooses a detail page by code category. High-end wealth codes get an H5 detail page carrying
     * the current user's customer number. Codes passing isFirstSegmentHCode get the fund type
     * page, and any other code yields "". The checks use the base code from StockQueryHelper, but
     * the full fundCode goes into the id parameter.
     */
    public static String getStockPageUrl(Context context, String fundCode) {
        String baseCode = StockQueryHelper.getInstance(context).getFundCodeBase(fundCode);
        FundTypeChecker fundTypeChecker = FundTypeChecker.getInstance();
        String url = "";
        if (fundTypeChecker.isHighEndWealthCode(baseCode)) {
            // Income-certificate codes use the OCT detail page under unitUrl with a
            // "#goPage=indexView" fragment; other high-end codes use highEndManagerUrl with a
            // "#/?" route.
            if (fundTypeChecker.isHighEndIncomeCertCode(baseCode)) {
                url = getOctFundDetailUrl() + "#goPage=indexView&uid=" + AccountManager.getInstance().getUser().getCustomerNo(context) + "&fromWhere=native&id=" + fundCode;
            } else {
                url = getFundDetailUrl() + "#/?uid=" + AccountManager.getInstance().getUser().getCustomerNo(context) + "&fromWhere=native&id=" + fundCode;
            }
        } else if (fundTypeChecker.isFirstSegmentHCode(baseCode)) {
            url = getFundTypeUrl() + "?id=" + fundCode;
        }
        return url;
    }

    /**
     * Returns the separator to insert, not the joined string. For "a/b" it returns "/", giving
     * "a/b/" plus the suffix; for "a/b/" it returns "", which avoids "a/b//". A null argument
     * throws NullPointerException.
     */
    private static String slashIfMissing(String str) {
        return str.endsWith("/") ? "" : "/";
    }

    /**
     * The result always ends in "/", whatever unitUrl holds.
     */
    public static String getHongkongFundUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "HongkongFund/";
    }

    public static String getBuyInfoUrl() {
        // getHongkongFundUrl always ends in "/", so slashIfMissing adds "" here. With unitUrl "x"
        // the result is "x/HongkongFund/buyInfo.html".
        return getHongkongFundUrl() + slashIfMissing(getHongkongFundUrl()) + "buyInfo.html";
    }

    public static String getFundTypeUrl() {
        return getHongkongFundUrl() + slashIfMissing(getHongkongFundUrl()) + "fundtype.html";
    }

    /**
     * The unitUrl getters below share one pattern: base, one slash if missing, then a fixed path.
     * They read unitUrl on each call, so a "FundUnit" value from applyUrls takes effect on the
     * next call.
     */
    public static String getInvestmentPlanUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "InvestmentPlan/";
    }

    public static String getRankFundUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "RankFund/";
    }

    public static String getFundCompanyUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "FundCompany/";
    }

    public static String getAssetAnalysisUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "AssetAnalysics/";
    }

    public static String getFundFilesUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "fundfiles/";
    }

    public static String getFundTypeListUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "fundtype/";
    }

    public static String getCommonReserveQueryUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "CommonReserveQuery/";
    }

    public static String getRiskAssessmentUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "RiskAssessment/";
    }

    public static String getQualifiedInvestorUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "QualifiedInvestor/index.html";
    }

    public static String getFixedBagUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "FixedBag/index.html";
    }

    public static String getIndexBagUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "IndexBag/index.html";
    }

    public static String getFortuneAccountUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "FortuneAccount/index.html";
    }

    public static String getUserInfoUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "UserInformation/index.html#goPage=indexView";
    }

    public static String getComboDetailUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "ComboDetail/index.html";
    }

    public static String getFixedInvestmentUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "FixedInvestment/index.html";
    }

    public static String getFundManagerUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "fundmanager/manager.html";
    }

    /**
     * These fragment getters join fundBarUrl with no slash check. The result is the stored base
     * followed directly by "index.html" or "#"; the default base ends in "/".
     */
    public static String getBarIndexUrl() {
        return fundBarUrl + "index.html#terminal=true";
    }

    public static String getBarPostUrl() {
        // The "%@" marker is returned as literal text; this class does not fill it. Here a literal
        // "of" precedes it in the postid value.
        return fundBarUrl + "#terminal=true&goPage=fundOrdinaryBarView&postid=of%@";
    }

    public static String getBarPostDetailUrl() {
        return fundBarUrl + "#terminal=true&goPage=fundOrdinaryBarView&postid=%@";
    }

    /**
     * Built on getBarIndexUrl, so the extra parameters are joined with "&" inside the
     * "#terminal=true" fragment.
     */
    public static String getBarFansUrl() {
        return getBarIndexUrl() + "&goPage=othersFansView&lastPage=indexView&userid=%@";
    }

    public static String getBarFollowUrl() {
        return getBarIndexUrl() + "&goPage=othersFollowView&lastPage=indexView&userid=%@";
    }

    public static String getBarOrdinaryPostUrl() {
        return getBarIndexUrl() + "&goPage=fundOrdinaryBarView&lastPage=indexView&postid=of%@";
    }

    public static String getBarArticleUrl() {
        return getBarIndexUrl() + "&goPage=articleView&lastPage=indexView&aid=%@";
    }

    public static String getBarTaFundUrl() {
        // Ends with "userid=" and no marker, unlike the "%@" getters, so an id has to be appended
        // at the very end.
        return fundBarUrl + "#terminal=true&goPage=taFundView&userid=";
    }

    public static String getBarMyFundUrl() {
        return fundBarUrl + "#terminal=true&goPage=myFundView&userid=";
    }

    public static String getBarArticleByIdUrl() {
        return fundBarUrl + "#terminal=true&goPage=articleView&aid=%@";
    }

    public static String getBarFavorUrl() {
        return fundBarUrl + "#terminal=true&goPage=ownFavorBarView&userid=";
    }

    public static String getBarOthersFollowUrl() {
        // The marker is followed by a literal "u" in the returned text.
        return fundBarUrl + "#terminal=true&goPage=othersFollowView&userid=%@u";
    }

    public static String getBarOthersFansUrl() {
        return fundBarUrl + "#terminal=true&goPage=othersFansView&userid=%@u";
    }

    /**
     * Unlike the fragment getters above, these path getters insert a slash when fundBarUrl lacks
     * one.
     */
    public static String getVerifyRemarkUrl() {
        return fundBarUrl + slashIfMissing(fundBarUrl) + "CacheData/verifyRemark.html";
    }

    public static String getAccountVerifyUrl() {
        return fundBarUrl + slashIfMissing(fundBarUrl) + "CacheData/accountVerify.html";
    }

    public static String getAssetUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "asset.html";
    }

    /**
     * Used by getStockPageUrl for income-certificate codes; it lives under unitUrl, not
     * highEndManagerUrl like getFundDetailUrl.
     */
    public static String getOctFundDetailUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "OCTFundDetail/index.html";
    }

    public static String getFundDetailUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "FundDetail/index.html";
    }

    public static String getGaoDuanRedemptionUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "GaoDuanTrade/redemption.html";
    }

    public static String getTradeUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "trade.html";
    }

    public static String getTaxpayerCertUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "TaxpayerCertificate/index.html#chooseIdentity";
    }

    public static String getComboTransferInUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "Web/ComboTransferIn/chooseFund.html";
    }

    public static String getWisdomPlanDetailUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "WisdomPeriodTrade/#/planDetail";
    }

    /**
     * The market API getters append straight to marketUrl without slashIfMissing, so the stored
     * base must end in "/" for a clean path; the default does.
     */
    public static String getFundMApiUrl() {
        return marketUrl + "FundMApi/";
    }

    public static String getFundHandlerApiUrl() {
        return marketUrl + "FundMHandler/";
    }

    public static String getFundMNewApiUrl() {
        return marketUrl + "FundMNewApi/";
    }

    public static String getFundFavorApiUrl() {
        return marketUrl + "FundFavorApi/";
    }

    public static String getFundMTranApiUrl() {
        return marketUrl + "FundMTranApi/";
    }

    /**
     * FundMCApi paths use barApiUrl ("FundBarApi"), while getFundMBApiUrl uses jijinApiUrl
     * ("FundJiJinApi"). Both default to the same address but are overridden separately.
     */
    public static String getFundMcNewUrl() {
        return barApiUrl + "FundMCApi/FundMBNew/";
    }

    public static String getUploadImgUrl() {
        return barApiUrl + "FundMCApi/UploadImg/";
    }

    public static String getFundMBApiUrl() {
        return jijinApiUrl + "FundMBApi/";
    }

    public static String getFundMcSearchUrl() {
        return barApiUrl + "FundMCApi/Search/";
    }

    public static String getFundMBSpecialUrl() {
        return barApiUrl + "FundMCApi/FundMBNewSpecial/";
    }

    /**
     * Built on jijinApiUrl, not on gubaUrl.
     */
    public static String getGubaApiUrlPlaceholder() {
        return jijinApiUrl + "gubaapi/";
    }

    /**
     * suggestUrl is the field overridden by the "FundStockCodeAndSearch" Code.
     */
    public static String getMobileSearchUrl() {
        return suggestUrl + "FundMobileSearchApi/";
    }

    public static String getFundMSearchUrl() {
        return suggestUrl + "FundMSearchApi/";
    }

    public static String getPropertyUrl() {
        return groupUrl + slashIfMissing(groupUrl) + "property.html";
    }

    public static String getMobileApiUrl() {
        return groupUrl + slashIfMissing(groupUrl) + "api/mobile/";
    }

    public static String getCancelUrl() {
        return groupUrl + slashIfMissing(groupUrl) + "cancel.html";
    }

    /**
     * bindPassUrl shares its default with fundsCompareH5Url but is overridden by its own Code,
     * "FundBindPass".
     */
    public static String getPtUrl() {
        return bindPassUrl + slashIfMissing(bindPassUrl) + "pt/";
    }

    /**
     * getPassUrl here is the field set by "FundGetPass", not a getter. The result is that base
     * with one trailing slash ensured: "x" becomes "x/" and "x/" stays "x/".
     */
    public static String getBindUrl() {
        return getPassUrl + slashIfMissing(getPassUrl);
    }

    public static String getJumpH5Url() {
        return bindPassUrl + slashIfMissing(bindPassUrl) + "jumph5/";
    }

    public static String getTradeGiftListUrl() {
        return couponTradeUrl + slashIfMissing(couponTradeUrl) + "Point/PointTrade/GetUserTradeGiftList";
    }

    public static String getSubAccountUrl() {
        return groupApiUrl + slashIfMissing(groupApiUrl) + "FundMCApi/FundMSubAccount/";
    }

    /**
     * The cfh getters share the "cfhapp/CFHData/" prefix. The Subscribe and Unsubscribe getters
     * return full endpoints with no trailing slash; the others end in "/".
     */
    public static String getCfhAppUrl() {
        return cfhApiUrl + slashIfMissing(cfhApiUrl) + "cfhapp/CFHData/app/";
    }

    public static String getCfhGiftUrl() {
        return cfhApiUrl + slashIfMissing(cfhApiUrl) + "cfhapp/CFHData/gift/";
    }

    public static String getCfhArticleUrl() {
        return cfhApiUrl + slashIfMissing(cfhApiUrl) + "cfhapp/CFHData/Aritcleapi/";
    }

    public static String getCfhSubscribeUrl() {
        return cfhApiUrl + slashIfMissing(cfhApiUrl) + "cfhapp/CFHData/Aritcleapi/Subscribe";
    }

    public static String getCfhUnsubscribeUrl() {
        return cfhApiUrl + slashIfMissing(cfhApiUrl) + "cfhapp/CFHData/Aritcleapi/Unsubscribe";
    }

    public static String getRecomConfigUrl() {
        return recomUrl + slashIfMissing(recomUrl) + "api/config/";
    }

    public static String getArticleRedSpotUrl() {
        return appNewsUrl + slashIfMissing(appNewsUrl) + "GetArticleRedSpotLastTime";
    }

    public static String getDiscussRedSpotUrl() {
        return appNewsUrl + slashIfMissing(appNewsUrl) + "GetDiscussRedSpotLastTime";
    }

    public static String getRelatedArticleUrl() {
        return appNewsUrl + slashIfMissing(appNewsUrl) + "GetFundRelatedArticle";
    }

    public static String getFundNoticeUrl() {
        return appNewsUrl + slashIfMissing(appNewsUrl) + "GetFundNotice";
    }

    public static String getRelatedNewsUrl() {
        return appNewsUrl + slashIfMissing(appNewsUrl) + "GetFundRelatedNews";
    }

    public static String getArticleRelationUrl() {
        return appNewsUrl + slashIfMissing(appNewsUrl) + "ArticleRelationList";
    }

    /**
     * Composed from getFundMBApiUrl, so it follows jijinApiUrl.
     */
    public static String getArticleListUrl() {
        return getFundMBApiUrl() + "FundMBFArticleList";
    }

    /**
     * Composed from getFundMNewApiUrl, so it follows marketUrl with no slash check.
     */
    public static String getFundNfInfoUrl() {
        return getFundMNewApiUrl() + "FundMNFInfo";
    }

    /**
     * actTgUrl has no Code in applyUrls, so these two addresses always come from its default.
     */
    public static String getTtjjSyUrl() {
        return actTgUrl + slashIfMissing(actTgUrl) + "app_app_ttjjsy_jgg_01_03_03_0";
    }

    public static String getWbfxUrl() {
        return actTgUrl + slashIfMissing(actTgUrl) + "app_app_wbfxy_gbfx_01_01_01_1";
    }

    /**
     * Built fresh on each call from the OS release string and the app version name, read through
     * AppContextHolder's application context.
     */
    public static String getAndroidPathSuffix() {
        return "/Android/" + Build.VERSION.RELEASE + "/TTJJ/" + CommonUtils.getAppVersionName(AppContextHolder.getAppContext());
    }

    /**
     * Carries the same values as getAndroidPathSuffix but as query text starting with "?", for an
     * address with no query yet.
     */
    public static String getAndroidQuerySuffix() {
        return "?os=Android&osv=" + Build.VERSION.RELEASE + "&app=TTJJ&appv=" + CommonUtils.getAppVersionName(AppContextHolder.getAppContext());
    }

    /**
     * The default passportUrl has no trailing slash and this path starts with one, so with the
     * default the two join with a single slash.
     */
    public static String getPassportApiUrl() {
        return passportUrl + "/api/MPassport/";
    }

    public static String getBankCardChangeErrorUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "Weex/BankCardChangeError/";
    }

    public static String getComboShowUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "Weex/ComboShow/";
    }

    /**
     * Built on fundsCompareH5Url ("FundsCompareH5"), unlike the neighbouring Weex roots that use
     * unitUrl or highEndManagerUrl.
     */
    public static String getInvestmentPlanWeexUrl() {
        return fundsCompareH5Url + slashIfMissing(fundsCompareH5Url) + "investmentPlan/weex/pages/";
    }

    public static String getDepositTradeUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "Weex/DepositeTrade/";
    }

    public static String getDepositPlanUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "Weex/InvestmentDepositPlan/";
    }

    public static String getCreateComboUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "Weex/CreateCombo/";
    }

    public static String getConfigProposalUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "Weex/ConfigProposal/";
    }

    public static String getComboTransferInWeexUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "Weex/ComboTransferIn/";
    }

    public static String getWisdomPeriodTradeUrl() {
        return highEndManagerUrl + slashIfMissing(highEndManagerUrl) + "Weex/WisdomPeriodTrade/";
    }

    /** Roots of the Weex pages that WeexUrlHelper opens: "<page>.weex.js" is appended to them. */
    public static String getDepositTradeRootUrl() {
        // Returns the same address as getDepositTradeUrl, evaluated at call time.
        return getDepositTradeUrl();
    }

    public static String getBankCardRootUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "Weex/BankCard/";
    }

    public static String getComboHomeRootUrl() {
        // Returns the same address as getComboShowUrl.
        return getComboShowUrl();
    }

    public static String getSetComboNameRootUrl() {
        // Returns the same address as getCreateComboUrl.
        return getCreateComboUrl();
    }

    public static String getAccountRootUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "Weex/Account/";
    }

    /** The H5 entry of choosing funds; its Weex page lies under getChooseFundWeexRootUrl. */
    public static String getChooseFundEntryUrl() {
        return unitUrl + slashIfMissing(unitUrl) + "ChooseFund/index.html";
    }

    /**
     * Returns the same address as getConfigProposalUrl, so the Weex page lies under
     * "Weex/ConfigProposal/", not under the ChooseFund path.
     */
    public static String getChooseFundWeexRootUrl() {
        return getConfigProposalUrl();
    }

    /**
     * Returns the same address as getDepositPlanUrl.
     */
    public static String getHotPlanRootUrl() {
        return getDepositPlanUrl();
    }

    /**
     * Returns the same address as getInvestmentPlanWeexUrl, so it follows fundsCompareH5Url.
     */
    public static String getPlanListRootUrl() {
        return getInvestmentPlanWeexUrl();
    }

    /**
     * Appended to getFundMcNewUrl's "FundMCApi/FundMBNew/" base under barApiUrl, not to
     * jijinApiUrl.
     */
    public static String getCelueQaUrl() {
        return getFundMcNewUrl() + "GetCelueIndexQA";
    }
}
