/*
 * Defines event tag strings and a few shared flags that mark points in app flows. They cover
 * completion of screens and actions, the start and end of each network request on the stock page,
 * and the redraw phases of the minute and candlestick charts. Most tags come in start and end
 * pairs. Many members are public static but not final, so any code can reassign them. LAST_EVENT
 * and ROBOTIUM_RUNNING hold run-time state shared through the class.
 */
package com.elveza.android.common;

public class StatEventNames {
    /**
     * Completion tags for the Guba screens. Each value is the screen name plus _Complete, except
     * the article reply tag, which ends in _ReplyComplete.
     */
    public static final String GUBA_MAIN_COMPLETE = "GubaMainActivity_Complete";
    public static final String GUBA_ARTICLE_COMPLETE = "GubaArticleActivity_Complete";
    public static final String GUBA_LIST_COMPLETE = "GubaListActivity_Complete";
    public static final String GUBA_SEARCH_COMPLETE = "GubaSearchActivity_Complete";
    public static final String GUBA_SEARCH_RESULT_COMPLETE = "GubaSearchResult_Complete";
    public static final String GUBA_ARTICLE_REPLY_COMPLETE = "GubaArticleActivity_ReplyComplete";
    public static final String GUBA_REPLY_COMPLETE = "GubaReplyActivity_Complete";
    /**
     * Uses the same screen-name plus _Complete shape as the Guba tags above.
     */
    public static final String PUB_ARTICLE_COMPLETE = "PubArticleActivity_Complete";  //发帖
    public static final String LOGIN_COMPLETE = "LoginActivity_Complete";  //登录
    public static final String SYN_SELF_STOCK_COMPLETE = "SynSelfStockActivity_Complete";//同步自选股



    /**
     * A mutable slot that is null until some code assigns it; nothing in this class writes it.
     */
    public static String LAST_EVENT;

    //行情报表跑分
    public static final String STOCK_ACTIVITY_FIRST_NET_REQUEST_START ="StockActivity_FirstNet_Request_Start";
    /**
     * Pairs with the start tag above. Each request section below follows the same shape:
     * StockActivity_<Name>_Request_Start, then the matching end tag on the next line.
     */
    public static final String STOCK_ACTIVITY_FIRST_NET_REQUEST_END = "StockActivity_FirstNet_Request_End";
    /**
     * Not final, so this tag value can be replaced at run time.
     */
    public static String ROBOTIUM_TEST_TAG = "EastMoneyRobotiumTest";

    //资金
    public static final String STOCK_ACTIVITY_ZIJIN_REQUEST_START ="StockActivity_ZiJin_Request_Start";
    /**
     * The value segment for this section is ZiJin.
     */
    public static final String STOCK_ACTIVITY_ZIJIN_REQUEST_END = "StockActivity_ZiJin_Request_End";

    // F10
    public static final String STOCK_ACTIVITY_F10_REQUEST_START ="StockActivity_F10_Request_Start";
    public static final String STOCK_ACTIVITY_F10_REQUEST_END = "StockActivity_F10_Request_End";

    // 盘后数据
    public static final String STOCK_ACTIVITY_MARKET_DATA_REQUEST_START ="StockActivity_Market_Data_Request_Start";
    public static final String STOCK_ACTIVITY_MARKET_DATA_REQUEST_END = "StockActivity_Market_Data_Request_End";


    // 分时
    public static final String STOCK_ACTIVITY_MINUTE_REQUEST_START ="StockActivity_Minute_Request_Start";
    /**
     * The candlestick sections that follow use KLINE in their constant names but KineLine in their
     * values, so matching by value needs the KineLine spelling.
     */
    public static final String STOCK_ACTIVITY_MINUTE_REQUEST_END = "StockActivity_Minute_Request_End";
    // 五日
    public static final String STOCK_ACTIVITY_FIVE_DAY_KLINE_REQUEST_START ="StockActivity_FiveDay_KineLine_Request_Start";
    public static final String STOCK_ACTIVITY_FIVE_DAY_KLINE_REQUEST_END = "StockActivity_FiveDay_KineLine_Request_End";

    // 日
    public static final String STOCK_ACTIVITY_DAY_KLINE_REQUEST_START ="StockActivity_Day_KineLine_Request_Start";
    public static final String STOCK_ACTIVITY_DAY_KLINE_REQUEST_END = "StockActivity_Day_KineLine_Request_End";

    // 周
    public static final String STOCK_ACTIVITY_WEEK_KLINE_REQUEST_START ="StockActivity_Week_KineLine_Request_Start";
    public static final String STOCK_ACTIVITY_WEEK_KLINE_REQUEST_END = "StockActivity_Week_KineLine_Request_End";

    // 月
    public static final String STOCK_ACTIVITY_MONTH_KLINE_REQUEST_START ="StockActivity_Month_KineLine_Request_Start";
    public static final String STOCK_ACTIVITY_MONTH_KLINE_REQUEST_END = "StockActivity_Month_KineLine_Request_End";

    // 1分钟
    public static final String STOCK_ACTIVITY_ONE_MINUTE_KLINE_REQUEST_START ="StockActivity_one_minute_KineLine_Request_Start";
    public static final String STOCK_ACTIVITY_ONE_MINUTE_KLINE_REQUEST_END = "StockActivity_one_minute_KineLine_Request_End";

    // 5分钟
    public static final String STOCK_ACTIVITY_FIVE_MINUTE_KLINE_REQUEST_START ="StockActivity_five_minute_KineLine_Request_Start";
    public static final String STOCK_ACTIVITY_FIVE_MINUTE_KLINE_REQUEST_END = "StockActivity_five_minute_KineLine_Request_End";

    // 15分钟
    public static final String STOCK_ACTIVITY_FIFTEEN_MINUTE_KLINE_REQUEST_START ="StockActivity_fiften_minute_KineLine_Request_Start";
    /**
     * The start and end values of this pair use the segment fiften_minute, and the end value
     * finishes in lowercase end.
     */
    public static final String STOCK_ACTIVITY_FIFTEEN_MINUTE_KLINE_REQUEST_END = "StockActivity_fiften_minute_KineLine_Request_end";

    // 30分钟
    public static final String STOCK_ACTIVITY_THIRTY_KLINE_REQUEST_START ="StockActivity_thirty_KineLine_Request_Start";
    public static final String STOCK_ACTIVITY_THIRTY_KLINE_REQUEST_END = "StockActivity_thirty_KineLine_Request_End";

    // 60分钟
    public static final String STOCK_ACTIVITY_HOUR_KLINE_REQUEST_START ="StockActivity_Hour_KineLine_Request_Start";
    public static final String STOCK_ACTIVITY_HOUR_KLINE_REQUEST_END = "StockActivity_Hour_KineLine_Request_End";

    // 120分钟
    public static final String STOCK_ACTIVITY_TWO_HOUR_KLINE_REQUEST_START ="StockActivity_TwoHour_KineLine_Request_Start";
    public static final String STOCK_ACTIVITY_TWO_HOUR_KLINE_REQUEST_END = "StockActivity_TwoHour_KineLine_Request_End";


    //研报
    public static final String STOCK_ACTIVITY_YANBAO_REQUEST_START ="StockActivity_YanBao_Request_Start";
    /**
     * YANBAO and REPORT carry the same Chinese label but are separate tags with different values.
     */
    public static final String STOCK_ACTIVITY_YANBAO_REQUEST_END = "StockActivity_YanBao_Request_End";

    //资讯
    public static final String STOCK_ACTIVITY_NEWS_REQUEST_START ="StockActivity_News_Request_Start";
    public static final String STOCK_ACTIVITY_NEWS_REQUEST_END = "StockActivity_News_Request_End";

    //研报
    public static final String STOCK_ACTIVITY_REPORT_REQUEST_START ="StockActivity_Report_Request_Start";
    public static final String STOCK_ACTIVITY_REPORT_REQUEST_END = "StockActivity_Report_Request_End";

    //股吧
    public static final String STOCK_ACTIVITY_GUBA_REQUEST_START ="StockActivity_Guba_Request_Start";
    public static final String STOCK_ACTIVITY_GUBA_REQUEST_END = "StockActivity_Guba_Request_End";

    /**
     * A shared mutable flag that starts false. The robotium string tags below are also non-final
     * and can be reassigned.
     */
    public static boolean ROBOTIUM_RUNNING = false;
    //自选股代码排序完成
    public static String ROBOTIUM_SORT_COMPLETE = "robotium_sort_complete";
    public static String ROBOTIUM_SORT_CLICK = "robotium_sort_click";
    //自动发牢骚
    public static String ROBOTIUM_AUTOSEND_START = "robotium_autosend_start";
    /**
     * The start and complete values of this pair do not share a prefix: one begins robotium_ and
     * the other robtium_.
     */
    public static String ROBOTIUM_AUTOSEND_COMPLETE = "robtium_autosend_complete";
    public static String AUTOSEND_CHANGE_COLOR = "autosend_changecolor";
    public static String ROBOTIUM_SEND_EMPTY_DATA = "robotium_send_empty_data";
    public static String ROBOTIUM_SEND_WITH_DATA = "robotium_send_with_data";
    /**
     * A plain static int kept beside the auto-send tags; it can be changed at run time like the
     * strings around it.
     */
    public static int AUTOSEND_COLOR = 0xff00006a;

    /*Robotium测试中发现crash*/
    public static String ROBOTIUM_CRASH = "robotium_crash";

    /*首页幻灯片滚动*/
    public static String INFO_NEW_MAIN_SEND = "infoNewMain_send";
    /**
     * Each home-page section has a send tag and a complete tag, except ZXSS, which has only a
     * complete tag.
     */
    public static String INFO_NEW_MAIN_COMPLETE = "infoNewMain_complete";

    public static String INFO_NEW_MAIN_YWJH_SEND = "infoNewMain_ywjh_send";
    public static String INFO_NEW_MAIN_YWJH_COMPLETE = "infoNewMain_ywjh_complete";

    public static String INFO_NEW_MAIN_JSGD_SEND = "infoNewMain_jsgd_send";
    public static String INFO_NEW_MAIN_JSGD_COMPLETE = "infoNewMain_jsgd_complete";

    /**
     * A pair whose values are named less100 and more100, rather than a start and end pair.
     */
    public static String INFO_NEW_MAIN_ZXZX_LESS_100 = "infoNewMain_zxzx_less100";
    public static String INFO_NEW_MAIN_ZXZX_MORE_100 = "infoNewMain_zxzx_more100";

    /**
     * A shared up-down tag plus separate up and down completion tags.
     */
    public static String INFO_NEW_MAIN_ZXZW_UPDOWN = "infoNewMain_zxzw_updown";
    public static String INFO_NEW_MAIN_ZXZW_UP_COMPLETE = "infoNewMain_zxzw_up_complete";
    public static String INFO_NEW_MAIN_ZXZW_DOWN_COMPLETE = "infoNewMain_zxzw_down_complete";

    public static String INFO_NEW_MAIN_ZXSS_COMPLETE = "infoNewMain_zxss_complete";

    //分时图刷新
    public static String STOCK_DETAIL_MINUTE_START_AUTO_INVALIDATE = "StockDetail_MinuteActivity_StartAutoInvalidate";
    /**
     * Minute chart redraw tags for automatic, manual and general invalidation. The general start
     * and end tags appear apart from each other in this list.
     */
    public static String STOCK_DETAIL_MINUTE_END_AUTO_INVALIDATE = "StockDetail_MinuteActivity_EndAutoInvalidate";
    public static String STOCK_DETAIL_MINUTE_START_INVALIDATE = "StockDetail_MinuteActivity_StartInvalidate";
    public static String STOCK_DETAIL_MINUTE_START_HAND_INVALIDATE = "StockDetail_MinuteActivity_StartHandInvalidate";
    public static String STOCK_DETAIL_MINUTE_END_HAND_INVALIDATE = "StockDetail_MinuteActivity_EndHandInvalidate";
    public static String STOCK_DETAIL_MINUTE_END_INVALIDATE = "StockDetail_MinuteActivity_EndInvalidate";


    //K线机进行刷新数
    public static String STOCK_DETAIL_KLINE_START_INVALIDATE = "StockDetail_KLineActivity_StartInvalidate";
    /**
     * The auto and zoom values end in Invaliad while the others end in Invalidate, and zoom in and
     * zoom out have only start tags.
     */
    public static String STOCK_DETAIL_KLINE_END_INVALIDATE = "StockDetail_KLineActivity_EndInvalidate";
    public static String STOCK_DETAIL_KLINE_START_HAND_INVALIDATE = "StockDetail_KLineActivity_StartHandInvalidate";
    public static String STOCK_DETAIL_KLINE_END_HAND_INVALIDATE = "StockDetail_KLineActivity_EndHandInvalidate";
    public static String STOCK_DETAIL_KLINE_START_AUTO_INVALIDATE = "StockDetail_KLineActivity_StartAutoInvaliad";
    public static String STOCK_DETAIL_KLINE_END_AUTO_INVALIDATE = "StockDetail_KLineActivity_EndAutoInvaliad";
    public static String STOCK_DETAIL_KLINE_START_ZOOM_OUT_INVALIDATE = "StockDetail_KLineActivity_StartZoomOutInvaliad";
    public static String STOCK_DETAIL_KLINE_START_ZOOM_IN_INVALIDATE = "StockDetail_KLineActivity_StartZoomInInvaliad";

    //个股详情添加自选股(点+进入添加自选股界面-点保存-返回个股详情-收到自选股商品返回值)
    public static String STOCK_DETAIL_ADD_SELF_STOCK_SEND = "StockDetail_AddSelf_Stock_Send";
    /**
     * This flow has only a send tag and an end tag, with no markers for the steps in between.
     */
    public static String STOCK_DETAIL_ADD_SELF_STOCK_END = "StockDetail_AddSelf_Stock_End";

}
