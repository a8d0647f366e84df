/*
 * Collects shared int codes, short page-kind and page-type codes, endpoint and broadcast strings,
 * and three code lists in one interface that declares no methods. Every field is implicitly
 * public, static and final, so callers read them as AppConfig2.name, and an implementing class can
 * use the bare names. The int, short and String fields are compile-time constants, which the
 * compiler copies into each class that reads them, so changing a value means rebuilding those
 * classes too. The three lists are the only values here whose contents can change at run time.
 */
package app.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A field of the same name declared in an implementing class hides the one here, so inside that
 * class a bare name may not mean this constant.
 */
public interface AppConfig2 {
	/**
	 * actionCodes6k at the end repeats these five values as literals rather than naming them, so
	 * changing one here leaves that list as it is.
	 */
	public static final int taskCode0=0x1770;//6000
	public static final int taskCode1=0x1771;//6001
	public static final int taskCode2=0x1772;//6002
	public static final int taskCode3=0x1773;//6003
	public static final int taskCode4=0x1774;//6004
	/**
	 * The int codes are plain numbers, and some values appear under two names: quoteCode and
	 * codeE, statusCodeC and codeO, codeB and codeP, codeC and codeX. Two such names cannot label
	 * cases of the same switch statement, since the compiler rejects duplicate case labels.
	 */
	public static final int orderCode=0x846;//2118
	public static final int listCode=0x7d2;//2002
	public static final int chartCode=0x9c4;//2500
	public static final int sessionCode=0x1582;//5506
	public static final int levelCode=0x844;//2116
	public static final int filterCode=0x89b;//2203
	public static final int filterCodeB=0x89c;//2204
	public static final int summaryCode=0xc84;//3204
	public static final int detailCode=0x900;//2304
	public static final int quoteCode=0x83c;//2108
	public static final int marketListCode=0x89e;//2206
	public static final int settingCode=0xa28;//2600
	public static final int alarmCode=0xa8c;//2700
	public static final int alarmCodeB=0xa8d;//2701
	public static final String securityZipUrl="http://download.example/sj/android/Security.zip";
	/**
	 * Because these are declared short, each literal must fit in 16 signed bits. A value above
	 * 32767 would not compile without a cast.
	 */
	public static final short pageKindA=0x25e;//606
	public static final short pageKindB=0x25f;//607
	public static final short pageKindC=0x260;//608
	public static final short pageKindD=0x261;//609
	public static final short pageKindE=0x322;//802
	public static final short pageKindH=0x0ca;//202
	public static final short pageKindI=0x0cb;//203
	public static final short pageKindJ=0x12d;//301
	public static final short pageKindK=0x12e;//302
	public static final short pageKindL=0x12f;//303
	public static final short pageKindM=0x130;//304
	public static final short pageKindN=0x131;//305
	public static final short pageKindO=0x132;//306
	public static final short pageKindP=0x133;//307
	public static final short pageKindQ=0x134;//308
	public static final short pageKindR=0x135;//309
	public static final short pageKindS=0x136;//310
	public static final short pageKindT=0x191;//401
	public static final short pageKindU=0x192;//402
	public static final short pageKindV=0x193;//403
	public static final short pageKindW=0x194;//404
	public static final short pageKindX=0x1f5;//501
	public static final short pageKindY=0x1f6;//502
	public static final short pageKindZ=0x1f7;//503
	public static final short pageKindAa=0x1f8;//504
	public static final short pageKindAb=0x1f9;//505
	public static final short pageKindAc=0x1fa;//506
	public static final short pageKindAd=0x259;//601
	public static final short pageKindAe=0x25a;//602
	public static final short pageKindAf=0x25b;//603
	public static final short pageKindAg=0x25d;//605
	/**
	 * None of the page-type values below equals any page-kind value above.
	 */
	public static final short pageTypeA=0x21;//33
	public static final short pageTypeB=0x22;//34
	public static final short pageTypeZero=0x0;//0
	public static final short pageTypeOne=0x1;//1
	public static final short pageTypeC=0x6f;//111
	public static final short pageTypeD=0x64;//100
	public static final short pageTypeE=0x6e;//110
	public static final short pageTypeF=0x65;//101
	public static final short pageTypeG=0xc9;//201
	public static final int holdingCode=0x898;//2200
	public static final int tradeCode=0x845;//2117
	public static final int sortCode=0x89a;//2202
	public static final int refreshCode=0x1399;//5017
	public static final int loadCode=0x1396;//5014
	public static final int cacheCode=0x1397;//5015
	public static final int retryCode=0x1398;//5016
	/**
	 * Each report string ends in an empty d query parameter, so any text appended to it becomes
	 * that parameter's value.
	 */
	public static final String envReportUrl="http://stats.example/report/android_env?d=";
	public static final String actionReportUrl="http://stats.example/report/android_action?d=";
	public static final String widgetReportUrl="http://stats.example/report/android_widget?d=";
	public static final String errReportUrl="http://stats.example/report/android_err?d=";
	public static final String uninstallReportUrl="http://stats.example/report/android_uninstall?d=";
	public static final String toolbarUrl="http://popup.example/mobile_toolbar.txt";
	/**
	 * Host and port are held in one string with no scheme, in the same shape as
	 * backupServerAddress further down.
	 */
	public static final String serverAddress="203.0.113.7:1870";
	/**
	 * These class and action names are plain strings, so the compiler checks nothing about them. A
	 * renamed class or action elsewhere has to be changed here by hand.
	 */
	public static final String loginBroadcastClass="com.elveza.android.berlin.broadcast.Login";
	public static final String popUpImmBroadcastClass="com.elveza.android.berlin.broadcast.PopUpImm";
	public static final String enterAppAction="com.elveza.android.berlin.action.ENTER_APP";
	public static final String launchMinuteAction="com.elveza.android.berlin.action.LAUNCH_MINUTE_ACTIVITY";
	public static final String widgetSwitchAction="com.elveza.android.berlin.action.widget_switch";
	public static final String loginSuccessAction="com.elveza.android.berlin.action.LOGIN_SUCCESS";
	public static final String harmonySocietyTag="hexieshehui";
	public static final String syncLoginTag="eastmoney_sync_login";
	public static final int enabledFlag=0x1;//1
	public static final String backupServerAddress="203.0.113.152:2860";
	public static final int statusCodeA=0x463;//1123
	public static final int statusCodeB=0x464;//1124
	public static final int statusCodeC=0x836;//2102
	public static final int statusCodeD=0x837;//2103
	public static final int codeA=0x838;//2104
	public static final int codeB=0x839;//2105
	public static final int codeC=0x83f;//2111
	public static final int codeD=0x4d2;//1234
	public static final int codeE=0x83c;//2108
	public static final int codeF=0x14b4;//5300
	public static final int codeG=0x3e8;//1000
	public static final int codeH=0x7d0;//2000
	public static final int codeI=0x7d1;//2001
	public static final int codeJ=0x841;//2113
	public static final int codeK=0x1393;//5011
	public static final int codeL=0xb55;//2901
	public static final int codeM=0x842;//2114
	public static final int codeN=0x8a0;//2208
	public static final int codeO=0x836;//2102
	public static final int codeP=0x839;//2105
	public static final int codeQ=0x83a;//2106
	public static final int codeR=0x1389;//5001
	public static final int codeS=0x138a;//5002
	public static final int codeT=0x83b;//2107
	public static final int codeU=0x83d;//2109
	public static final int codeV=0x138c;//5004
	public static final int codeW=0x83e;//2110
	public static final int codeX=0x83f;//2111
	public static final int codeY=0xc85;//3205
	public static final int codeZ=0x13a9;//5033
	public static final String popupImageUrl="http://popup.example/106_cellphone.png";
	public static final int fundsCode=0xa96;//2710
	public static final int dealReminderCode=0xaf4;//2804
	public static final int noticeCode=0xaf1;//2801
	public static final int pushCode=0xaf2;//2802
	public static final int newsCode=0xb5a;//2906
	public static final int stockAlertCode=0xb5c;//2908
	public static final int marketCode=0xb5e;//2910
	public static final int serviceCodeBase=0x1f40;//8000
	public static final int serviceCode1=0x1f4a;//8010
	public static final int serviceCode2=0x1f54;//8020
	public static final int serviceCode3=0x1f55;//8021
	public static final int serviceCode4=0x1fa4;//8100
	public static final int serviceCode5=0x1fa5;//8101
	public static final int serviceCode6=0x1fa6;//8102
	public static final int serviceCode7=0x1fa7;//8103
	public static final int serviceCode8=0x1fb2;//8114
	public static final int requestCodeQ=0x1391;//5009
	/**
	 * Each list is a fresh ArrayList copied from Arrays.asList. Only the reference is final, so
	 * add, remove and set change the contents for every reader in the process. Most entries equal
	 * constants named above, such as 0x898 and holdingCode, but they are written as literals, so
	 * changing a constant does not update the list.
	 */
	public static final List<Integer> primaryCodes = new ArrayList<Integer>(Arrays.asList(0x898,0x7d2,0x838,0x1389,0x138a,0x83c,0x83d,0x83e,0x841,0x842,0x844,0x845,4223,4114,0x89b,4203,4117,0x89c,0x89d,0x89e,0x89f,3206,4113,4116,4118,4119,4220,0x89a,0x138c,0x1391,0x1393));
	public static final List<Integer> actionCodes6k = new ArrayList<Integer>(Arrays.asList(0x1770,0x1771,0x1772,0x1773,0x1774));
	/**
	 * No value in this list occurs in primaryCodes or actionCodes6k. Because the element type is
	 * Integer, remove(int) removes by index, while remove(Integer.valueOf(code)) and
	 * contains(code) work by value.
	 */
	public static final List<Integer> secondaryCodes = new ArrayList<Integer>(Arrays.asList(0x1e,0x1f,0x20,0x21,0x22,0x23,0x24,0x25,0x26,0x66,0x67,0x68,0x6b,0x6c));

}
