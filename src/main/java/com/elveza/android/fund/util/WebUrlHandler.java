/*
 * Routes custom URLs from a WebView to native screens and answers a page's network-state query.
 * shouldOverrideUrl checks the URL against two prefixes. A news-detail link opens the article
 * activity with the newsid query value. A local-web-state call parses the JSON inside its
 * parentheses and evaluates the named JavaScript callback with 1 or 0 for network availability.
 * The fund helpers pull a code from the query string through getFundCodeFromUrl, several show a
 * no-data message when it is empty, and then start a detail, purchase, fixed-investment or cash
 * screen by class name with a Fund attached.
 */
package com.elveza.android.fund.util;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUrlHandler {
    /**
     * Both prefixes are matched with contains, so they may appear anywhere in the URL, not only at
     * its start.
     */
    protected static String NEWS_DETAIL_URL_PREFIX = "eastmoney://page/newsdetail";
    protected static String LOCAL_WEB_STATE_PREFIX = "emfundapp:getlocalwebstate";

    /**
     * Returns true when the URL was handled here, or deliberately dropped, and false to leave it
     * to the caller.
     */
    public static boolean shouldOverrideUrl(BaseActivity activity, WebView webView, String url) {
        FundLogger.debug("intent_url", "shouldOverrideUrlLoading:" + url);
        if (url.contains(NEWS_DETAIL_URL_PREFIX)) {
            // A rapid repeat tap is swallowed: returning true without opening prevents a second
            // article screen.
            if (CommonUtils.isRapidClick()) {
                return true;
            }
            Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
            Bundle bundle = new Bundle();
            // Empty string when the URL has no newsid parameter; the activity is still opened.
            bundle.putString("newsCode", getNewsIdFromUrl(url));
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return true;
        } else if (url.contains(LOCAL_WEB_STATE_PREFIX)) {
            // Takes everything between the first '(' and the last character, so the URL must end
            // in ')'. Example: the prefix followed by ({"callbackMethodName":"cb"}) yields that
            // JSON, and with a network the page runs cb(1).
            String result = url.substring(url.indexOf("(") + 1, url.length() - 1);
            try {
                JSONObject value = new JSONObject(result);
                String callbackMethodName = value.optString("callbackMethodName");
                // 如果处于联网状态则返回1，否则返回0
                boolean isConnected = NetWorkManager.isNetworkAvailable(activity);
                JsInjector.evaluateJs(webView, callbackMethodName + "(" + (isConnected ? 1 : 0) + ")");
            } catch (JSONException e) {
                // Malformed JSON is only printed; the URL is still reported as handled, so the
                // page gets no callback.
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转到基金详情页面
     *
     * @param activity
     * @param fundCode
     */
    public static void openFundInfo(BaseActivity activity, String fundCode) {
        // Null or empty codes open nothing.
        if (fundCode == null || fundCode.length() == 0) {
            return;
        }
        FundInfo info = new FundInfo();

        info.setCode(fundCode);
        StockQueryHelper mSQH = StockQueryHelper.getInstance(activity);
        // The name comes from the local fund lookup when it knows the code; otherwise the detail
        // screen gets an empty name.
        if (mSQH.getFund(fundCode) != null) {
            info.setName(mSQH.getFund(fundCode).getmFundName());
        } else {
            info.setName("");
        }
        FundNavigator.FundDetailNavigator.startFundDetail(activity,info);

    }

    /**
     * 跳转广告详情页，url括号中为包含url字段的json
     *
     * @param activity
     * @param url
     */
    private static void openAdPage(BaseActivity activity, String url) {
        String adinfo = getContentInParentheses(url);
        if (DisplayFormatUtil.isEmptyValue(adinfo)) {
            return;
        }
        String openurl = "";
        try {
            JSONObject convJson = new JSONObject(adinfo);
            openurl = convJson.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DisplayFormatUtil.isEmptyValue(openurl)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("commonurl", openurl);
        intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 2);
        activity.startActivity(intent);
    }

    /**
     * 跳转现金宝充值页面
     *
     * @param activity
     * @param url
     */
    protected static void openCashRechargePage(BaseActivity activity, String url) {
        EventLogger.logClick(activity, "zhuantiming.jjcpsell");
        Fund fund = new Fund();
        String fundCode = getFundCodeFromUrl(url);
        String fundName = getEmptyString(fundCode);
        fund.setmFundCode(fundCode);
        // The click is logged before the empty check, so a URL without a fund code is still
        // counted.
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {

            activity.getDialogUtil().showMessage("暂无数据");
            return;
        }
        fund.setmFundName(fundName);
        Bundle bundle= new Bundle();
        bundle.putSerializable("fund", fund);
        bundle.putString("cashtreasure_gopage", "recharge");
        // Config decides the screen: FundCashTreasureActivity when isCashBagH5 is true, otherwise
        // FundCashRechargeActivity; both receive cashtreasure_gopage=recharge.
        if (FundGlobalConfigManager.getInstance().isCashBagH5(activity)) {

            NavigationHelper.startActivitySimple(activity, "com.elveza.android.fund.cashpalm.FundCashTreasureActivity",bundle);
        } else {
            NavigationHelper.startActivitySimple(activity, "com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeActivity",bundle);
        }
    }

    /**
     * Logs the click, rejects an empty code with a message, then starts the purchase activity with
     * the Fund in a Bundle under "fund".
     */
    protected static void openPurchasePage(BaseActivity activity, String url) {
        EventLogger.logClick(activity, "zhuantiming.jjcpsell");
        Fund fund = new Fund();
        String fundCode = getFundCodeFromUrl(url);
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {

            activity.getDialogUtil().showMessage("暂无数据");
            return;
        }
        String fundName = getEmptyString(fundCode);
        fund.setmFundCode(fundCode);
        fund.setmFundName(fundName);

        Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        NavigationHelper.startActivitySimple(activity, "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity",bundle);
    }


    private static void openAdPageWithId(BaseActivity activity, String url) {
        String adid = "";
        String target = "";
        if (url.contains("?")) {
            String item = url.substring(url.indexOf("?") + 1, url.length());
            String[] itemarr = item.split("\\&");

            for (int index = 0; index < itemarr.length; index++) {
                String itemArray = itemarr[index].toLowerCase();
                if (itemArray.contains("id=")) {
                    adid = itemArray.substring(itemArray.indexOf("id=") + 3, itemArray.length());
                } else if (itemArray.contains("target=")) {
                    target = itemArray.substring(itemArray.indexOf("target=") + 7, itemArray.length());
                }
            }

        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("adid", adid);
        activity.startActivity(intent);
    }

    /**
     * No empty check here: a URL without an id parameter opens the detail screen with an empty
     * code.
     */
    protected static void openFundDetailFromUrl(BaseActivity activity, String url) {
        FundInfo info = new FundInfo();
        String fundCode = getFundCodeFromUrl(url);
        info.setCode(fundCode);
        info.setName(getEmptyString(fundCode));
        FundNavigator.FundDetailNavigator.startFundDetail(activity,info);
    }

    /**
     * Same flow as openCashRechargePage, including logging before the empty check, but it always
     * starts FundThrowCreateActivity.
     */
    protected static void openThrowCreatePage(BaseActivity activity, String url) {
        EventLogger.logClick(activity, "zhuantiming.jjcpsell");
        Fund fund = new Fund();
        String fundCode = getFundCodeFromUrl(url);
        String fundName = getEmptyString(fundCode);
        fund.setmFundCode(fundCode);
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {

            activity.getDialogUtil().showMessage("暂无数据");
            return;
        }
        fund.setmFundName(fundName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        NavigationHelper.startActivitySimple(activity, "com.elveza.android.fund.fundthrow.activity.FundThrowCreateActivity",bundle);
    }

    /**
     * Unlike the other purchase helpers, it logs no click and hands the Fund to
     * NavigationHelper.startFundActivity instead of a Bundle.
     */
    protected static void openPurchasePageDirect(BaseActivity activity, String url) {
        Fund fund = new Fund();
        String fundCode = getFundCodeFromUrl(url);
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {

            activity.getDialogUtil().showMessage("暂无数据");
            return;
        }
        String fundName = getEmptyString(fundCode);
        fund.setmFundCode(fundCode);
        fund.setmFundName(fundName);

        NavigationHelper.startFundActivity(activity,"com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity",fund);
    }

    /**
     * 购买基金
     *
     * @param activity
     * @param url
     */
    protected static void openPurchasePageWithBundle(BaseActivity activity, String url) {
        EventLogger.logClick(activity, "zhuantiming.jjcpsell");
        Fund fund = new Fund();
        String fundCode = getFundCodeFromUrl(url);
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {

            activity.getDialogUtil().showMessage("暂无数据");
            return;
        }
        String fundName = getEmptyString(fundCode);
        fund.setmFundCode(fundCode);
        fund.setmFundName(fundName);

        Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        NavigationHelper.startActivitySimple(activity, "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity",bundle);
    }

    /**
     * @param url
     * @return url参数中第一个含有id的参数值，作为基金代码
     */
    public static String getFundCodeFromUrl(String url) {
        // Takes the query after the first '?', splits it on '&', and returns the value after '='
        // in the first parameter whose text contains "id" anywhere. Example:
        // ?type=2&fundid=000001&x=1 returns 000001; no '?' or no match returns "".
        String result = "";

        if (url.contains("?")) {
            String item = url.substring(url.indexOf("?") + 1, url.length());
            String[] itemarr = item.split("&");

            for (int index = 0; index < itemarr.length; index++) {
                String itemArray = itemarr[index];
                if (itemArray.contains("id")) {
                    // A matching parameter without '=' is returned whole, since indexOf gives -1
                    // and the substring then starts at 0.
                    return itemArray.substring(itemArray.indexOf("=") + 1, itemArray.length());

                }
            }

        }

        return result;
    }

    public static String getNewsIdFromUrl(String url) {
        // Same scan as getFundCodeFromUrl, matching parameters that contain "newsid"; e.g.
        // ?from=list&newsid=N1 returns N1.
        String result = "";
        if (url.contains("?")) {
            String item = url.substring(url.indexOf("?") + 1, url.length());
            String[] itemarr = item.split("&");

            for (int index = 0; index < itemarr.length; index++) {
                String itemArray = itemarr[index];
                if (itemArray.contains("newsid")) {
                    return itemArray.substring(itemArray.indexOf("=") + 1, itemArray.length());

                }
            }

        }

        return result;
    }

    protected static String getFcFromUrl(String url) {
        // Same scan for the first parameter containing "fc"; the match is by contains, so any
        // parameter with fc in its text counts.
        String fc = "";
        if (url.contains("?")) {
            String item = url.substring(url.indexOf("?") + 1, url.length());
            String[] itemarr = item.split("&");

            for (int index = 0; index < itemarr.length; index++) {
                String itemArray = itemarr[index];
                if (itemArray.contains("fc")) {
                    return itemArray.substring(itemArray.indexOf("=") + 1, itemArray.length());

                }
            }

        }
        return fc;
    }

    /**
     * @param source 包含括号的字符串
     * @return 括号中的内容
     */
    protected static String getContentInParentheses(String source) {
        // Returns null without '(' or when the text from '(' onward is exactly "()". Otherwise it
        // returns what lies between the first '(' and the last ')', e.g. "go({a:1})" gives
        // "{a:1}". A '(' with no later ')' makes substring throw.
        if (!source.contains("(")) {
            return null;
        } else if (source.substring(source.indexOf("("), source.length()).equals("()")) {
            return null;
        }
        return source.substring(source.indexOf("(") + 1, source.lastIndexOf(")"));
    }

    protected static String getEmptyString(String key) {
        String value = "";
        return value;
    }

    /**
     * Maps true to "1" and false to "0", the same encoding used for the network flag sent to
     * pages.
     */
    protected String boolToString(boolean b) {
        if (b) {
            return "1";
        }
        return "0";
    }
}
