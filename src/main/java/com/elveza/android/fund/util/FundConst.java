package com.elveza.android.fund.util;

import java.util.HashMap;

/**
 * Constants and app-wide state of the fund screens.
 */
public class FundConst {

    /** Keys of intent extras. */
    public static class IntentExtraKeys {
        /** The page opens from an ad. */
        public static final String AD = "fromAd";
    }


    /** Requests and responses are kept in the request history also outside debug mode. */
    public static boolean RECORD_REQUESTS = false;

    /** Set when the app exits through BaseActivity.appExit. */
    public static boolean exitFlag = false;

    /** Text kept between screens until the app exits. */
    public static String cachedText = "";

    /** Data kept between screens until the app exits. */
    public static HashMap<String, Object> cachedData = new HashMap<String, Object>();

    /** The row a sectioned pick list (company, theme) opens on: its first row. */
    public static final int DEFAULT_SELECTION = 0;

    /** The market's net-value list: its method on the fund market server. */
    public static final String NET_WORTH_URL = "FundMNNetNewList";

    /** State of the current account: pass (通行证) and fund account. */
    public enum AccStateType {
        SUCCESS_ONLY_PASS, SUCCESS_BOTH, SUCCESS_BOTH_UNVALID, FAIL_UNLOGIN_JJ_NO_PASS,
        FAIL_LOGIN_JJ_NO_PASS, FAIL_NOTHING, FAIL_STOP_BASE
    }

    /** What the fund bar search looks for. */
    public enum BarSearchType {
        SearchFund, SearchFriends, SearchTopic
    }

    /** Fund types: FUND_TYPE_* as the code table names them, SELF_TYPE_* as the self list stores them. */
    public interface FundTypeNames {
        String FUND_TYPE_GENERAL = "gupiao";
        String FUND_TYPE_BOND = "zhaiquan";
        String FUND_TYPE_HYBRID = "hunhe";
        String FUND_TYPE_INDEX = "zhishu";
        String FUND_TYPE_QDII = "qdii";
        String FUND_TYPE_OTHER = "qita";

        String SELF_TYPE_GENERAL = "1";
        String SELF_TYPE_BOND = "2";
        String SELF_TYPE_HYBRID = "3";
        String SELF_TYPE_INDEX = "4";
        String SELF_TYPE_QDII = "5";
        String SELF_TYPE_OTHER = "6";

        /** The fund-bar search's six groups, in its order, are the six types above in theirs. */
        String FUND_TYPE_OPTIONAL = FUND_TYPE_GENERAL;
        String FUND_TYPE_PROPOSAL = FUND_TYPE_BOND;
        String FUND_TYPE_PLAN = FUND_TYPE_HYBRID;
        String FUND_TYPE_SIMULATE = FUND_TYPE_INDEX;
        String FUND_TYPE_WEALSIM = FUND_TYPE_QDII;
        String FUND_TYPE_SHARE = FUND_TYPE_OTHER;
        String SELF_TYPE_OPTIONAL = SELF_TYPE_GENERAL;
        String SELF_TYPE_PROPOSAL = SELF_TYPE_BOND;
        String SELF_TYPE_PLAN = SELF_TYPE_HYBRID;
        String SELF_TYPE_SIMULATE = SELF_TYPE_INDEX;
        String SELF_TYPE_WEALSIM = SELF_TYPE_QDII;
        String SELF_TYPE_SHARE = SELF_TYPE_OTHER;
        /** Categories of the self-selected list, one tab each (named as its tab's click event). */
        String OPEN = "open";
        String CURRENCY = "currency";
        String FINANCE = "licai";
        String ON_SITE = "changnei";
        String HONG_KONG = "gangji";
        String HIGH_END = "gaoduan";

        /** Type names of the code table, with the short prefix a fund name gets in lists. */
        String firstType = "股票型";
        String firstPrefix = "[股票]";
        String secondType = "混合型";
        String secondPrefix = "[混合]";
        String thirdType = "债券型";
        String thirdPrefix = "[债券]";
        String fourthType = "指数型";
        String fourthPrefix = "[指数]";
        String fifthType = "QDII";
        String fifthPrefix = "[QDII]";
        String defaultPrefix = "";
        /** Type code of a fund the code table does not know. */
        String value = "";

        String FIRST_TYPE = firstType;
        String FIRST_TYPE_PREFIX = "股";
        String SECOND_TYPE = secondType;
        String SECOND_TYPE_PREFIX = "混";
        String THIRD_TYPE = thirdType;
        String THIRD_TYPE_PREFIX = "债";
        String FOURTH_TYPE = fourthType;
        String FOURTH_TYPE_PREFIX = "指";
        String FIFTH_TYPE = fifthType;
        String FIFTH_TYPE_PREFIX = "Q";
        String SIXTH_TYPE = "货币型";
        String SIXTH_TYPE_PREFIX = "货";

        /** Type names a trade result compares the fund's type name with. */
        String MONEY_MARKET = SIXTH_TYPE;
        String WEALTH_MANAGEMENT = "理财型";
        String CAPITAL_GUARANTEED = "保本型";
        String INDEX = fourthType;
        String HYBRID = secondType;
        String STOCK = firstType;
        String BOND = thirdType;
        String MONEY = SIXTH_TYPE;
    }

    /** Logs and test screens of the developer menu are shown. */
    public static boolean isDebugMode = false;

    /** The demonstration mode of the about page: its hidden switch shows the server choice too. */
    public static boolean demonMode = false;

    /** A release build: requests send PackType "0" (a test build sends "1"). */
    public static final boolean IS_RELEASE_PACK = true;

    /** The package of the app's own stock part, opened for a stock of the fund search or detail. */
    public static final String STOCK_APP_PACKAGE = "com.elveza.android.berlin";

    /** The forum app, opened by the pages' open-app link (else its web page opens). */
    public static final String OPEN_APP_PACKAGE = "com.elveza.android.guba";

    /** The other app of the pages' second open-app link. */
    public static final String SECONDARY_APP_PACKAGE = "com.elveza.android.fund";

    /**
     * The filter of the market lists (rank, estimate, net value, stars), kept while one of them is
     * open and cleared when it closes: the chosen fund company (id and name), the chosen filter
     * text, the chosen filter items by filter type, and "buyable funds only".
     */
    public static String COMPANY_ID = "";
    public static String ap = "";
    public static String currentFilter = "";
    public static HashMap<String, com.elveza.android.fund.FundFilterSelectedBean> selectedFilters = new HashMap<String, com.elveza.android.fund.FundFilterSelectedBean>();
    public static boolean buyableOnly = false;

    /** The root screen's tab (1 to 5) to switch to when it shows again; 0 for none. */
    public static int pendingRootTab = 0;

    /** Prefs key of the app version the root screen last saw on the server. */
    public static final String PREF_APP_VERSION = "pref_app_version";
    /** Set once the fund root screen's market tab has been tapped. */
    public static final String PREF_MARKET_TAB_CLICKED = "pref_market_tab_clicked";

    /**
     * Prefs keys of the asset summary the assets page stores for the home: "type,total,daily
     * profit,date" and "total|daily profit (an "f" after it for today's)|holding profit".
     */
    public static final String KEY_ASSET_BENEFIT_INFO = "asset_benefit_info";
    public static final String KEY_ASSET_PROFIT_INFO = "asset_profit_info";
    /** Prefs flag set once the holdings have been imported into the self list. */
    public static final String KEY_IMPORTED_SELF_FUND = "imported_self_fund";

    /** A fund's state for the self list (FundUserManager.getFundState). */
    public interface FundState {
        String NORMAL = "0";
        String SELECTED = "1";
    }

    /** Extra keys of the screens that pass a chosen fund on; each pair of names means one key. */
    /** The account types of a third-party sign-in, as the server knows them. */
    public interface ServerLevelCodes {
        String QQ = "100";
        String SINA = "200";
        String WEIXIN = "500";
    }

    public interface SelectedTypeKeys {
        String FUND_INFO = "fund_info";
        String KEY_FUND_INFO = FUND_INFO;
        String fundInfoKey = FUND_INFO;
        /** The fund money goes into: the cash pages read it under FUND_INFO, IN_FUND and KEY_FUND_IN. */
        String KEY_FUND_IN = FUND_INFO;
        String IN_FUND = KEY_FUND_IN;
        String KEY_FUND_OUT = "fund_out";
        String OUT_FUND = KEY_FUND_OUT;
        String KEY_RECHARGE_FUND = FUND_INFO;
        String KEY_SELECTED_FUND = FUND_INFO;
        String KEY_CASHPALM_FUND = "cashpalm_fund";
        /** The fund a transfer-in screen was opened from: the transfer page reads it as OUT_FUND. */
        String KEY_FROM_FUND = KEY_FUND_OUT;
    }

    /** Extra keys of the cash screens. */
    public interface ExtraKeys {
        /** Set when the cash home was opened from the app's own home, so back returns there. */
        String HQB_HOME_FLAG = "hqb_home_flag";
    }

    /** The colours a pull-to-refresh spinner of the fund lists cycles through. */
    public static final int[] ListRequestCodes = {
            com.elveza.android.fund.base.R.color.f_c1, com.elveza.android.fund.base.R.color.f_c9
    };
}
