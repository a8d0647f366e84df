/*
 * Collects, in one interface, the constants the trading client shares: server host:port endpoints,
 * numeric protocol and result codes, report URLs, on-device file paths, broadcast action strings
 * and sets of codes. Every interface field is implicitly public, static and final, so classes read
 * them through the interface name or by implementing it. The List and array fields are final
 * references only; their contents stay modifiable by any code, and a change is seen by every
 * reader.
 */
package com.elveza.android.fund.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface TradeServerConstants {
    String primaryTradeHost = "203.0.113.1:2860";
    /**
     * Proxy form: a gateway host:port, a slash, then the same trade host:port that
     * primaryTradeHost holds.
     */
    String primaryTradeProxyHost = "10.0.0.172:80/203.0.113.1:2860";
    /**
     * Holds the same endpoint as primaryTradeHost.
     */
    String secondaryTradeHost = "203.0.113.1:2860";
    String backupTradeHost = "203.0.113.2:7777";
    /**
     * Same proxy form as above, wrapping the backupTradeHost endpoint.
     */
    String backupTradeProxyHost = "10.0.0.172:80/203.0.113.2:7777";
    int protocolFundBuy = 1123;
    int protocolFundRedeem = 1124;
    int protocolLogin = 2102;
    int protocolFundRedeemAlt = 2103;
    int protocolAccountInfo = 2104;
    int protocolCode2105 = 2105;
    int protocolCode2111 = 2111;
    int protocolCode1234 = 1234;
    int protocolCode2108 = 2108;
    int protocolCode5300 = 5300;
    int protocolCode1000 = 1000;
    int protocolCode2000 = 2000;
    String cftPopupImageUrl = "http://popup.example/106_cellphone.png";
    int protocolCode6001 = 6001;
    int protocolCode6002 = 6002;
    int protocolCode6003 = 6003;
    int protocolCode6004 = 6004;
    int protocolCode2118 = 2118;
    int protocolCode2002 = 2002;
    int protocolCode2500 = 2500;
    int protocolCode2116 = 2116;
    int protocolCode5023 = 5023;
    int protocolCode2203 = 2203;
    int protocolCode2204 = 2204;
    int protocolCode3204 = 3204;
    int protocolCode2304 = 2304;
    /**
     * Same value as protocolCode2108, so one switch cannot use both as case labels. The same holds
     * for protocolLogin and protocolLoginAlt, protocolCode2105 and protocolHoldingsAlt, and
     * protocolCode2111 and protocolTradeRecordsAlt.
     */
    int protocolCode2108Alt = 2108;
    int protocolCode2206 = 2206;
    int protocolCode2600 = 2600;
    int protocolCode2700 = 2700;
    int protocolCode2701 = 2701;
    int protocolCode2710 = 2710;
    int protocolCode2804 = 2804;
    int protocolCode2801 = 2801;
    int protocolCode2802 = 2802;
    int protocolCode2906 = 2906;
    int protocolCode2908 = 2908;
    int protocolCode2910 = 2910;
    int protocolCode8000 = 8000;
    /**
     * From here the codes carry an explicit final, which an interface field has anyway, so they
     * behave like the codes above.
     */
    final int protocolHandshake = 2001;
    final int protocolTransferOut = 2113;

    final int protocolAgreement = 5011;
    final int protocolAutoInvest = 2901;
    final int protocolBalance = 2114;
    final int protocolDividend = 2208;
    final int protocolLoginAlt = 2102;
    final int protocolHoldingsAlt = 2105;
    final int protocolDetail = 2106;
    final int protocolGroupInfo = 5001;
    final int protocolGroupDetail = 5002;
    final int protocolFundNav = 2107;
    final int protocolFundSwitch = 2109;
    final int protocolGroupProfit = 5004;
    final int protocolFundCategory = 2110;
    final int protocolTradeRecordsAlt = 2111;
    final int protocolStatementDetail = 3205;
    final int protocolFeeTable = 5033;
    final int protocolOrderList = 2200;
    final int protocolTransferRecord = 2117;
    final int protocolOrderDetail = 2202;
    final int protocolTipList = 5017;
    final int protocolRiskLevel = 5014;
    final int protocolRiskTest = 5015;
    final int protocolRiskReport = 5016;
    final int protocolGroupList = 6000;
    String securityModuleUrl = "https://download.example/sj/android/Security.zip";// 安全模块地址
    /**
     * These result and error codes are shorts. Comparing one with an int reply code widens it
     * first, so 401 still equals 401.
     */
    short resultCode307 = 307;
    short resultCode308 = 308;
    short resultCode309 = 309;
    short resultCode310 = 310;
    short errorAuth401 = 401;
    short errorAuth402 = 402;
    short errorAuth403 = 403;
    short errorAuth404 = 404;
    short errorServer501 = 501;
    short errorServer502 = 502;
    short errorServer503 = 503;
    short errorServer504 = 504;
    short errorServer505 = 505;
    short errorServer506 = 506;
    short errorAccount601 = 601;
    short errorAccount602 = 602;
    short errorAccount603 = 603;
    short errorAccount605 = 605;
    short errorAccount606 = 606;
    short errorAccount607 = 607;
    short errorAccount608 = 608;
    short errorAccount609 = 609;
    short errorBank802 = 802;
    int pushCode8010 = 8010;
    int pushCode8020 = 8020;
    int pushCode8021 = 8021;
    int widgetCode8100 = 8100;
    int widgetCode8101 = 8101;
    int widgetCode8102 = 8102;
    int widgetCode8103 = 8103;
    int widgetCode8114 = 8114;
    int protocolGroupSubscribe = 5009;
    short fieldCode33 = 33;
    short fieldCode34 = 34;
    /**
     * A status of 0 means success and 1 means failure.
     */
    short statusOk = 0;
    short statusFail = 1;
    short optionCode111 = 111;
    short modeCode100 = 100;
    short optionCode110 = 110;
    short modeCode101 = 101;
    short typeCode201 = 201;
    short typeCode202 = 202;
    short typeCode203 = 203;
    short stepCode301 = 301;
    short stepCode302 = 302;
    short stepCode303 = 303;
    short stepCode304 = 304;
    short stepCode305 = 305;
    short stepCode306 = 306;
    /**
     * Each report URL ends in a "d=" query parameter with no value, ready for a value to be
     * appended to the string.
     */
    String reportEnvUrl = "http://stats.example/report/android_env?d=";
    String reportActionUrl = "http://stats.example/report/android_action?d=";
    String reportWidgetUrl = "http://stats.example/report/android_widget?d=";
    String reportErrUrl = "http://stats.example/report/android_err?d=";
    String reportUninstallUrl = "http://stats.example/report/android_uninstall?d=";
    String toolbarTxtUrl = "http://popup.example/mobile_toolbar.txt";
    String statHostPort = "203.0.113.3:1870";
    /**
     * Absolute paths under one app data directory. Most files sit directly in it, while
     * tradeAccountFilePath and blogXmlFilePath sit in its files subfolder.
     */
    String appDataDirPath = "/data/data/com.elveza.android.berlin/";
    String tradeAccountFilePath = "/data/data/com.elveza.android.berlin/files/trade_account.txt";
    String securityUpdateFilePath = "/data/data/com.elveza.android.berlin/security_update.txt";// 安全认证模块更新时间存储地址
    String cellphoneImagePath = "/data/data/com.elveza.android.berlin/106_cellphone.png";
    String openImgUpdateFilePath = "/data/data/com.elveza.android.berlin/openimg_lastupdate.txt";// 开屏页时间临时存储地址
    String loginCookieFilePath = "/data/data/com.elveza.android.berlin/login_cookie.txt";// 登陆cookie存储地址
    /**
     * Class names and action strings used as Android broadcast or intent identifiers; they must
     * match exactly on the sending and receiving side.
     */
    String loginBroadcastClass = "com.elveza.android.berlin.broadcast.Login";// 登录广播class
    String popUpImmBroadcastClass = "com.elveza.android.berlin.broadcast.PopUpImm";// popup广播
    String gubaHotChannelFilePath = "/data/data/com.elveza.android.berlin/guba_hot_channel.txt";
    String blogXmlFilePath = "/data/data/com.elveza.android.berlin/files/blog.xml";// blog文件
    String enterAppAction = "com.elveza.android.berlin.action.ENTER_APP";
    String launchMinuteAction = "com.elveza.android.berlin.action.LAUNCH_MINUTE_ACTIVITY";
    String widgetSwitchAction = "com.elveza.android.berlin.action.widget_switch";
    String loginSuccessAction = "com.elveza.android.berlin.action.LOGIN_SUCCESS";
    String harmonyTag = "hexieshehui";
    String syncLoginKey = "eastmoney_sync_login";
    int defaultValue = 1;
    /**
     * Codes grouped for membership checks. List.contains compares by equals, so an int argument is
     * autoboxed to Integer and matched by value. Several entries, such as 4223, have no named
     * constant here.
     */
    List<Integer> tradeProtocolCodes = new ArrayList<Integer>(Arrays.asList(new Integer[]{2200, 2002, 2104, 5001, 5002,
            2108, 2109, 2110, 2113, 2114, 2116, 2117, 4223, 4114, 2203, 4203, 4117, 2204, 2205, 2206, 2207, 3206, 4113,
            4116, 4118, 4119, 4220, 2202, 5004, 5009, 5011}));
    /**
     * Covers 6000 to 6004, the values named by protocolGroupList and protocolCode6001 to
     * protocolCode6004.
     */
    List<Integer> groupProtocolCodes = new ArrayList<Integer>(Arrays.asList(new Integer[]{6000, 6001, 6002, 6003, 6004}));
    /**
     * Passing a short constant such as fieldCode33 to contains boxes it to Short, which never
     * equals an Integer, so it returns false. Only an int or Integer argument can match 33 here.
     */
    List<Integer> infoCodes = new ArrayList<Integer>(Arrays.asList(new Integer[]{30, 31, 32, 33, 34, 35, 36, 37, 38,
            102, 103, 104, 107, 108}));
    String[] primaryHostPorts = {"203.0.113.4:2860", "203.0.113.5:2860"};
    String[] secondaryHostPorts = {"203.0.113.6:2860", "203.0.113.7:2860"};
    /**
     * Lists primaryHostPorts followed by secondaryHostPorts, in the same order.
     */
    String[] allHostPorts = {"203.0.113.4:2860", "203.0.113.5:2860", "203.0.113.6:2860", "203.0.113.7:2860"};
    String[] primaryHosts = {"203.0.113.8", "203.0.113.9"};
    String[] secondaryHosts = {"203.0.113.10", "203.0.113.11"};
    /**
     * Lists primaryHosts and then secondaryHosts, with the last two in the opposite order to
     * secondaryHosts.
     */
    String[] allHosts = {"203.0.113.8", "203.0.113.9", "203.0.113.11", "203.0.113.10"};
}
