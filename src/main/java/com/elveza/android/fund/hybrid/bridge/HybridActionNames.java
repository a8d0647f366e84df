/*
 * Holds the string keys that web pages and the native side use to name bridge actions. They fall
 * into actions carried by loaded URLs, actions caught while a URL load is overridden, and
 * javascript callback names, plus a few int codes. The class also builds WHITELIST, which mixes a
 * host-and-path prefix, scheme strings and bare action names, filled once when the class is first
 * initialized. Constants declared static final with a literal are compile-time constants; the ones
 * without final are ordinary static fields that can be reassigned at run time.
 */
package com.elveza.android.fund.hybrid.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * webview请求参数action
 */
public class HybridActionNames {
    /* ============loadUrl方式==============*/
    /**专属宝号列表页*/
    public static final String ZSB_FUND_LIST = "ttjj-zsb-fundlist";
    /**专属宝操作页*/
    public static final String ZSB_FUND_OPER = "ttjj-zsb-fundoper";
    /**定投设置操作*/
    public static final String SCHEDULED_OPER = "ttjj-scheduled-oper";
    /**设置密码成功后跳转到关联APP*/
    public static final String OPEN_COMPANION_APP = "open_dfcf_app";
    /**借贷App*/
    public static final String OPEN_LOAN_APP = "open_loan_app";
    /**原生或者h5开户*/
    public final static String NATIVE_OPEN_ACCOUNT="native=emopenaccount";
    /**
     * This and NATIVE_OPEN_ACCOUNT hold a key, an "=" and a value in one string, unlike the bare
     * action names around them.
     */
    public final static String ACTIVITY_OPEN_ACCOUNT="activity=emopenaccount";

    /**
     * 下单成功提示专题页
     */
    public final static String TOPIC_PAGE = "topicpage";
    /**javascript原生设置标题栏*/
    public static final String HEADER_INFO = "headerinfo";
    /**
     * 交易登录
     */
    public static final String TRADE_LOGIN = "tradelogin";
    /**联系客服*/
    public static final String CONNECT_SERVICE = "connectservice";
    /**原生页面返回到首页(tab第一项)*/
    public static final String BACK_HOME_PAGE = "backhomepage";
    /**微信分享操作*/
    public static final String WX_SHARE_INFO = "wx_shareinfo";
    /**跳转到原生的登录界面操作*/
    public static final String BACK_TO_LOGIN = "backtologin";
    /**原生登录操作*/
    public static final String NATIVE_LOGIN= "nativelogin";
    /**action=backpreviouspage 返回上一个页面操作*/
    public static final String BACK_PREVIOUS_PAGE = "backpreviouspage";
    /**action=openweixinshare 打开微信分享操作*/
    public static final String OPEN_WEIXIN_SHARE = "openweixinshare";
    /**action=gojjbcompany 打开加加币详情页*/
    public static final String JJB_COMPANY = "gojjbcompany";
    /**action=gonewpage 打开新的页面*/
    public static final String GO_NEW_PAGE = "gonewpage";
    /**action=callnativephone 打电话操作*/
    public static final String CALL_NATIVE_PHONE = "callnativephone";
    /**action=jfbindresult 基金绑定结果回传*/
    public static final String JF_BIND_RESULT = "jfbindresult";
    /**固收资产操作*/
    public static final String FIXED_BAG_MY_ASSETS = "fixedbag-myassets";
    /**指数资产操作*/
    public static final String INDEX_BAG_MY_ASSETS = "indexbag-myassets";
    /**webview后退操作*/
    public static final String WEBVIEW_GO_BACK = "webviewgoback";
    /**搜索基金操作*/
    public static final String SEARCH_FUND = "searchfund";
    /**loginType=passportlogin 跳转到passport登录操作*/
    public static final String PASSPORT_LOGIN = "passportlogin";

    /**回调方法名*/
    public static final String CALLBACK_METHOD_NAME = "callbackMethodName";

    /**market-fund 跳转详情市场-基金*/
    public static final String MARKET_FUND = "market-fund";
    /**market-fixedincome 跳转市场-固定收益*/
    public static final String MARKET_FIXED_INCOME = "market-fixedincome";
    /**market-bigdatalist 跳转大数据列表页*/
    public static final String MARKET_BIG_DATA_LIST = "market-bigdatalist";
    /**market-strategy 跳转宝群聊天页面*/
    public static final String MARKET_STRATEGY = "market-strategy";
    /**market-optifundlist 跳转优选基金列表页面*/
    public static final String MARKET_OPTI_FUND_LIST = "market-optifundlist";
    /**addcard-list  跳转银行卡 - 列表页面*/
    public static final String ADD_CARD_LIST = "addcard-list";
    /**addcard-carddetail 跳转银行卡 - 详情页面*/
    public static final String ADD_CARD_DETAIL = "addcard-carddetail";
    /**fund-grade 跳转基金档案，参数：FundCode 基金代码*/
    public static final String FUND_GRADE = "fund-grade";
    /**trade-home 跳转交易首页*/
    public static final String TRADE_HOME = "trade-home";
    /*订阅/取订某个状态修改*/
    public static final String SUBSCRIBE_STATE_CHANGED= "subscribestatechanged";
    /*跳转新版财富号详情*/
    public static final String CAIFUHAO_HOME_PAGE = "caifuhao-homepage";
    /**微信分享操作*/
    public static final String WEALTHCOIN_SHARE_INFO = "wealthcoin-shareinfo";

    /**退出登录操作*/
    public static final String LOGOUT_TO_LOGIN = "logouttologin";

    /**open-other-app 跳转到市场-其他列表页面*/
    public static final String OPEN_OTHER_APP = "open-other-app";
    /** account-settings 跳转到账户设置界面*/
    public static final String ACCOUNT_SETTINGS = "account-settings";
    /**纳税人信息提交成功*/
    public static final String TAXPAYER_COMMIT_SUCCESS = "taxpayercommitsuccess";


    /* ============shouldOverriderUrl方式==============*/
    /**快速交易*/
    public static final String QUICK_TRADE_URL = "dfcft://quicktrade";
    /**跳转支付流程  交易亿协议 dfcft://startpayment?xxx*/
    public static final String START_PAYMENT = "startpayment";
    /**网关支付成功  交易亿协议 dfcft://paymentsuccess?xxx*/
    public static final String PAYMENT_SUCCESS = "paymentsuccess";
    /**跳转银行卡详情  交易亿协议 dfcft://bankcarddetail?xxx*/
    public static final String BANK_CARD_DETAIL = "bankcarddetail";
    /**自选中实时估值 基金列表*/
    public static final String FUNDLIST_ESTIMATE = "fundlist_estimate";
    /**自选中净值一览 基金列表*/
    public static final String FUNDLIST_NETWORTH = "fundlist_networth";
    /**自选中收益等级 基金列表*/
    public static final String FUNDLIST_STAR = "fundlist_star";
    /**跳转个人主页*/
    public static final String PERSON_PAGE = "personpage";
    /**添加定投日期*/
    public static final String OPEN_PERIOD_SELECT = "openperiodselect";
    /**交易核心跳 Link活动协议的key*/
    public static String LINK_TO = "ttjj-linkto";
    /**交易核心跳 跳转passport登录的类型***************************************************************/
    public static final String PASSPORT_LOGIN_H5 = "passportloginh5";
    /**交易核心跳 跳转原生登录界面***************************************************************/
    public static final String NATIVE_PASSPORT_LOGIN = "nativepassportlogin";
    /**交易核心跳 跳转Passport注册逻辑的类型*/
    public static final String PASSPORT_REGISTER = "passportregister";
    /**交易核心跳 跳转H5页面Passport注册逻辑的类型*/
    public static final String PASSPORT_REGISTER_H5 = "passportregisterh5";
    /**交易核心跳 跳转定投排行页面类型*/
    public static final String SCHEDULED_RANKING = "scheduled-ranking";
    /**下载安装包*/
    public static final String DOWNLOAD_APK = "ttjj-download-apk";
    /**OrderUrl跳转普通购买首页*/
    public static final String NORMAL_BUY_HOME = "normalbuy-home";
    /**OrderUrl跳转定投首页*/
    public static final String SCHEDULED_HOME = "scheduled-home";
    /**OrderUrl跳转我的持仓*/
    public static final String MY_ASSETS_HOME = "myassets-home";
    /**跳Schema的前缀*/
    public static final String COMPANION_APP_SCHEME = "dfcft://";

    /**
     * None of the names from here through MARKET_HOME is added to WHITELIST.
     */
    public static final String H5_UPLOAD = "h5upload";
    public static final String NEWS_DETAIL = "newsdetail";
    public static final String SETTINGS = "settings";
    public static final String BANK_CARD_MANAGEMENT = "bankcardmanagement";
    public static final String UPLOAD_IMG = "uploadimg";
    public static final String FIND_FUND_PWD = "findfundpwd";
    public static final String APP_LOG_SESSION = "applogsession";
    public static final String CUSTOMER_SERVICE = "customerservice";
    public static final String JS_UPLOAD = "jsupload";
    public static final String VALIDATE_APP = "validateapp";
    public static final String HQB_INTRODUCE = "hqbintroduce";
    public static final String H5_SELECT_PAY_WAY = "h5selectpayway";
    public static final String H5_PICS_SELECT = "h5picsselect";
    public static final String H5_PICS_DEL = "h5picsdel";
    public static final String H5_PICS_UPLOAD = "h5picsupload";
    public static final String MARKET_HOME = "market-home";
    /**javascript调用原生分享方法之后，原生调用shareSuccess()方法*/
    public static final String SHARE_SUCCESS = "shareSuccess()";

    /**
     * Int codes sit beside the strings but never enter WHITELIST, which holds only strings.
     */
    public static final int CODE_110 = 110;

    /**
     * 签约状态
     */
    public static final String SIGN_STATUS = "signstatus";

    /**
     * 公共的跳转消息
     */
    public static final String POP_TO_MARK = "poptomark";

    /**
     * Four distinct values, declared out of numeric order; no other code in this class reads them.
     */
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_10 = 10;
    public static final int CODE_13 = 13;


    /**
     * 进出台帐 History
     */
    public static final int CODE_5004 = 5004;

    /**
     * APP使用Internal浏览器跳转的动作前缀
     */
    public final static String FUND_APP_PREFIX = "emfundapp:";
    /**
     * WebView显示
     */
    public final static String WEBVIEW_APPEAR = "emfundWebViewAppear";
    /**
     * WebView不显示
     */
    public final static String WEBVIEW_DISAPPEAR = "emfundWebViewDisappear";
    /**财富头条*/
    public final static String FUND_ACT_HTML_PREFIX = "fundact.elveza.com/app2/html/";
    /**h5微信公共平台引流活动第一页*/
    public final static String HUODONG_WEIXIN_INDEX = "ttjj-huodong-weixin-index";
    /**h5微信公共平台引流-活期宝详情页面*/
    public final static String HUODONG_HQB = "ttjj-huodong-hqb";
    /**h5微信公共平台引流-定期宝详情页面*/
    public final static String HUODONG_DQB = "ttjj-huodong-dqb";
    /**h5微信公共平台引流-刷新微信分享回调方法*/
    public final static String HUODONG_WEIXIN_SHARE = "ttjj-huodong-weixin-share";
    /**h5微信公共平台引流-活期宝购买页面*/
    public final static String HQB_BUY = "ttjj-hqb-buy";
    /**h5微信公共平台引流-定期宝购买页面*/
    public final static String DQB_BUY = "ttjj-dqb-buy";
    /**h5微信公共平台引流-普通基金购买页面*/
    public final static String NORMAL_BUY = "ttjj-normal-buy";
    /**h5微信公共平台引流-跳转基金详情*/
    public final static String FUND_DETAIL = "ttjj-funddetail";
    /**h5展期宝绑卡页面打电话给第三方给银行*/
    public final static String CALL_PHONE = "ttjj-call-phone";
    /**h5展期宝绑卡页面打电话给第三方给银行*/
    public final static String TEL = "tel";
    /**h5反馈页面，点击确定后返回登录页面或首页*/
    public final static String FEEDBACK = "ttjj-feedback";
    /**h5展期宝开户页面填写好信息后跳转到原生界面来填写*/
    public final static String OPEN_ACCOUNT = "ttjj-openaccount";
    /**h5展期宝首页中间模块点击进入活期宝首页*/
    public final static String ZSB_HOME = "ttjj-zsb-home";

    /**
     * Every constant from here through NEWS_DETAIL_URL is added to WHITELIST in the static block
     * below.
     */
    public static final String GET_DEVICE_INFO = "getdeviceinfo";
    public static final String H5_TITLE = "emh5title";
    public static final String X_THIRD_PARTY_LOGIN = "xthirdpartylogin";
    public static final String H5_NATIVE_LOGOUT = "emh5nativelogout";
    public static final String X_LOGIN_SUCCESS = "xloginsuccess";
    public static final String H5_GET_LOGIN_STATUS = "emh5getloginstatus";
    public static final String X_REG_SUCCESS = "xregsuccess";
    public static final String CHANGE_PWD_SUCCESS = "changepwdsuccess";
    public static final String X_OPEN_ACCOUNT = "xopenaccount";
    /**与GO_NEW_PAGE取值相同*/
    public static final String GO_NEW_PAGE_B = "gonewpage";
    /**
     * Written out in full rather than built from FUND_APP_PREFIX, so changing that prefix leaves
     * this value as it is.
     */
    public static final String FUND_APP_PASSPORT_EXCEPTION = "emfundapp:passportexception";
    public static final String H5_NATIVE_LOGIN = "emh5nativelogin";
    /**
     * These are full scheme-and-path strings, not bare action names. NEWS_DETAIL_URL ends in the
     * same word as NEWS_DETAIL but is a different string, and only the URI form is whitelisted.
     */
    public static final String NONAV_WEB_URL = "eastmoney://wireless/h5/nonavweb";
    public static final String CFHH5_PAGE_URL = "eastmoney://page/cfhh5";
    public static final String UPDATE_INFO_SUCCESS = "updateinfosuccess";
    public static final String NEWS_DETAIL_URL = "eastmoney://page/newsdetail";

    /**
     * An ArrayList keeps insertion order and duplicates. The field is public and the list can be
     * changed, so anything added at run time is seen by every reader.
     */
    public static final List<String> WHITELIST= new ArrayList<String>();
    static {
        // Runs once at class initialization; the first entry is a host-and-path prefix rather than
        // an action name.
        WHITELIST.add(FUND_ACT_HTML_PREFIX);
        WHITELIST.add(HUODONG_WEIXIN_INDEX);
        WHITELIST.add(HUODONG_HQB);
        WHITELIST.add(HUODONG_DQB);
        WHITELIST.add(HUODONG_WEIXIN_SHARE);
        WHITELIST.add(HQB_BUY);
        WHITELIST.add(DQB_BUY);
        WHITELIST.add(NORMAL_BUY);
        WHITELIST.add(FUND_DETAIL);
        WHITELIST.add(CALL_PHONE);
        WHITELIST.add(TEL);
        WHITELIST.add(FEEDBACK);
        WHITELIST.add(OPEN_ACCOUNT);
        WHITELIST.add(ZSB_HOME);
        WHITELIST.add(ZSB_FUND_LIST);
        WHITELIST.add(ZSB_FUND_OPER);
        WHITELIST.add(SCHEDULED_OPER);
        // FUND_DETAIL is also added just above and just below, so the list holds three copies:
        // size() counts each copy, while contains() gives the same answer as with one.
        WHITELIST.add(FUND_DETAIL);
        WHITELIST.add(FUND_DETAIL);
        WHITELIST.add(BACK_TO_LOGIN);
        WHITELIST.add(DOWNLOAD_APK);
        WHITELIST.add(COMPANION_APP_SCHEME);
        WHITELIST.add(QUICK_TRADE_URL);
        // The field is declared further down, so this block runs before its declaration. Because
        // it is static final with a string literal, it is a constant whose text the compiler
        // inlines, so the entry is never null. Dropping final or the literal initializer would
        // make this add null instead.
        WHITELIST.add(HybridActionNames.FUND_DYNAMICS_FOR_FUND_BAR);
        WHITELIST.add(GET_DEVICE_INFO);

        WHITELIST.add(H5_TITLE);
        WHITELIST.add(X_THIRD_PARTY_LOGIN);
        WHITELIST.add(H5_NATIVE_LOGOUT);
        WHITELIST.add(X_LOGIN_SUCCESS);
        WHITELIST.add(H5_GET_LOGIN_STATUS);
        WHITELIST.add(X_REG_SUCCESS);
        WHITELIST.add(CHANGE_PWD_SUCCESS);

        WHITELIST.add(X_OPEN_ACCOUNT);
        // Same text as GO_NEW_PAGE, so "gonewpage" is whitelisted whichever name a reader uses.
        WHITELIST.add(GO_NEW_PAGE_B);
        WHITELIST.add(FUND_APP_PASSPORT_EXCEPTION);
        WHITELIST.add(H5_NATIVE_LOGIN);
        WHITELIST.add(NONAV_WEB_URL);

        WHITELIST.add(CFHH5_PAGE_URL);

        WHITELIST.add(UPDATE_INFO_SUCCESS);
        WHITELIST.add(NEWS_DETAIL_URL);
    }


    /**基金动态信息流获取前台传的数据并返回给调用方法*/
    public static final String FUND_DYNAMICS_FOR_FUND_BAR = "funddynamicsforfundbar";
    /**执行javascript方法，获取登录信息并返回到js*/
    public static final String EXECUTE_METHOD_LOGIN_INFO = "executemethodlogininfo";
    /**执行javascript方法，获取登录口令并返回到js*/
    public static final String EXECUTE_METHOD_LOGIN_INTERFACE = "executemethodlogininterface";
    /**执行javascript方法，获取用户自定义的热门查询的基金代码*/
    public static final String EXECUTE_METHOD_SEARCH_CUSTOM = "executemethodsearchcustom";
    /**执行javascript方法,发帖成功的返回值带回js*/
    public static final String EXECUTE_METHOD_POST_SUCCESS = "executemethodpostsuccess";
    /**跳转发帖页面*/
    public static final String JJB_NEW_POST = "jjbnewpost";
    /***原生发帖之后同步APP到JJB上*/
    public static final String NATIVE_APP_FOLLOW = "nativeappfollow";
    /**获取首页显示本地数据状态*/
    public static final String GET_LOCAL_WEB_STATE = "getlocalwebstate";
    /**积分项目分享*/
    public static final String POINTS_PRJ_SHARE = "pointsprjshare";



    /***
     * 原生证券组合点击组合图片显示大图的协议
     */
    public static String NEWS_IMAGE_PREVIEW = "emfundapp:newsimagepreview";

    /***
     * h5获取组合类型
     * */
    public static String FB_HOME = "fbhome";
    /**
     * These fields, like the other non-final ones in this class, are not constants. They cannot
     * serve as switch case labels, and none of them is in WHITELIST.
     */
    public static String FB_PRODUCT = "fbproduct";
    public static String FB_ARTICLE = "fbarticle";
    public static String FB_POST = "fbpost";
    public static String CHANGE_PURCHASE = "changepurchase";
    public static String BANK_SMS_ALERT = "banksmsalert";
    public static String OPEN_TRADE_APP = "opentradeapp";
    public static String OPERATE_COMBO = "operatecombo";
    public static String CREATE_COMBO_SUCCESS = "createcombosuccess";


    /**
     * Also non-final, so any code can reassign them and later readers see the new value.
     */
    public static String APPSTORE_DETAIL = "appstore-detail";
    public static String GET_LOGIN_DATA = "getlogindata";
    public static String FUND_STORAGE = "fundstorage";
    public static String OPEN_CONTACTS = "opencontacts";
    public static String GET_CONTACT_NAME = "getcontactname";
    public static String CHOOSE_UPSDK_PAY = "chooseupsdkpay";
    public static String GET_CAN_MAKE_PAY_TYPE = "getcanmakepaytype";


    /**
     * Non-final like its neighbours.
     */
    public static String CHOOSE_DEVICE_PAY = "choosedevicepay";



    /***
     * h5查询浏览基金信息
     * */
    public static String GET_BROWSE_FUND_RECORD = "getbrowsefundrecord";
    /**
     * Together with GET_BROWSE_FUND_RECORD these give get, record and clear names for one history;
     * the search-keyword trio below follows the same pattern.
     */
    public static String RECORD_BROWSE_FUND = "recordbrowsefund";
    public static String CLEAR_BROWSE_FUND_RECORD = "clearbrowsefundrecord";

    /***
     * h5查询搜索基金信息
     * */
    public static String GET_SEARCH_KEYWORD_RECORD = "getsearchkeywordrecord";
    /**
     * Non-final as well, so the same limits as for the browse-record names apply.
     */
    public static String RECORD_SEARCH_KEYWORD = "recordsearchkeyword";
    public static String CLEAR_SEARCH_KEYWORD_RECORD = "clearsearchkeywordrecord";
    /**显示快速评论页面*/
    public static String SHOW_COMMENT_VIEW = "showcommentview";
    /**设置定期宝推送铃声提醒*/
    public static String SET_CALENDAR_REMIND = "setcalendarremind";
    /**
     * 查询日历提醒的协议号
     */
    public static String QUERY_CALENDAR_REMIND = "querycalendarremind";


}
