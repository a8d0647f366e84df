/*
 * Collects string constants holding fully qualified activity class names, plus one extra key and
 * one package name. Screens elsewhere can be referred to through these constants instead of
 * through class references.
 */
package com.elveza.android.common;

public class ActivityClassNames {
    /**
     * This is an extra key, not a class name, even though it shares the activity package prefix.
     */
    public final static String WHICH_TAB_TO_JUMP_KEY = "com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP";
    public final static String ABOUT_ME_ACTIVITY = "com.elveza.android.berlin.activity.AboutMeActivity";
    public final static String APP_RECOMMEND_ACTIVITY = "com.elveza.android.berlin.activity.AppRecommendActivity";
    public final static String GUBA_INFO_PROJ_POST_ACTIVITY = "com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity";
    public final static String WENDA_ADD_QUESTION_ACTIVITY = "com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity";
    public final static String REPORT_SEARCH_ACTIVITY = "com.elveza.android.gubainfo.activity.ReportSearchActivity";

    /**
     * This is a package name only, with no activity class at the end.
     */
    public final static String FUND_PACKAGE = "com.elveza.android.fund";
    public final static String WEB_H5_ACTIVITY = "com.elveza.android.berlin.h5.WebH5Activity";
    
    /**
     * Holds the name of a login test screen in the account package.
     */
    public static final String LOGIN_TEST_ACTIVITY = "com.elveza.android.account.activity.LoginTestActivity";
    
    /**
     * These are plain strings, so renaming or moving an activity class does not update them. Each
     * value must be kept in step with the class by hand.
     */
    public final static String SEARCH_STOCK_ACTIVITY = "com.elveza.android.berlin.activity.SearchStockActivity";
    public final static String SEARCH_ACTIVITY = "com.elveza.android.berlin.activity.SearchActivity";
    public final static String SELF_STOCK_INFO_ACTIVITY = "com.elveza.android.stocktable.activity.SelfStockInfoActivity";
    public final static String SELF_STOCK_FILTER_SETTING_ACTIVITY = "com.elveza.android.stocktable.activity.SelfStockFilterSettingActivity";
    public final static String HORIZONTAL_SELF_STOCK_ACTIVITY = "com.elveza.android.stocktable.activity.HorizontalSelfStockActivity";

    /**
     * Unlike the other members, these two are not final. Any code can reassign them at run time,
     * and the compiler does not inline them into other classes.
     */
    public static String FUND_ROOT_ACTIVITY = "com.elveza.android.fund.centralis.activity.FundRootActivity";
    public static String FUND_SPLASH_ACTIVITY = "com.elveza.android.fund.activity.FundSplashActivity";
    /**
     * Final again; it points into the stock table package like the watch-list screens above.
     */
    public static final String CHOOSE_STOCK_LIST_ACTIVITY = "com.elveza.android.stocktable.activity.ChooseStockListActivity";

    /*news*/
    public static final String NEWS_DETAIL_ACTIVITY = "com.elveza.android.news.activity.NewsDetailActivity";
    /**
     * The news constants all point into the news activity package.
     */
    public static final String NEWS_LIVE_TOPIC_ACTIVITY = "com.elveza.android.news.activity.NewsLiveTopicActivity";
    public static final String SELF_NEWS_DETAIL_ACTIVITY = "com.elveza.android.news.activity.SelfNewsDetailActivity";
    public static final String NEWS_TOPIC_ACTIVITY = "com.elveza.android.news.activity.NewsTopicActivity";
    public static final String NEWS_IMAGE_VIEWER_ACTIVITY = "com.elveza.android.news.activity.NewsImageViewerActivity";
    public static final String NEWS_SETTING_ACTIVITY = "com.elveza.android.news.activity.NewsSettingActivity";

    /*self stock*/
    public static final String SELF_STOCK_SETTING = "com.elveza.android.stocktable.activity.SelfStockSetting";

    /*data center*/
    public static final String NEWS_DATA_ACTIVITY = "com.elveza.android.news.activity.NewsDataActivity";
    /**
     * These three names sit directly in the base activity package rather than in a module
     * subpackage, so their package paths differ from the others.
     */
    public static final String STOCK_ACTIVITY = "com.elveza.android.activity.StockActivity";
    public static final String HORIZONTAL_STOCK_ACTIVITY = "com.elveza.android.activity.HorizontalStockActivity";
    public static final String STOCK_MORE_ACTIVITY = "com.elveza.android.activity.StorkMoreActivity";
    public static final String WARNING_SETTING_ACTIVITY = "com.elveza.android.activity.WarningSettingActivity";
    public static final String SELF_STOCK_MANAGER_ACTIVITY = "com.elveza.android.stocktable.activity.SelfStockManagerActivity";

    /*account*/
    public static final String ACCOUNT_MANAGER_ACTIVITY = "com.elveza.android.account.activity.AccountManagerActivity";

    /*virtual trade*/
    public static final String VIRTUAL_TRADE_MAIN_ACTIVITY = "com.elveza.android.virtualtrade.activity.VMainActivity";

    /**
     * A content screen in the gubainfo package.
     */
    public static final String GUBA_CONTENT_ACTIVITY = "com.elveza.android.gubainfo.activity.GubaContentActivity";

    /**
     * A message screen in the berlin activity package.
     */
    public static final String MY_MESSAGE_ACTIVITY = "com.elveza.android.berlin.activity.MyMessageActivity";

}
