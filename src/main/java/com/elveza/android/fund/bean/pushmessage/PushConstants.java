/*
 * Constants shared by the push-message code: SharedPreferences keys, the log tag, a date-time
 * pattern together with a minimum value written in that pattern, and category codes with their
 * sub-category groups.
 */
package com.elveza.android.fund.bean.pushmessage;

public class PushConstants {
    public static final int PM_MODULE_ID = 1862;

    public static final String MODULE_NAME = "fundPM";

    public static final String LOG_TAG = "Androidpn_FundPMTag";

    public static final String SP_KEY_PM_SWITCH = "fund_sp_key_pm_switch";

    public static final String SP_KEY_CUSTOM_NO = "fund_sp_key_custom_no";

    public static final String SP_KEY_INDEX_BEAN = "fund_sp_key_index_bean";

    public static final String SP_KEY_CATEGORIES = "fund_sp_key_categories";

    public static final String SP_KEY_PM_TIP = "fund_sp_key_pm_tip";

    public static final String SP_KEY_PM_FIRST_RUN = "fund_sp_key_pm_first_run";

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    public static final int PM_PUSH_ID = 100001;

    public static final String CATEGORY_C01 = "C01";
    public static final String CATEGORY_C02 = "C02";
    public static final String CATEGORY_C04 = "C04";
    public static final String CATEGORY_C06 = "C06";
    public static final String CATEGORY_C07 = "C07";
    public static final String CATEGORY_C08 = "C08";

    /**
     * Lowest date-time value, in the DATE_TIME_FORMAT pattern above.
     */
    public static final String MIN_DATE_TIME = "1900-01-01 00:00:00";

    public static final String PUSH_SOURCE_CODE = "ttjjpm";

    /**
     * Sub-category codes grouped under their parent category code.
     */
    public static final String[] CATEGORY_GROUP_C07 = {"C0701", "C0702", "C0703"};

    public static final String[] CATEGORY_GROUP_C06 = {"C0601", "C0602", "C0603", "C0604"};

    /**
     * Both groups joined, C07 codes first and then C06 codes; it has to be kept in step with the
     * two arrays above.
     */
    public static final String[] ALL_SUB_CATEGORY_CODES = {"C0701", "C0702", "C0703", "C0601", "C0602", "C0603", "C0604"};
}
