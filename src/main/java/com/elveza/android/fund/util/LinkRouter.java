package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.pushmessage.FundPMLinkBean;
import com.elveza.android.fund.util.activitystack.ActivityStack;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LinkRouter {
    /**
     * 基金详情页面
     */
    public final static String PAGE_FUND_DETAIL = "funddetail";
    /**
     * Query name for the fund code, read with getParamValue by the fund detail and fund bar
     * product branches; for example, a query of fundcode=000001 yields 000001.
     */
    public final static String PARAM_FUND_CODE = "fundcode";
    /**
     * 积分中心页面
     */
    public final static String PAGE_CREDIT_SYSTEM = "creditsystem";
    /**
     * 开户页面
     */
    public final static String PAGE_TRADE_OPEN = "tradeopen";
    /**
     * 九宫格更多页面
     */
    public final static String PAGE_SUDOKU_MORE = "sudokumore";
    /**
     * 推送消息，我的资产页面
     */
    public final static String PAGE_PUSH_MY_ASSETS = "pushMessageMyAssets";
    /**
     * 推送消息，交易查询页面
     */
    public final static String PAGE_PUSH_TRADE_QUERY = "pushMessageTradeQuery";
    /**
     * 推送消息，购买基金界面
     */
    public final static String PAGE_PUSH_TO_BUY_FUND = "pushtobuyfund";
    /**
     * 买入
     */
    public final static String PAGE_BUY_FUND = "buyfund";
    /**
     * 推送到基吧具体的文章
     */
    public final static String PAGE_PUSH_FUND_BAR_POST = "pushtofundbarpost";
    /**
     * 推送到基吧具体的产品基金
     */
    public final static String PAGE_PUSH_FUND_BAR_DETAIL = "pushtofundbardetail";

    /**
     * 银行卡列表
     */
    public final static String PAGE_BANK_CARD_LIST = "bankcardlist";
    /**
     * Key for the bank card detail page, whose branch takes bankAccountNo from the query and wraps
     * it in a BankInfo extra. The key does not contain bankcardlist, so the earlier list branch
     * never catches it.
     */
    public final static String PAGE_BANK_CARD_DETAIL = "bankcarddetail";
    /**
     * 设置页面
     */
    public final static String PAGE_PUSH_SETTING = "pushtosetting";
    /**
     * 持仓页
     */
    public final static String PAGE_FUND_HOLD_HOME = "fundholdhome";
    /**
     * 基金分红
     */
    public final static String PAGE_DIVIDEND_LIST = "dividendlist";
    /**
     * 定投计划列表
     */
    public final static String PAGE_THROW_PLAN = "throwplan";
    /**
     *  活期宝转入
     */
    public final static String PAGE_HQB_TRANSFER = "hqbtransfer";
    /**
     *  基金超市页
     */
    public final static String PAGE_MARKET_FUND = "marketfund";
    /**
     * 固定收益
     */
    public final static String PAGE_MARKET_FIXED_INCOME = "marketfixedincome";
    /**
     * 大数据
     */
    public final static String PAGE_BIG_DATA_LIST = "bigdatalist";
    /**
     * 优化基金
     */
    public final static String PAGE_OPTIMIZE_FUND = "optimizefund";
    /**
     * 投资策略
     */
    public final static String PAGE_MARKET_STRATEGY = "marketstrategy";
    /**
     * 财富号，首页
     */
    public final static String PAGE_CFH_HOME = "cfhhome";
    /**
     * 财富号，列表
     */
    public final static String PAGE_CFH_LIST = "cfhlist";
    /**
     * 财富号，动态
     */
    public final static String PAGE_CFH_DYNAMIC = "cfhdynamic";
    /**链接类型：广告*/
    public final static int LINK_TYPE_AD = 0;
    /**
     * 高端理财，首页
     */
    public final static String PAGE_GDLC_HOME = "gdlchome";
    /**
     * 高端理财，基金排行
     */
    public final static String PAGE_RANK_SM = "ranksm";
    /**
     * 高端理财，理财列表
     */
    public final static String PAGE_GDLC_LIST = "gdlclist";
    /**
     * 优惠券
     */
    public final static String PAGE_VOUCHER = "voucher";
    /**
     * 风险测评
     */
    public final static String PAGE_RISK_TEST = "riskTest";
    /**
     * 个人主页
     */
    public final static String PAGE_PERSONAL_HOME = "personalhome";
    public final static String PAGE_FAST_CASH_PROTOCOL = "fastcashprotocol";
    /**
     * 基吧首页
     */
    public final static String PAGE_FUND_BAR_HOME = "fundbarhome";
    /**
     * 基吧文章
     */
    public final static String PAGE_FUND_BAR_ARTICLE = "fbarticle";
    /**
     * 基吧产品
     */
    public final static String PAGE_FUND_BAR_PRODUCT = "fbproduct";
    /**
     * 活期宝转入
     */
    public final static String PAGE_HQB_CHARGE = "hqbcharge";
    /**
     * 活期宝充值
     */
    public final static String PAGE_HQB_MULTI_CHARGE = "hqbmulticharge";
    /**
     * 活期宝多笔转入
     */
    public final static String PAGE_HQB_MULTI_TRANSFER = "hqbmultitransfer";
    /**
     * 定投广场
     */
    public final static String PAGE_THROW_AD = "throwad";
    /**
     * 登录
     */
    public final static String PAGE_LOGIN = "login";
    /**
     * 搜索热词
     */
    public final static String PAGE_SEARCH_HOT_LIST = "searchhotlist";

    /**
     * 开售提醒
     */
    public final static String PAGE_SALE_REMIND = "saleremind";

    /**
     * 持仓产品详情
     */
    public final static String PAGE_PRODUCT_DETAIL = "productdetail";

    /**
     * 我的子账户
     */
    public final static String PAGE_MY_SUB_ACC_DETAIL = "mysubaccdetail";

    /**
     * 组合主页
     */
    public final static String PAGE_PORTFOLIO_HOME = "portfoliohome";

    /**
     * 组合销售页
     */
    public final static String PAGE_PORTFOLIOS_SALES = "PortfoliosSales";

    /**
     * 组合主题
     */
    public final static String PAGE_PORTFOLIO_TOPIC = "portfoliotopic";

    /**
     * 详情横屏
     */
    public final static String PAGE_LANDSCAPE_DETAIL = "landscapedetail";

    /**
     * 家庭账户
     */
    public final static String PAGE_FAMILY_ACCOUNT_HOME = "familyaccounthome";
    /**
     * 自选基金提醒
     */
    public final static String PAGE_OPTION_REMIND = "optionremind";
    /**
     * 链接类型：fund:// 页面路由
     */
    public final static int LINK_TYPE_ROUTE = 1;
    /**
     * 跳转WEB，外链
     */
    public final static int LINK_TYPE_WEB = 2;
    /**
     * protocol prefix
     */
    public final static String FUND_PAGE_PREFIX = "fund://page/";
    /**
     * 东财基金
     */
    public final static String PAGE_EASTMONEY_JIJIN = "eastmoneyjijin";

    /**
     * 股票交易
     */
    public final static String PAGE_STOCK_TRADE_HOME = "stocktradehome";

    /**
     * 股票开户
     */
    public final static String PAGE_STOCK_ACCOUNT_OPEN = "stockaccountopen";


    /**
     * 股票开户 专用
     */
    public final static String PAGE_STOCK_ACCOUNT_OPEN_SPECIAL = "stockaccountopenspecial";

    /**
     * 股票行情
     */
    public final static String PAGE_STOCK_MARKET = "stockmarket";


    /**
     * 交易首页
     */
    public final static String PAGE_TRADE_HOME = "tradehome";

    /**
     * 理财首页
     */
    public final static String PAGE_FINANCIAL_HOME = "financialhome";

    /**活期宝首页*/
    public final static String PAGE_HQB_HOME ="hqbhome";

    /**
     * 定期宝首页
     */
    public final static String PAGE_DQB_HOME = "dqbhome";

    /**
     * 指数宝首页（场内指数基金）
     */
    public final static String PAGE_INDEX_HOME = "indexhome";

    /**
     * 自选
     */
    public final static String PAGE_OPTIONS = "options";

    /**
     * 净值详情页面
     */
    public final static String PAGE_NET_VALUE_LIST = "netvaluelist";

    /**
     * 估值详情页面
     */
    public final static String PAGE_ESTIMATE_LIST = "estimatelist";

    /**
     * 排行详情页面
     */
    public final static String PAGE_RANK_HOME = "rankhome";

    /**
     * 评级详情页面
     */
    public final static String PAGE_GRADE_LIST = "gradelist";

    /**
     * 固定收益排行
     */
    public final static String PAGE_FIX_RANK_LIST = "fixranklist";

    /**
     * 要闻
     */
    public final static String PAGE_NEWS_HOME = "newshome";
    /**
     * Key for the news list, which posts message code 3304 to the root handler with no payload;
     * the newshome branch posts the same code with a fixed string as its object.
     */
    public final static String PAGE_NEWS_LIST = "newslist";

    /**
     *  要闻 新闻专题页
     */
    public final static String PAGE_NEWS_TOPIC = "newstopic";
    /**
     *  要闻 新闻详情页
     */
    public final static String PAGE_NEWS_DETAIL = "newsdetail";



    /**
     * Query name for the news id used by the news topic and news detail branches; a blank value
     * makes either branch return without opening anything.
     */
    public final static String PARAM_NEWS_ID = "newsid";
    /**
     * Query name read with getParamValue in the news detail branch, where a value of 9 or 91
     * selects the video activity; the value is also copied into the bundle under the same name.
     */
    public final static String PARAM_TYPE = "type";


    /**
     * Opens a link with no caller handler and no extra bundle; any route that needs the root
     * handler then looks it up through getMessageHandler.
     */
    public static void open(@NonNull Context context, FundHomeMoreLinkItem fundHomeMoreLinkItem) {
        dispatchLink(context, null, fundHomeMoreLinkItem, null);
    }

    /**
     * Same as the plain open, but routes that post message codes use the given handler instead of
     * searching the activity stack for the root activity.
     */
    public static void open(@NonNull Context context, HandlerManager.MessageHandler messageHandler, FundHomeMoreLinkItem fundHomeMoreLinkItem) {
        dispatchLink(context, messageHandler, fundHomeMoreLinkItem, null);
    }

    /**
     * Opens a link with a caller bundle; many route branches copy its entries into the launched
     * intent, and it can carry the tracking keys that logEvent reads.
     */
    public static void open(@NonNull Context context, FundHomeMoreLinkItem fundHomeMoreLinkItem, Bundle bundle) {
        dispatchLink(context, null, fundHomeMoreLinkItem, bundle);
    }

    /**
     * Delegates to the bundle variant with a null bundle, so a fresh Bundle is created there to
     * carry the tracking keys.
     */
    public static void openWithLog(@NonNull Context context, FundHomeMoreLinkItem fundHomeMoreLinkItem, String preEventCode, String logsession_Infocode_type, String logsession_Infocode) {
        openWithLog(context, fundHomeMoreLinkItem, null, preEventCode, logsession_Infocode_type, logsession_Infocode);
    }

    /**
     * 写入埋点参数后打开链接
     */
    public static void openWithLog(@NonNull Context context, FundHomeMoreLinkItem fundHomeMoreLinkItem, Bundle bundle, String preEventCode, String logsession_Infocode_type, String logsession_Infocode) {
        // A missing bundle is replaced so the tracking keys have somewhere to go. When the caller
        // does pass a bundle, that same object is written into.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Each key is written only when its value is non-null, so a null argument leaves any value
        // already in the bundle untouched; logEvent later logs only when logsession_preeventcode
        // is present.
        if (preEventCode != null) {
            bundle.putString("logsession_preeventcode", preEventCode);
        }
        if (logsession_Infocode_type != null) {
            bundle.putString("logsession_Infocode_type", logsession_Infocode_type);
        }
        if (logsession_Infocode != null) {
            bundle.putString("logsession_Infocode", logsession_Infocode);
        }
        dispatchLink(context, null, fundHomeMoreLinkItem, bundle);
    }

    /**
     * 写入埋点参数（含事件内容）后打开链接
     */
    public static void openWithLog(@NonNull Context context, FundHomeMoreLinkItem fundHomeMoreLinkItem, Bundle bundle, String preEventCode, String logsession_Infocode_type, String logsession_Infocode, String logsession_event_content) {
        // Same steps as the six-argument variant, plus logsession_event_content; logEvent passes
        // it through as the event content and uses an empty string when it is missing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (preEventCode != null) {
            bundle.putString("logsession_preeventcode", preEventCode);
        }
        if (logsession_Infocode_type != null) {
            bundle.putString("logsession_Infocode_type", logsession_Infocode_type);
        }
        if (logsession_Infocode != null) {
            bundle.putString("logsession_Infocode", logsession_Infocode);
        }
        if (logsession_event_content != null) {
            bundle.putString("logsession_event_content", logsession_event_content);
        }
        dispatchLink(context, null, fundHomeMoreLinkItem, bundle);
    }


    /**
     * Converts a push-message link into a FundHomeMoreLinkItem and opens it through openWithLog,
     * tagging the event with info code type 19; a null bean does nothing.
     */
    public static void openPushLink(@NonNull Context context, FundPMLinkBean fundPMLinkBean, Bundle bundle, String preEventCode) {
        if (fundPMLinkBean == null) {
            return;
        }
        // Only link type, target and ad id are copied. isVerifyLogin is not set here, so the new
        // item's own initial value decides needLogin in dispatchLink.
        FundHomeMoreLinkItem linkItem = new FundHomeMoreLinkItem();
        linkItem.setLinkType(fundPMLinkBean.getLinkType());
        linkItem.setLinkTo(fundPMLinkBean.getLinkTo());
        // The ad id arrives as a string. A null or non-numeric value makes Long.parseLong throw,
        // the exception is dropped and the item keeps the ad id it was created with, so a bad id
        // never stops the link from opening.
        try {
            linkItem.setAdId(Long.parseLong(fundPMLinkBean.getAdId()));
        } catch (Exception e) {
        }
        // The info code is the link target when one exists and falls back to the ad id string when
        // the target is empty; for example, a push with an empty target and ad id 123 logs 123.
        openWithLog(context, linkItem, bundle, preEventCode, "19", TextUtils.isEmpty(fundPMLinkBean.getLinkTo()) ? fundPMLinkBean.getAdId() : fundPMLinkBean.getLinkTo());
    }


    /**
     * Central switch on the item's link type. Ad and web links go to the page openers, route links
     * go to routeUrl, and any other type value does nothing. needLogin is passed only to the
     * web-side openers.
     */
    public static void dispatchLink(@NonNull Context context, HandlerManager.MessageHandler messageHandler
            , FundHomeMoreLinkItem fundHomeMoreLinkItem, Bundle bundle) {
        // A null item is silently ignored, so callers can pass the result of parseLinkItem
        // straight in even when parsing failed.
        if (fundHomeMoreLinkItem == null) {
            return;
        }
        int linkType = fundHomeMoreLinkItem.getLinkType();
        boolean needLogin = fundHomeMoreLinkItem.isVerifyLogin();
        String url = "";
        String idPrefix = null;
        // url starts as an empty string, so the startsWith test and the logging below see a
        // non-null value when the item has no target.
        if (fundHomeMoreLinkItem.getLinkTo() != null) {
            url = fundHomeMoreLinkItem.getLinkTo();
        }
        switch (linkType) {
            case LINK_TYPE_AD:
                // Clearing the target changes the caller's item too. For ads the ad id alone
                // identifies the page, so the web branch below passes a null target to its
                // openers.
                fundHomeMoreLinkItem.setLinkTo(null);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // The ad id becomes the tracking info code and overwrites any logsession_Infocode
                // already in the bundle; for example, ad id 42 stores the text 42.
                idPrefix = fundHomeMoreLinkItem.getAdId() + "";
                bundle.putString("logsession_Infocode", idPrefix);
                // For ads, url holds the id digits rather than an address. The mini-program prefix
                // test below therefore does not match, and the ad goes on to the Weex check and
                // the ad-page opener.
                url = fundHomeMoreLinkItem.getAdId() + "";
                // fall through: ad links are opened like web links
            case LINK_TYPE_WEB:
                // Web and ad links are logged before anything opens, while route links are logged
                // only after routeUrl returns.
                logEvent(context, bundle, url);
                // Targets under the mini-program scheme prefix go to WeexUrlHelper.openMiniProgram
                // and skip the Weex and ad-page openers.
                if(url.startsWith("fund://mp.fundapp.example/")){
                    WeexUrlHelper.openMiniProgram(context,fundHomeMoreLinkItem.getLinkTo(), needLogin);
                    return;
                }
                // Weex templates open in the Weex container. Everything else goes to
                // openAdPageMaybeNative, which receives the ad id as a string together with the
                // target, the bundle and needLogin.
                if (WeexUrlHelper.isWeexTemplateUrl(fundHomeMoreLinkItem.getLinkTo())) {
                    WeexUrlHelper.openWeex(context, fundHomeMoreLinkItem.getLinkTo(), needLogin);
                } else {
                    FundNavigator.AdPageNavigator.openAdPageMaybeNative(context, String.valueOf(fundHomeMoreLinkItem.getAdId()), fundHomeMoreLinkItem.getLinkTo(), bundle, needLogin);
                }

                break;
            case LINK_TYPE_ROUTE:
                // Routes are resolved by substring matching in routeUrl. The handler passed in,
                // possibly null, is the one that message-posting routes use.
                routeUrl(context, messageHandler, url, bundle);
                // Logged after navigation, with the same bundle that routeUrl may have added
                // extras to.
                logEvent(context, bundle, url);
                break;
            default:
        }
    }

    /**
     * Sends one tracking event when the bundle carries logsession_preeventcode. The page name is
     * the simple class name of the calling context, and a missing info code type, info code or
     * event content becomes an empty string.
     */
    private static void logEvent(@NonNull Context context, Bundle bundle, String url) {
        if (bundle != null && bundle.getString("logsession_preeventcode", null) != null) {
            String logsession_preeventcode = bundle.getString("logsession_preeventcode", "");
            String logsession_Infocode_type = bundle.getString("logsession_Infocode_type", "");
            String logsession_Infocode = bundle.getString("logsession_Infocode", "");
            String logsession_event_content = bundle.getString("logsession_event_content", "");
            EventLogger.logEventInfo(context.getClass().getSimpleName(), logsession_preeventcode, logsession_Infocode_type, logsession_Infocode, logsession_event_content);
        }
    }

    /**
     * 解析link
     */
    public static FundHomeMoreLinkItem parseLinkItem(String link) {
        // Input that DisplayFormatUtil.isEmptyValue treats as empty yields null before any HTML
        // parsing.
        if (DisplayFormatUtil.isEmptyValue(link)) {
            return null;
        }
        // The text is parsed as HTML so that a link written as an anchor tag can be read. Only the
        // first a element's href is used, and any later anchors are ignored.
        Document doc = Jsoup.parse(link);
        if (doc == null) {
            return null;
        }

        if (doc.select("a") != null && doc.select("a").first() != null) {
            String linkTo = doc.select("a").first().attr("href");
            if (DisplayFormatUtil.isEmptyValue(linkTo)) {
                return null;
            }
            FundHomeMoreLinkItem item = new FundHomeMoreLinkItem();
            if (linkTo.contains("fund://")) {
                item.setLinkType(1);
                item.setLinkTo(linkTo);
                return item;
            } else if (linkTo.contains("http://") || linkTo.contains("https://")) {
                item.setLinkType(2);
                item.setLinkTo(linkTo);
                return item;
            } else {
                // An href with neither scheme, such as a relative path, gives null rather than an
                // item with an unknown type.
                return null;
            }
        }
        return null;
    }


    /**
     * Matches the URL against page keys in a fixed order, acts on the first match and returns.
     * Because url.contains is used, a key that is part of another key must be tested after it; for
     * example, stocktradehome is tested before tradehome. A URL that matches no key does nothing.
     */
    public static void routeUrl(Context context, HandlerManager.MessageHandler messageHandler, String url, Bundle bundle2) {
        Log.v("AAAFF", "url:::" + url);
        // Both an empty URL and the four-letter text null stop routing here.
        if (TextUtils.isEmpty(url) || url.equals("null")) {
            return;
        }
        // Only routes under FUND_PAGE_PREFIX are handled; any other scheme returns without action.
        if (!url.startsWith(FUND_PAGE_PREFIX)) {
            return;
        }
        Log.v("AAAFF", "url2:::" + url);

        // Many branches that start an activity call FundNavigator.notifyGoBack first. Here the
        // caller bundle, or an empty one, is passed whole as extras.
        if (url.contains(PAGE_EASTMONEY_JIJIN)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundEastMoneyPassActivity");
            if (bundle2 == null) {
                bundle2 = new Bundle();
            }
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        // stockaccountopen is also the start of stockaccountopenspecial, so the special key is
        // excluded here and left to the next branch.
        if (url.contains(PAGE_STOCK_TRADE_HOME) || (url.contains(PAGE_STOCK_ACCOUNT_OPEN) && !url.contains(PAGE_STOCK_ACCOUNT_OPEN_SPECIAL))) {
            FundNavigator.notifyGoBack(context);
            NavigationHelper.notifyEmSdk(context,true,bundle2);
            return;
        }

        // Special account opening calls EmSdkUtil.startKaihu with the fixed arguments 4 and true
        // instead of going through NavigationHelper.notifyEmSdk.
        if (url.contains(PAGE_STOCK_ACCOUNT_OPEN_SPECIAL)) {
            FundNavigator.notifyGoBack(context);
            EmSdkUtil.startKaihu(context, "4", true);
            return;
        }

        // The stock market page is started with the fixed argument 1 and receives none of the
        // caller bundle.
        if (url.contains(PAGE_STOCK_MARKET)) {
            FundNavigator.notifyGoBack(context);
            EmSdkUtil.startMarketPage(context, "1");
            return;
        }

        // tradehome would also match stocktradehome, which is why that key is handled above. When
        // trading is restricted, this branch is skipped and the URL goes on to the later keys.
        if (url.contains(PAGE_TRADE_HOME) && !ActivityUtil.isTradeRestricted(context)) {
            // Tabs on the root activity are switched by posting a code to its handler.
            // getMessageHandler also starts the root activity when the caller is a different
            // screen. With a null handler no message is sent, but that start still happens.
            HandlerManager.MessageHandler messageHandlertemp = getMessageHandler(context, messageHandler);
            if (messageHandlertemp != null) {
                messageHandlertemp.sendEmptyMessage(3303);
            }
            return;
        }

        if (url.contains(PAGE_FINANCIAL_HOME)) {
            HandlerManager.MessageHandler messageHandlertemp = getMessageHandler(context, messageHandler);
            if (messageHandlertemp != null) {
                messageHandlertemp.sendEmptyMessage(3306);
            }
            return;
        }
        // The options route posts code 3301 with the type query value as its object, or null when
        // the URL has no type text; the root handler decides what to do with it.
        if (url.contains(PAGE_OPTIONS)) {
            String typeurl = null;
            // The contains test only saves the lookup; findParamValue still returns null unless
            // some segment holds type followed by an equals sign.
            if (url.contains("type")) {
                typeurl = findParamValue(url, "type");
            }
            HandlerManager.MessageHandler messageHandlertemp = getMessageHandler(context, messageHandler);
            if (messageHandlertemp != null) {
                Message msg = new Message();
                msg.obj = typeurl;
                msg.what = 3301;
                messageHandlertemp.sendMessage(msg);
            }
            return;
        }

        if (url.contains(PAGE_NEWS_HOME)) {
            HandlerManager.MessageHandler messageHandlertemp = getMessageHandler(context, messageHandler);
            if (messageHandlertemp != null) {
                // obtainMessage takes a pooled Message bound to this handler, unlike the new
                // Message built in the options route; both carry the code in what.
                Message msg = messageHandlertemp.obtainMessage(3304);
                msg.obj = "\u8981\u95fb";
                messageHandlertemp.sendMessage(msg);
            }
            return;
        }
        if (url.contains(PAGE_NEWS_LIST)) {
            HandlerManager.MessageHandler messageHandlertemp = getMessageHandler(context, messageHandler);
            if (messageHandlertemp != null) {
                messageHandlertemp.sendEmptyMessage(3304);
            }
            return;
        }

        //要闻新闻专题页
        if(url.contains(PAGE_NEWS_TOPIC)){
            // getParamValue matches the name anywhere in an ampersand-separated segment, so newsid
            // is found right after the question mark; for example, a query of newsid=123 gives
            // 123, which is passed to the ad activity as adid.
            String newsIds = getParamValue(url,PARAM_NEWS_ID);
            if (TextUtils.isEmpty(newsIds)) {
                return;
            }
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context,"com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("adid", newsIds);
            if (bundle2 == null) bundle2 = new Bundle();
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        //要闻新闻详情页
        if(url.contains(PAGE_NEWS_DETAIL)){
            // Example: the query newsid=123&type=9 gives id 123 and type 9, which selects the
            // video activity; any other non-empty type, or no type, selects the article activity.
            String newsIds = getParamValue(url,PARAM_NEWS_ID);
            String newsType = getParamValue(url,PARAM_TYPE);
            if (TextUtils.isEmpty(newsIds)) {
                return;
            }
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            if(!TextUtils.isEmpty(newsType)){
                if(newsType.equals("9")||newsType.equals("91")){
                    intent.setClassName(context,"com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoVideoActivity");
                }else {
                    intent.setClassName(context,"com.elveza.android.fund.news.activity.FundNewsArticleActivity");
                }
            }else {
                intent.setClassName(context, "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
            }
            // The id is stored as newsCode, and the type only when present. If the caller gave a
            // bundle, that same Bundle object gains these keys.
            if (bundle2 == null) bundle2 = new Bundle();
            bundle2.putString("newsCode", newsIds);
            if(!TextUtils.isEmpty(newsType)){
                bundle2.putString(PARAM_TYPE,newsType);
            }
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        // The post id must appear as postid= followed by a value. Without it the branch returns
        // with nothing opened, and later keys are not tried.
        if (url.contains(PAGE_PUSH_FUND_BAR_POST)) {
            String postStr = findParamValue(url, "postid");
            if (postStr != null) {
                FundNavigator.AdPageNavigator.openArticleDetail(context,postStr);
            }
            return;
        }

        // The fund bar home is started without the caller bundle, so tracking extras do not reach
        // it.
        if (url.contains(PAGE_FUND_BAR_HOME)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.FundbarHomeActivity");
            context.startActivity(intent);
            return;
        }

        // As with posts, a missing fundcode= ends routing with no page opened.
        if (url.contains(PAGE_PUSH_FUND_BAR_DETAIL)) {
            String fundcode = findParamValue(url, "fundcode");
            if (fundcode != null) {
                FundNavigator.AdPageNavigator.openFundProduct(context,fundcode);
            }
            return;
        }

        // Cash home starts only when trading is not restricted; when it is restricted, this branch
        // is skipped and later keys are tried.
        if (url.contains(PAGE_HQB_HOME) && !ActivityUtil.isTradeRestricted(context)) {

            if (!ActivityUtil.isTradeRestricted(context)) {
                FundNavigator.startCashHome(context);
            }
            return;
        }
        // The fixed and index home branches follow the same restriction rule and start their
        // activities through NavigationHelper with no extras.
        if (url.contains(PAGE_DQB_HOME) && !ActivityUtil.isTradeRestricted(context)) {
            FundNavigator.notifyGoBack(context);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fixedpalm.activity.FundFixedHomeActivity", null);
            return;
        }
        if (url.contains(PAGE_INDEX_HOME) && !ActivityUtil.isTradeRestricted(context)) {
            FundNavigator.notifyGoBack(context);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.indexpalm.activity.FundIndexPalmHomeActivity",null);
            return;
        }
        // The SYLID query value goes into periodtype, or null when absent; for example, SYLID=abc
        // gives periodtype abc. The estimate branch below does the same.
        if (url.contains(PAGE_NET_VALUE_LIST)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmarket.activity.networth.FundMarketNetWorthActivity");
            String sylId = findParamValue(url, "SYLID");
            if (bundle2 == null) bundle2 = new Bundle();
            bundle2.putString("periodtype", sylId);
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }
        if (url.contains(PAGE_ESTIMATE_LIST)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmarket.activity.estimate.FundMarketEstimateActivity");
            String sylId = findParamValue(url, "SYLID");
            if (bundle2 == null) bundle2 = new Bundle();
            bundle2.putString("periodtype", sylId);
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        // Rank home copies both SYLID and FUNDTYPE. fixranklist further down opens the same
        // activity with an extra tab of 1, and since neither key contains the other, their order
        // does not matter.
        if (url.contains(PAGE_RANK_HOME)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmarket.activity.rank.FundMarketRankActivity");
            String sylId = findParamValue(url, "SYLID");
            String fundtype = findParamValue(url, "FUNDTYPE");
            if (bundle2 == null) bundle2 = new Bundle();
            bundle2.putString("periodtype", sylId);
            bundle2.putString("fundtype", fundtype);
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        // Grade list copies only SYLID, like the net value and estimate branches.
        if (url.contains(PAGE_GRADE_LIST)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmarket.activity.stars.FundMarkeStarsActivity");
            String sylId = findParamValue(url, "SYLID");
            if (bundle2 == null) bundle2 = new Bundle();
            bundle2.putString("periodtype", sylId);
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }
        if (url.contains(PAGE_SUDOKU_MORE)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.FundTreasureBoxActivity");
            if (bundle2 == null) bundle2 = new Bundle();
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }
        if (url.contains(PAGE_FIX_RANK_LIST)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            // tab is put on the intent before putExtras, so a tab key in the caller bundle
            // replaces it when the bundle is merged.
            intent.putExtra("tab", 1);
            intent.setClassName(context, "com.elveza.android.fund.fundmarket.activity.rank.FundMarketRankActivity");
            String sylId = findParamValue(url, "SYLID");
            String fundtype = findParamValue(url, "FUNDTYPE");
            if (bundle2 == null) bundle2 = new Bundle();
            bundle2.putString("periodtype", sylId);
            bundle2.putString("fundtype", fundtype);
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }
        // With a bundle, the points page opens at the jf_gopage value, which is null when that key
        // is absent; only a null bundle selects the default entry.
        if (url.contains(PAGE_CREDIT_SYSTEM)) {
            if (bundle2 != null) {
                FundNavigator.AdPageNavigator.openPointsPage(context, bundle2.getString("jf_gopage"));
            } else {
                FundNavigator.AdPageNavigator.openPointsPageDefault(context);
            }
            return;
        }
        if (url.contains(PAGE_TRADE_OPEN)) {
            FundNavigator.notifyGoBack(context);
            String openUrl = FundGlobalConfigManager.getInstance().getTradeUrl(context);
            Intent intent = new Intent();
            // The HTML5 account-opening page is used only when the global config says so and
            // supplies a non-empty trade URL; otherwise the SMS verification step starts. Both
            // paths receive the caller bundle.
            if (FundGlobalConfigManager.getInstance().isTradeType(context) && !DisplayFormatUtil.isEmptyValue(openUrl)) {
                intent.setClassName(context, "com.elveza.android.fund.funduser.activity.FundOpenAccountHtml5Activity");
                intent.putExtra("title", context.getResources().getString(R.string.title_openaccount));
                intent.putExtra("url", openUrl);
                intent.putExtra("style", 17);
            } else {
                intent.setClassName(context, "com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1");
            }
            if (bundle2 == null) bundle2 = new Bundle();
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }


        if (url.contains(PAGE_FUND_DETAIL)) {
            // Example: for funddetail?fundcode=000001 the single segment contains fundcode just
            // after the question mark, and 000001 is returned. An empty code stops routing, and
            // only the code is set on the FundInfo passed to startFundDetail.
            String fundcodeS = getParamValue(url, PARAM_FUND_CODE);
            if (TextUtils.isEmpty(fundcodeS)) {
                return;
            }
            FundInfo fundForShowDetail = new FundInfo();
            fundForShowDetail.setCode(fundcodeS);
            FundNavigator.FundDetailNavigator.startFundDetail(context, fundForShowDetail);
            return;
        }

        //推送消息，我的资产
        if (url.contains(PAGE_PUSH_MY_ASSETS)) {
            // A missing or empty uid stops routing. The uid and the current user's zone are
            // appended to the asset URL fragment and passed to the ad activity as commonurl.
            String uid = getParamValue(url, "uid");
            if (uid == null || uid.equals("")) {
                return;
            }
            if (bundle2 == null) bundle2 = new Bundle();

            bundle2.putString("commonurl", (UrlConfig.getAssetUrl() + "#goPage=assetView&lastPage=native&fromWhere=native&uid=" + uid + "&zone=" + AccountManager.getInstance().getUser().getZone(context)));
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity", bundle2);
            return;
        }

        //推送消息，交易查询
        if (url.contains(PAGE_PUSH_TRADE_QUERY)) {
            FundNavigator.notifyGoBack(context);
            String bid = findParamValue(url, "serialNo");
            String btype = findParamValue(url, "businType");
            if (bundle2 == null) bundle2 = new Bundle();

            // html5type 4 goes with bid and btype, which come from serialNo and businType; a value
            // missing from the URL is stored as null.
            bundle2.putInt("html5type", 4);
            bundle2.putString("bid", bid);
            bundle2.putString("btype", btype);

            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity", bundle2);
            return;
        }

        //购买基金
        if (url.contains(PAGE_PUSH_TO_BUY_FUND) || url.contains(PAGE_BUY_FUND)) {
            // pushtobuyfund already contains buyfund, so both keys land here. The fund is looked
            // up through StockQueryHelper, and purchase starts only when it is found; otherwise
            // nothing opens.
            String fundcode = findParamValue(url, "fundcode");
            if (fundcode != null) {
                Fund fund = StockQueryHelper.getInstance(context).getFund(fundcode);
                if (fund != null) {
                    FundNavigator.startPurchase(context, fund);
                }
            }
            return;
        }

        //银行卡列表
        if (url.contains(PAGE_BANK_CARD_LIST)) {
            FundNavigator.notifyGoBack(context);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity", null);
            return;
        }

        //设置
        if (url.contains(PAGE_PUSH_SETTING)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundSettingsActivity");
            context.startActivity(intent);
            return;
        }

        //持仓页面
        if (url.contains(PAGE_FUND_HOLD_HOME)) {
            FundNavigator.notifyGoBack(context);
            // This branch builds its own Bundle, so values in bundle2 are not passed on.
            // accountType is -1 when absent. Only accountType 0 adds from, parsed from type as a
            // double and truncated; for example, type=2.0 gives 2.
            Bundle bundle = new Bundle();
            String type = findParamValue(url, "accountType");
            int accountType = -1;
            if (type != null) {
                accountType = DisplayFormatUtil.parseIntDefault(type);
            }
            bundle.putInt("accountType", accountType);
            int hqbfrom = 0;
            if (accountType == 0) {
                type = findParamValue(url, "type");
                if (type != null) {

                    hqbfrom = (int) DisplayFormatUtil.parseDoubleNoComma(type);
                }
                bundle.putInt("from", hqbfrom);
            }
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity", bundle);
            return;
        }

        //分红
        if (url.contains(PAGE_DIVIDEND_LIST)) {
            FundNavigator.notifyGoBack(context);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundtrade.activity.dividend.FundDividendMainActivity", null);
            return;
        }

        //定投计划列表
        if (url.contains(PAGE_THROW_PLAN)) {
            Log.v("AAAFF", "ssurl:::" + url);
            // The plan list opens in the Weex container when WeexUrlHelper enables the default
            // plan list URL for this context, and otherwise in the native throw home activity.
            String weexUrl = WeexUrlHelper.getDefaultPlanListUrl();
            FundNavigator.notifyGoBack(context);
            if (WeexUrlHelper.isWeexEnabled(context, weexUrl)) {
                NavigationHelper.startActivityOptional(context, "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", WeexUrlHelper.buildWxBundle(weexUrl), true, false, false);
            } else {
                NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity", null);
            }
            return;
        }

        //活期宝转入
        if (url.contains(PAGE_HQB_TRANSFER)) {
            Log.v("AAAFF", "aaurl:::" + url);
            FundNavigator.notifyGoBack(context);
            // A fresh bundle with selected_type 1 is passed instead of bundle2; the hqbcharge
            // branch below opens the same activity without that value.
            Bundle bundle = new Bundle();
            bundle.putInt("selected_type", 1);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity", bundle);
            return;
        }

        //基金超市
        if (url.contains(PAGE_MARKET_FUND)) {
            Log.v("AAAFF", "aaurl:::" + url);
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.market.FundMarketChildFundPageActivity");
            if (bundle2 == null) bundle2 = new Bundle();
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        //银行卡详情页
        if (url.contains(PAGE_BANK_CARD_DETAIL)) {
            Log.v("AAAFF", "aaurl:::" + url);
            // BankInfo is attached only for a non-empty account number; the detail activity still
            // opens when the number is absent.
            String bankAccountNo = getParamValue(url, "bankAccountNo");
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.funduser.activity.bankcard.FundBankCardDetailActivity");
            if (bundle2 == null) bundle2 = new Bundle();
            if (!TextUtils.isEmpty(bankAccountNo)) {
                BankInfo bankInfo = new BankInfo();
                bankInfo.setAccountNo(bankAccountNo);
                bundle2.putSerializable("bankInfo", bankInfo);
            }
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        //固定收益
        if (url.contains(PAGE_MARKET_FIXED_INCOME)) {
            Log.v("AAAFF", "aaurl:::" + url);
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.market.FundFixedIncomeActivity");
            if (bundle2 == null) bundle2 = new Bundle();
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }


        //大数据
        if (url.contains(PAGE_BIG_DATA_LIST)) {
            Log.v("AAAFF", "aaurl:::" + url);
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.market.FundMarketChildPageTacticsActivity");
            if (bundle2 == null) bundle2 = new Bundle();
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        //优化基金
        if (url.contains(PAGE_OPTIMIZE_FUND)) {
            Log.v("AAAFF", "aaurl:::" + url);
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.market.FundMarketChildPageOptiFundActivity");
            if (bundle2 == null) bundle2 = new Bundle();
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        //投资策略
        if (url.contains(PAGE_MARKET_STRATEGY)) {
            Log.v("AAAFF", "aaurl:::" + url);
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.market.FundStrategyShowActivity");
            // tacticsType and LinkType are copied into the bundle as CLTYPE and LinkType, and each
            // is null when missing.
            String cltype = getParamValue(url, "tacticsType");
            String LinkType = getParamValue(url, "LinkType");
            if (bundle2 == null) bundle2 = new Bundle();
            bundle2.putString("CLTYPE", cltype);
            bundle2.putString("LinkType", LinkType);
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }
        /**
         * 财富号首页
         */
        if (url.contains(PAGE_CFH_HOME)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoHomeActivity");
            context.startActivity(intent);
            return;
        }

        /**
         * 财富号，列表
         */
        if (url.contains(PAGE_CFH_LIST)) {
            FundNavigator.notifyGoBack(context);
            // The text pagetype=1 anywhere in the URL switches to openCaifuhaoList with true
            // instead of starting the list activity directly.
            if(url.contains("pagetype=1")){
                FundNavigator.CaifuhaoNavigator.openCaifuhaoList(context,true);
            }else{
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoListActivity");
                context.startActivity(intent);
            }

            return;
        }


        /**
         * 财富号，动态
         */
        if (url.contains(PAGE_CFH_DYNAMIC)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoDynamicActivity");
            context.startActivity(intent);
            return;
        }

        /**
         * 高端理财，首页
         */
        if (url.contains(PAGE_GDLC_HOME)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.highend.FundHighEndFMActivity");
            context.startActivity(intent);
            return;
        }
        /**
         * 高端理财，基金排行
         */
        if (url.contains(PAGE_RANK_SM)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.highend.FundSMRankActivity");
            context.startActivity(intent);
            return;
        }

        /**
         * 高端理财，理财列表
         */
        if (url.contains(PAGE_GDLC_LIST)) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoChildStarmanagerActivity");

            String cltype = getParamValue(url, "tacticsType");
            // The tacticsType value is logged at warning level together with the full URL before
            // it is passed on as CLTYPE.
            FundLogger.warn("LINK_HIGHEND_LCLIST", "url = " + url + ",cltype = " + cltype);
            if (bundle2 == null) bundle2 = new Bundle();
            bundle2.putString("CLTYPE", cltype);
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        /**
         * 积分中心,我的优惠券
         */
        if (url.contains(PAGE_VOUCHER)) {
            FundNavigator.notifyGoBack(context);
            // Vouchers reuse the points page, opened at its coupons entry.
            FundNavigator.AdPageNavigator.openPointsPage(context,"coupons");
            return;
        }

        /**
         * 风险测评
         */
        if (url.contains(PAGE_RISK_TEST)) {
            // The risk test ignores the URL parameters and the bundle and delegates to
            // openSignedUrl.
            FundNavigator.UserNavigator.openSignedUrl(context);
            return;
        }

        /**
         * 基吧用户主页
         */
        if (url.contains(PAGE_PERSONAL_HOME)) {
            Log.v("AAAFF", "aaurl:::" + url);
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity");
            // passportid is passed as uid and managerid as managerid, each only when found; the
            // caller bundle is merged afterwards.
            String passportid = getParamValue(url, "passportid");
            String managerid = getParamValue(url, "managerid");
            if (passportid != null) {
                intent.putExtra("uid", passportid);
            }
            if (managerid != null) {
                intent.putExtra("managerid", managerid);//基金经理Id
            }
            if (bundle2 == null) bundle2 = new Bundle();
            intent.putExtras(bundle2);
            context.startActivity(intent);
            return;
        }

        /**
         * 基吧文章页
         */
        if (url.contains(PAGE_FUND_BAR_ARTICLE)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.FundBarArticleDetailActivity");
            String articleid = getParamValue(url, "postid");
            String scrollcomment = getParamValue(url, "scrollcomment");
            if (articleid != null) {
                intent.putExtra("f_key_bar_article_id", articleid);
            }
            if (scrollcomment != null) {
                try {
                    // Boolean.valueOf returns true only for the text true, in any letter case, so
                    // any other scrollcomment value sets f_key_comment_list to false.
                    intent.putExtra("f_key_comment_list", Boolean.valueOf(scrollcomment));
                } catch (Exception e) {

                }
            }
            context.startActivity(intent);
            return;
        }
        /**
         * 基吧产品页
         */
        if (url.contains(PAGE_FUND_BAR_PRODUCT)) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity");
            // Fund name and code are both optional; the product page is started even when neither
            // is in the URL.
            String fundnameS = getParamValue(url, "fundname");
            if (fundnameS != null) {
                intent.putExtra("fundname", fundnameS);//基金名称
            }
            String fundcode = getParamValue(url, PARAM_FUND_CODE);
            if (fundcode != null) {
                intent.putExtra("fundcode", fundcode);//基金代码
            }
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
            return;
        }

        /**
         * 活期宝转入页
         */
        if (url.contains(PAGE_HQB_CHARGE)) {
            FundNavigator.notifyGoBack(context);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity", null);
            return;
        }
        /**
         * 活期宝充值页
         */
        if (url.contains(PAGE_HQB_MULTI_CHARGE)) {
            FundNavigator.notifyGoBack(context);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.cashpalm.activity.recharge.FundCashMultRechargeActivity", null);
            return;
        }
        /**
         * 活期宝多笔转入页
         */
        if (url.contains(PAGE_HQB_MULTI_TRANSFER)) {
            FundNavigator.notifyGoBack(context);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.cashpalm.activity.transfer.FundCashMultTransferActivity", null);
            return;
        }
        ///定投广场
        if (url.contains(PAGE_THROW_AD)) {
            // Makes the same Weex-or-native choice as the plan list, using the hot plan URL and
            // the throw ad activity.
            String weexUrl = WeexUrlHelper.getHotPlanUrl();
            FundNavigator.notifyGoBack(context);
            if (WeexUrlHelper.isWeexEnabled(context, weexUrl)) {
                NavigationHelper.startActivityOptional(context, "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", WeexUrlHelper.buildWxBundle(weexUrl), true, false, false);
            } else {
                NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundthrow.activity.FundThrowAdActivity", null);
            }
            return;
        }
        //登录
        if (url.contains(PAGE_LOGIN)) {
            // When trading is restricted, the login route does nothing and, unlike the restricted
            // branches above, stops routing here.
            if (!ActivityUtil.isTradeRestricted(context)) {
                FundNavigator.notifyGoBack(context);
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                context.startActivity(intent);
            }
            return;
        }
        //搜索热词
        if (url.contains(PAGE_SEARCH_HOT_LIST)) {
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmarket.activity.hot.FundMarketSearchHotListActivity");
            context.startActivity(intent);
            return;
        }
        //组合主页
        if (url.contains(PAGE_PORTFOLIO_HOME)) {
            String weexUrl = WeexUrlHelper.getComboHomeUrl();
            // The portfolio home has only a Weex form; when Weex is not enabled for its URL,
            // nothing opens.
            if (WeexUrlHelper.isWeexEnabled(context, weexUrl)) {
                FundNavigator.notifyGoBack(context);
                context.startActivity(WeexUrlHelper.buildWxIntent(context, weexUrl));
            }
            return;
        }

        //组合销售页
        if (url.contains(PAGE_PORTFOLIOS_SALES)) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.subaccount.FundSubAccountStrategyListActivity");
            if (bundle2 == null) {
                bundle2 = new Bundle();
            }
            //linktype
            String linkType = getParamValue(url, "PortfoliosLinkType");
            // PortfoliosLinkType is passed on when present, and name becomes the title only when
            // DisplayFormatUtil does not treat it as empty.
            String name = getParamValue(url, "name");
            if (linkType != null) {
                bundle2.putString("PortfoliosLinkType", linkType);
            }
            if (!DisplayFormatUtil.isEmptyValue(name)) {
                bundle2.putString("title", name);
            }
            intent.putExtras(bundle2);
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
            return;
        }

        //组合主题页
        if (url.contains(PAGE_PORTFOLIO_TOPIC)) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.centralis.activity.subaccount.FundSubAccTypeListActivity");
            // tacticsType is passed on under the same key, and only when found.
            String cltype = getParamValue(url, "tacticsType");
            if (bundle2 == null) {
                bundle2 = new Bundle();
            }
            if (cltype != null) {
                bundle2.putString("tacticsType", cltype);
            }
            intent.putExtras(bundle2);
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
            return;
        }

        //开售提醒
        if (url.contains(PAGE_SALE_REMIND)) {
            // Sale remind goes through startNamedActivity with no URL values and no bundle.
            FundNavigator.startNamedActivity(context,"com.elveza.android.fund.centralis.activity.market.FundFixedRemindActivity");
            return;
        }

        //产品详情
        if (url.contains(PAGE_PRODUCT_DETAIL)) {
            FundNavigator.notifyGoBack(context);
            Bundle bundle = new Bundle();
            // fundCode and subAccountNo are read with findParamValue, so each needs name= in the
            // URL. The Fund is serialized into a new bundle under fund, with the sub-account
            // number beside it.
            String fundCode = findParamValue(url, "fundCode");
            String subAccountNo = findParamValue(url, "subAccountNo");
            Fund fund = new Fund();
            fund.setmFundCode(fundCode);
            fund.getmFundName(context);
            bundle.putSerializable("fund", fund);
            bundle.putString("sub_account_no", subAccountNo);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity", bundle);
            return;
        }

        //我的子账户
        if (url.contains(PAGE_MY_SUB_ACC_DETAIL)) {
            String uAccNo = findParamValue(url, "subaccno");
            String uAccName = findParamValue(url, "subaccname");
            if (uAccName != null) {
                // subaccname is URL-decoded with the one-argument URLDecoder.decode, which uses
                // the platform default charset; the account number is passed as found, possibly
                // null.
                uAccName = URLDecoder.decode(uAccName);
            }
            FundNavigator.SubAccountNavigator.openSubAccountAsset(context,uAccNo,uAccName);
            return;
        }

        //家庭账户
        if (url.contains(PAGE_FAMILY_ACCOUNT_HOME)) {
            FundNavigator.notifyGoBack(context);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.funduser.activity.family.FundFamilyAssetsActivity", null);
            return;
        }

        //详情横屏
        if (url.contains(PAGE_LANDSCAPE_DETAIL)) {
            String fundCode = getParamValue(url, "fundCode");
            String chartType = getParamValue(url, "chartType");
            String timeSpanType = getParamValue(url, "timeSpanType");
            String selectType = getParamValue(url, "selectType");
            String mintype = getParamValue(url, "mintype");
            // bigChartType equal to 1 turns on historical values, which FundDetailNavigator uses
            // with the chart, span, select and min types to derive the tab and scale extras.
            boolean isQueryHisValue= "1".equals(getParamValue(url, "bigChartType"));
            // A missing fund code returns before any intent is built.
            if (TextUtils.isEmpty(fundCode)) {
                return;
            }
            FundInfo fundForShowDetail = new FundInfo();
            fundForShowDetail.setCode(fundCode);
            ArrayList<FundInfo> fundList = new ArrayList<FundInfo>();
            fundList.add(fundForShowDetail);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmarket.activity.detail.FundDetailActivity");
            intent.putExtra("from",context.getClass().getName());
            intent.putExtra("tab", FundNavigator.FundDetailNavigator.parseTabType(chartType,selectType,isQueryHisValue));
            intent.putExtra("scale", FundNavigator.FundDetailNavigator.parseScaleType(timeSpanType,mintype,isQueryHisValue));
            intent.putExtra("position", 0);
            intent.putExtra("is_landspace_chart", true);
            intent.putParcelableArrayListExtra("fund_list", fundList);
            // The next line casts the context to Activity for startActivityForResult with request
            // code 10020, so this route needs an Activity caller. The one-item fund_list with
            // position 0 selects its only fund.
            FundNavigator.notifyGoBack(context);
            ((Activity)context).startActivityForResult(intent, 10020);
            return;
        }

        //自选基金提醒
        if(url.contains(PAGE_OPTION_REMIND)){
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmarket.activity.self.manager.FundPorfolioManagerAlertActivity");
            // The fundCode query value is passed as the lowercase fundcode extra, or null when
            // absent.
            intent.putExtra("fundcode",findParamValue(url, "fundCode"));
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
            return;
        }

    }

    /**
     * Splits on ampersands and returns the text after the name in the first segment that contains
     * the name anywhere, skipping one character taken as the equals sign. Because indexOf is used,
     * a name inside a longer key also matches; for example, type matches the segment newstype=1
     * and gives 1. Returns null when no segment contains the name, and the URL must not be null.
     */
    public static String getParamValue(String url, String param) {
        String[] parameters = url.split("\\&");
        int i;
        for (i = 0; i < parameters.length; i++) {
            int index = parameters[i].indexOf(param);
            if (index >= 0) {
                // Example: for newsid in a URL ending newsdetail?newsid=123, with the fund page
                // prefix, the name starts at index 23. Adding 6 for the name and 1 for the
                // separator gives 30, where 123 begins.
                return parameters[i].substring(index + param.length() + 1, parameters[i].length());
            }
        }
        return null;
    }

    /**
     * A stricter lookup: the segment must contain the name followed by an equals sign, though the
     * value still starts after the first occurrence of the name in that segment. Returns null when
     * no segment matches.
     */
    public static String findParamValue(String url, String param) {
        String[] array = url.split("\\&");
        if (array.length > 0) {
            for (String p : array) {
                if (p.contains(param + "=")) {
                    int index = p.indexOf(param);
                    return p.substring(index + param.length() + 1, p.length());
                }
            }
        }
        return null;
    }

    /**
     * 取根页面的 Handler，并确保根页面在前台
     */
    private static HandlerManager.MessageHandler getMessageHandler(Context context, HandlerManager.MessageHandler messageHandler) {
        // Only when the caller gave no handler and the context is a BaseActivity, the activity
        // stack is scanned for the root activity and the handler of the first match is taken.
        if (messageHandler == null && context instanceof BaseActivity) {
            List<Activity> activityList = ActivityStack.getInstance().getActivities();
            if (activityList != null && activityList.size() > 0) {
                for (Activity activityTmp : activityList) {
                    if (activityTmp.getClass().getName().equals("com.elveza.android.fund.centralis.activity.FundRootActivity")) {
                        messageHandler = ((BaseActivity) activityTmp).getmHandler();
                        break;
                    }
                }
            }
        }
        // Any caller other than the root activity is replaced by the root activity through
        // ActivityBackStack, which casts the context to Activity; this happens even when no
        // handler was found, and the returned handler may still be null.
        if (!context.getClass().getName().equals("com.elveza.android.fund.centralis.activity.FundRootActivity")) {
            ActivityBackStack.startActivityReplacing((Activity)context, "com.elveza.android.fund.centralis.activity.FundRootActivity");
        }
        return messageHandler;
    }

}
