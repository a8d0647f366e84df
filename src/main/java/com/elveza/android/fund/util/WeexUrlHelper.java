/*
 * Builds Weex page URLs by joining UrlConfig roots with page file names and decides how to open a
 * URL. A URL with a _wx_tpl query parameter opens in the Weex activity when the device, SDK level
 * and any _app_version requirement allow it. Otherwise it opens as a common URL page. The template
 * is read from _wx_tpl by getQueryParam, URL-decoded, wrapped as JSON under "WeexBundle" by
 * buildWxBundle and passed in the "WeexUrl" extra. Mini-program URLs have their fixed prefix
 * removed and the rest is passed as the path.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.teldatro.weex.lib.api.FundPlayground;
import com.taobao.weex.utils.WXSoInstallMgrSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * weex路由处理(包含定投计划相关Weex跳转的处理)
 */
public class WeexUrlHelper {

    /** 用于标记url中weex入口模板信息参数的KEY */
    public static final String WX_TPL_PARAM = "_wx_tpl";
    /** 用于标记url中对weex兼容处理的客户端版本 */
    public static final String APP_VERSION_PARAM = "_app_version";
    /**
     * Page file names that the builders below append to the matching UrlConfig roots.
     */
    public static final String LIST_PAGE = "list.weex.js";
    public static final String DETAIL_PAGE = "detail.weex.js";
    public static final String DEPOSIT_TRADE_PAGE = "depositTrade.weex.js";
    public static final String HOT_PLAN_PAGE = "hotPlan.weex.js";
    public static final String SET_COMBO_NAME_PAGE = "setComboName.weex.js";
    public static final String INDEX_PAGE = "index.weex.js";
    public static final String CHOOSE_FUND_PAGE = "chooseFund.weex.js";


    private static final String PLAN_LIST_PAGE = "planList.weex.js";
    /**
     * Same file name as INDEX_PAGE, but appended to the account root instead of the bank-card
     * root.
     */
    private static final String ACCOUNT_INDEX_PAGE = "index.weex.js";
    private static final String COMBO_HOME_PAGE = "comboshowhomepage.weex.js";


    /**
     * 判断Weex页面入口是否可使用
     *
     * @param context
     * @param url     页面完整入口
     * @return
     */
    public static boolean isWeexUrlUsable(Context context, String url) {
        // The template check needs a non-empty value after "_wx_tpl=", so a URL ending in a bare
        // "_wx_tpl=" fails here.
        if(context != null
                && WXSoInstallMgrSdk.isCPUSupport()
                && isSdkSupported()
                && !TextUtils.isEmpty(url)
                && url.contains(WX_TPL_PARAM)
                && !TextUtils.isEmpty(getWeexTemplate(url))){
            // Read as raw text, and no decoding is applied to _app_version.
            String deploy_version = getAppVersionParam(url);
            if (deploy_version == null) {
                return true;//该入口无需对客户端版本比较，可以使用
            }
            String app_version = CommonUtils.getAppVersionName(context);
            if(!TextUtils.isEmpty(app_version)){
                // Dot-separated parts are compared numerically, so "10.0.0" is newer than "9.0.0".
                // An empty app version returns false.
                return compareVersion(app_version, deploy_version) >= 0;//要求客户端版本大于等于与Weex模板中指定的版本才可使用
            }
        }
        return false;
    }

    /**
     * Compares dot-separated parts left to right and pads the shorter side with "0", so "1.2"
     * equals "1.2.0". A part that is not a whole number is compared as a string, so "1.a" against
     * "1.b" is negative.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                // An empty part, as in "1..2", fails Long parsing and is compared as text, so ""
                // against "0" is negative.
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 判断给定的url是否为 Weex 模板链接
     *
     * @param url
     * @return
     */
    public static boolean isWeexTemplateUrl(String url) {
        // Uses the application context from AppContextHolder, so the answer matches
        // isWeexUrlUsable with that context.
        return isWeexUrlUsable(AppContextHolder.getContext(), url);
    }

    /**
     * 判断入口开关和设备是否支持
     *
     * @param context
     * @param url
     * @return
     */
    public static boolean isWeexEnabled(Context context, String url){
        // Unlike isWeexUrlUsable, this neither looks for _wx_tpl nor compares versions. It adds
        // the global "WeexDTEnable" switch instead.
        return  context != null &&
                WXSoInstallMgrSdk.isCPUSupport() &&
                !TextUtils.isEmpty(url) &&
                FundGlobalConfigManager.getInstance().isBasicsSwitchOn(context, "WeexDTEnable") &&
                isSdkSupported();
    }

    public static boolean canOpenWeex(Context context, String url){
        // Checks only the device and the URL, with no template, version or switch test.
        return context != null && WXSoInstallMgrSdk.isCPUSupport() && !TextUtils.isEmpty(url) && isSdkSupported();
    }

    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /**
     * 使用Weex/H5页面打开url。
     *
     * @param url
     */
    public static void openWeexOrH5(Context context, String url){
        if(context != null && !TextUtils.isEmpty(url)){
            // A URL that fails any usability check, including an app version below _app_version,
            // falls back to the common URL page.
            if(isWeexTemplateUrl(url)){
                openWeexPage(context, url);
            }else {
                FundNavigator.AdPageNavigator.openCommonUrl(context, url);
            }
        }
    }

    /**
     * 打开Weex页面
     *
     * @param url 页面完整入口
     */
    public static void openWeexPage(Context context, String url) {
        if(context != null && !TextUtils.isEmpty(url)) {
            String template = getWeexTemplate(url);
            // Without _wx_tpl nothing opens, and there is no fallback here.
            if(template == null){
                return;
            }
            Intent intent = buildWxIntent(context, template);
            // notifyGoBack runs before the activity starts.
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
        }
    }

    /**
     * 打开Weex页面
     *
     * @param context
     * @param url
     * @param openWeexPage 为true时通过跳转链打开，否则直接打开
     */
    public static void openWeex(Context context, String url, boolean openWeexPage) {
        // true routes through NavigationHelper.startActivityOptional with the same bundle that
        // buildWxIntent uses. false behaves exactly like openWeexPage.
        if (openWeexPage) {
            if(context != null && !TextUtils.isEmpty(url)) {
                String template = getWeexTemplate(url);
                if(template == null){
                    return;
                }
                Bundle bundle = buildWxBundle(template);
                FundNavigator.notifyGoBack(context);
                NavigationHelper.startActivityOptional(context, "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", bundle, true, false, false);
            }
        } else {
            openWeexPage(context, url);
        }
    }

    /**
     * 打开小程序
     *
     * @param context
     * @param url
     * @param canOpenMiniProgram 为true时通过跳转链打开，否则直接打开
     */
    public static void openMiniProgram(Context context, String url, boolean canOpenMiniProgram) {
        if (canOpenMiniProgram) {
            if(context != null && !TextUtils.isEmpty(url)) {
                // String.replace removes every occurrence of the prefix, and a URL without it is
                // passed on unchanged as the path.
                String path = url.replace("fund://mp.app.example/","");
                if(path!=null){
                    Bundle bundle = FundPlayground.getWxActivityBundle(path);
                    NavigationHelper.startActivityOptional(context, "com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity", bundle, true, false, false);
                }
            }
        } else {
            // false skips NavigationHelper and starts the mini-program activity through
            // FundPlayground directly.
            openMiniProgramDirect(context, url);
        }
    }

    /**
     * 开启小程序，不走跳转链 直接开启
     *
     * @param context 上下文
     * @param url     跳转路径
     */
    private static void openMiniProgramDirect(Context context, String url) {
        if(context != null && !TextUtils.isEmpty(url)) {
            String path = url.replace("fund://mp.app.example/", "");
            if (path != null) {
                FundPlayground.startWxActivity(context, path);
            }
        }
    }

    /**
     * 提取url中appVersion字段的值
     *
     * @param url
     * @return
     */
    public static String getAppVersionParam(String url) {
        // Returns null when _wx_tpl is absent and also when _app_version is missing. A missing
        // _app_version makes isWeexUrlUsable skip the version check.
        if (TextUtils.isEmpty(url) || !url.contains(WX_TPL_PARAM)) {
            return null;
        }
        return getQueryParam(url, APP_VERSION_PARAM);
    }

    /**
     * 获取实际的WEEX模板链接
     *
     * @param url
     * @return
     */
    public static String getWeexTemplate(String url) {
        if(TextUtils.isEmpty(url) || !url.contains(WX_TPL_PARAM)) {
            return null;
        }
        String weexTemplate = getQueryParam(url, WX_TPL_PARAM);
        if(weexTemplate != null){
            // Only the template value is URL-decoded, which undoes encoding such as the one
            // applied in getChooseFundUrl.
            return Uri.decode(weexTemplate);
        }
        return null;
    }

    /**
     * 提取URL中指定的参数值
     *
     * @param url
     * @param param
     * @return
     */
    private static String getQueryParam(String url, String param) {
        // Splits on '&' only, so the first segment still holds the path and '?'. For
        // "p.js?_wx_tpl=T&_app_version=2.1", "_app_version" yields "2.1" and "_wx_tpl" yields "T".
        // The first segment containing "param=" wins, and the value runs to the end of that
        // segment.
        String[] strs = url.split("\\&");
        if (strs.length > 0) {
            for (String str : strs) {
                if (str.contains(param + "=")) {
                    // The start offset is the first occurrence of the name in the segment, plus
                    // the name's length, plus one for '='.
                    return str.substring(str.indexOf(param) + param.length() + 1, str.length());
                }
            }
        }
        return null;
    }

    /**
     * 获取weex定投计划列表的入口
     *
     * @return
     */
    public static String getDefaultPlanListUrl(){
        // Same result as getPlanListUrl.
        return getPlanListUrl();
    }

    /**
     * 获取默认的定投入口
     *
     * @param fundCode
     */
    public static String getDepositTradeUrl(String fundCode) {
        // Uses period "1" and periodType "1".
        return buildDepositTradeUrl(fundCode, "1", "1");
    }

    /**
     * 定投计划创建页面Weex入口
     *
     * @param fundCode
     * @param buyCount    period参数值
     * @param bizType     periodType参数值
     * @return
     */
    public static String buildDepositTradeUrl(String fundCode, String buyCount, String bizType) {
        // Values are concatenated as given, so any encoding is up to the caller. Example: fundCode
        // "000001" with the defaults gives the root followed by
        // "depositTrade.weex.js?code=000001&period=1&periodType=1".
        StringBuilder p = new StringBuilder();
        p.append(UrlConfig.getDepositTradeRootUrl()).
                append(DEPOSIT_TRADE_PAGE).
                append("?")
                .append("code")
                .append("=").append(fundCode)
                .append("&")
                .append("period")
                .append("=").append(buyCount)
                .append("&")
                .append("periodType")
                .append("=").append(bizType);
        return p.toString();
    }

    /**
     * Weex版银行卡详情页
     *
     * @param OriginalBankCardNo   银行卡号（查询接口返回）
     * @param OriginalBankAccountNo 微基金入金账号（查询接口返回）
     * @param BankCode
     * @param BankName
     * @return
     */
    public static String buildBankIndexUrl(String OriginalBankCardNo, String OriginalBankAccountNo, String BankCode, String BankName) {
        // All four values are concatenated as given, with no URL encoding.
        return UrlConfig.getBankCardRootUrl() + INDEX_PAGE
                + "?OriginalBankCardNo=" + OriginalBankCardNo
                + "&OriginalBankAccountNo=" + OriginalBankAccountNo
                + "&BankCode=" + BankCode
                + "&BankName=" + BankName;
    }

    /**
     * 组合转换首页默认首页
     *
     * @return
     */
    public static String getComboHomeUrl(){
        StringBuilder p = new StringBuilder();
        p.append(UrlConfig.getComboHomeRootUrl())
                .append(COMBO_HOME_PAGE);
       return p.toString();
    }
    public static String getSetComboNameUrl(){
        StringBuilder p = new StringBuilder();
        p.append(UrlConfig.getSetComboNameRootUrl())
                .append(SET_COMBO_NAME_PAGE);
        return p.toString();
    }

    /**
     * 获取账户的weex页面
     *
     * @param traceNo 唯一标识
     * @return
     */
    public static String getAccountIndexUrl(String traceNo) {
        String p = UrlConfig.getAccountRootUrl() + ACCOUNT_INDEX_PAGE;
        // += builds the concatenated string, which is then returned.
        return p += "?accountNo=" + traceNo;
    }

    /**
     * 获取选基入口url
     *
     * @param traceNo 唯一标识
     * @return
     */
    public static String getChooseFundUrl(String traceNo) {
        // 选基入口url
        String url = UrlConfig.getChooseFundEntryUrl() + "?accountNo=" + traceNo;
        // 使用weex入口链接作为_wx_tpl参数
        String weexUrl = UrlConfig.getChooseFundWeexRootUrl() + WeexUrlHelper.CHOOSE_FUND_PAGE + "?accountNo=" + traceNo;
        // _wx_tpl is appended as a second query parameter. getQueryParam splits on '&'. For
        // "e?accountNo=7&_wx_tpl=ENC", the value is "ENC". Uri.encode keeps the
        // Weex URL's own '?' and '&' inside that single value.
        return  url + "&_wx_tpl=" + Uri.encode(weexUrl);
    }

    public static String getHotPlanUrl(){
       // No query parameters are added to the hot-plan URL.
       return UrlConfig.getHotPlanRootUrl() + HOT_PLAN_PAGE;
    }

    /**
     * @return planList url定投计划列表url
     */
    public static String getPlanListUrl(){
        return UrlConfig.getPlanListRootUrl() + PLAN_LIST_PAGE;
    }


    /**
     * 构建Weex页面跳转Intent
     *
     * @param context
     * @param url
     * @return
     */
    public static Intent buildWxIntent(Context context, String url) {
        Intent intent = new Intent();
        // The extras carry the URL inside the JSON string built by buildWxBundle, not as a plain
        // extra.
        intent.putExtras(buildWxBundle(url));
        // The target activity is set by its class-name string.
        intent.setClassName(context, "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity");
        return intent;
    }

    /**
     * 构建Weex页面跳转Bundle
     *
     * @param url
     * @return
     */
    public static Bundle buildWxBundle(String url) {
        Bundle bundle = new Bundle();
        JSONObject json = new JSONObject();
        try {
            // Stored as JSON {"WeexBundle": url} and put as a string under the "WeexUrl" key. On
            // JSONException the object stays empty and "{}" is stored.
            json.put("WeexBundle", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("WeexUrl", json.toString());
        return bundle;
    }
}
