/*
 * Gathers the log tag, an on/off flag, a highlight color and the event-name strings that mark
 * steps in test-helper log output. Most events come as start/complete or send/end pairs around one
 * action, such as sorting, auto-send, news loading, chart redraws and adding a stock. Every field
 * is public static and not final, so any code can reassign them at run time.
 */
package com.elveza.android.constants;

/**
 * 定义 Robotium 测试辅助 Log 输出的 Key
 */
public class RobotiumTestKeys {

    /**
     * The tag under which the test-helper log lines are written.
     */
    public static String robotiumTestTag = "DemoAppRobotiumTest";
    /**
     * Defaults to false; because it is not final, it can be switched on at run time.
     */
    public static boolean debugFlag = false;

    /**
     * Sorting is marked by a click event and a completion event.
     */
    public static String sortCompleteEvent = "robotium_sort_complete";
    public static String sortClickEvent = "robotium_sort_click";

    /**
     * Auto-send has start and complete markers plus a separate color-change event.
     */
    public static String autoSendStartEvent = "robotium_autosend_start";
    public static String autoSendCompleteEvent = "robtium_autosend_complete";
    public static String autoSendChangeColorEvent = "autosend_changecolor";

    /**
     * Two alternative send markers: one for empty data and one for sends that carry data.
     */
    public static String sendEmptyDataEvent = "robotium_send_empty_data";
    public static String sendWithDataEvent = "robotium_send_with_data";

    /**
     * As a Java int this literal is negative because its top bit is set; Android packed-ARGB
     * colors read the top byte FF as fully opaque.
     */
    public static int highlightColor = 0xFF00006A;

    public static String crashEvent = "robotium_crash";

    /**
     * News events pair a send marker with a complete marker for each section named in the value.
     */
    public static String newsSendEvent = "infoNewMain_send";
    public static String newsCompleteEvent = "infoNewMain_complete";
    public static String newsYwjhSendEvent = "infoNewMain_ywjh_send";
    public static String newsYwjhCompleteEvent = "infoNewMain_ywjh_complete";
    public static String newsJsgdSendEvent = "infoNewMain_jsgd_send";
    public static String newsJsgdCompleteEvent = "infoNewMain_jsgd_complete";
    public static String newsZxzxLess100Event = "infoNewMain_zxzx_less100";
    public static String newsZxzxMore100Event = "infoNewMain_zxzx_more100";
    public static String newsZxzwUpDownEvent = "infoNewMain_zxzw_updown";
    public static String newsZxzwUpCompleteEvent = "infoNewMain_zxzw_up_complete";
    public static String newsZxzwDownCompleteEvent = "infoNewMain_zxzw_down_complete";
    public static String newsZxssCompleteEvent = "infoNewMain_zxss_complete";

    /**
     * Minute chart redraws are bracketed by Start/End pairs: one pair for any redraw, one for
     * automatic and one for hand-triggered redraws.
     */
    public static String minuteStartInvalidateEvent = "StockDetail_MinuteActivity_StartInvalidate";
    public static String minuteEndInvalidateEvent = "StockDetail_MinuteActivity_EndInvalidate";
    public static String minuteStartAutoInvalidateEvent = "StockDetail_MinuteActivity_StartAutoInvalidate";
    public static String minuteEndAutoInvalidateEvent = "StockDetail_MinuteActivity_EndAutoInvalidate";
    public static String minuteStartHandInvalidateEvent = "StockDetail_MinuteActivity_StartHandInvalidate";
    public static String minuteEndHandInvalidateEvent = "StockDetail_MinuteActivity_EndHandInvalidate";
    /**
     * K-line chart redraws use the same Start/End scheme, plus start markers for zooming out and
     * zooming in.
     */
    public static String klineStartInvalidateEvent = "StockDetail_KLineActivity_StartInvalidate";
    public static String klineEndInvalidateEvent = "StockDetail_KLineActivity_EndInvalidate";
    public static String klineStartHandInvalidateEvent = "StockDetail_KLineActivity_StartHandInvalidate";
    public static String klineEndHandInvalidateEvent = "StockDetail_KLineActivity_EndHandInvalidate";
    public static String klineStartAutoInvalidateEvent = "StockDetail_KLineActivity_StartAutoInvaliad";
    public static String klineEndAutoInvalidateEvent = "StockDetail_KLineActivity_EndAutoInvaliad";
	public static String klineStartZoomOutInvalidateEvent = "StockDetail_KLineActivity_StartZoomOutInvaliad";
    public static String klineStartZoomInInvalidateEvent = "StockDetail_KLineActivity_StartZoomInInvaliad";
    /**
     * Brackets the add-self-stock action from send to end.
     */
    public static String addSelfStockSendEvent = "StockDetail_AddSelf_Stock_Send";
    public static String addSelfStockEndEvent = "StockDetail_AddSelf_Stock_End";

}
