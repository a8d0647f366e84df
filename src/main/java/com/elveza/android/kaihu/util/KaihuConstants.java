/*
 * Shared string keys and fixed values for the account-opening flow, gathered in one holder that
 * cannot be instantiated. Most entries are final constants. A few are plain public static fields
 * that any code can reassign at runtime. BitmapUtil reads QUALITY_MAX as its JPEG quality.
 */
package com.elveza.android.kaihu.util;

public class KaihuConstants {

    /**
     * The constructor is private, so the class is used only for its static members.
     */
    private KaihuConstants() {
    }

    /** Reply code of the phone login requests when the page's sms session has expired. */
    public static final int PAGE_TIMEOUT = -246;
    /**
     * The keys that follow mostly come in pairs, one ending in _content and one in _version, under
     * a heading comment that names the data they belong to.
     */
    public static final String SP_FILE_NAME = "Kaihu_SP_File";
    //风险评估
    public static final String RISK_ASSESSMENT_CONTENT = "risk_assessment_content";
    public static final String RISK_ASSESSMENT_VERSION = "risk_assessment_version";
    //回访
    public static final String REVISIT_CONTENT = "revisit_content";
    public static final String REVISIT_VERSION = "revisit_version";
    //职业
    public static final String PROFESSION_CONTENT = "profession_content";
    public static final String PROFESSION_VERSION = "profession_version";
    //学历
    public static final String EDUCATION_CONTENT = "education_content";
    public static final String EDUCATION_VERSION = "education_version";
    //服务协议
    public static final String PROTOCOL_CONTENT = "protocol_content";
    public static final String PROTOCOL_VERSION = "protocol_version";
    //基金委托服务协议
    public static final String FUND_PROTOCOL_CONTENT = "fund_protocol_content";
    public static final String FUND_PROTOCOL_VERSION = "fund_protocol_version";
    //第三方协议
    public static final String THIRD_PART_PROTOCOL_CONTENT = "sp_key_third_part_protocol_content";
    /**
     * Unlike the other pairs, these values carry an sp_key_ prefix, so the strings do not mirror
     * the constant names.
     */
    public static final String THIRD_PART_PROTOCOL_VERSION = "sp_key_third_part_protocol_version";
    //开户部门
    public static final String DEPARTMENT_CONTENT = "department_content";
    public static final String DEPARTMENT_VERSION = "department_version";
    //银行卡信息
    public static final String BANK_LIST_CONTENT = "bank_list_content";
    public static final String BANK_LIST_VERSION = "bank_list_version";
    //首页更新
    public static final String HOME_TOP_IMAGE = "home_top_image";
    public static final String HOME_TOP_URL = "home_top_url";
    public static final String HOME_PHONE_NUM = "home_phone_num";

    public static final String REBIND_BANK = "rebind_bank";
    public static final String LAST_LOGIN_TIME = "last_login_time";
    public static final String BUNDLE_KEY_COMMIT_TIME = "bundle_key_commit_time";
    /**
     * This field is neither final nor initialized, so it starts as null and any class can set it.
     */
    public static String placeholder;
    // 身份证
    public static final String ID_INFO_POST = "id_info_post";
    public static final String ID_INFO_BEGIN = "id_info_begin";
    public static final String ID_INFO_END = "id_info_end";

    public static final String FUND_CODE = "fund_code";
    public static final String PHOTO = "photo";
    public static final String VIDEO = "video";
    public static final String DEA = "dea";
    public static final String OCR_STATUS = "ocr_status";
    public static final String BRANCH_NO = "branch_no";
    public static final String CUSTMANAGER_CODE = "custmanager_code";
    public static final String CUSTMANAGER_NAME = "custmanager_name";
    public static final String CONTACT_ADDRESS = "contact_address";
    public static final String CUST_VOCATION = "cust_vocation";
    public static final String SIGN_FUNDPROTOCOL = "sign_fundprotocol";
    public static final String INTERFACE_COOKIE = "interface_cookie";
    public static final String DYNAMIC_CODE = "dynamic_code";
    public static final String IS_FIRST_OPEN_7_0 = "is_first_open_7_0";

    public static final String MOBILE_NO                       = "mobile_no";
    public static final String VCODE_SENDED                    = "vcode_sended";
    public static final String VERIFICATION_SUCC               = "verification_succ";
    public static final String USER_NAME                       = "user_name";
    public static final String IDENTIFICATION_NO               = "identification_no";
    public static final String VOCATION                        = "vocation";
    public static final String EDUCATION                       = "education";
    public static final String TRADE_PWD                       = "trade_pwd";
    public static final String FUND_PWD                        = "fund_pwd";
    public static final String BANK_NAME                       = "bank_name";
    public static final String BANK_CODE                       = "bank_code";
    public static final String BANK_CARD_NO                    = "bank_card_no";
    public static final String BANK_CARD_PWD                   = "bank_card_pwd";
    public static final String RISK_EVALUATION                 = "risk_evaluation";
    public static final String RISK_EVALUATION_ANSWER2         = "risk_evaluation_answer2";
    public static final String REVIEW                          = "review";
    public static final String IDENTIFICATION_FRONT            = "identification_front";
    public static final String IDENTIFICATION_BACK             = "identification_back";
    public static final String ID_INFO_NAME                    = "id_info_name";
    public static final String ID_INFO_NO                      = "id_info_no";
    public static final String ID_INFO_ORG                     = "id_info_org";
    public static final String ID_INFO_ADDR                    = "id_info_addr";
    public static final String ID_INFO_PEOPLE                  = "id_info_people";

    /**
     * Named literals for true, false, 1 and 18, so call sites read as constants instead of bare
     * values.
     */
    public static final boolean BOOL_ON                    = true;
    public static final boolean BOOL_OFF                   = false;
    public static final int     VALUE_ONE                  = 1;
    public static final int     VALUE_EIGHTEEN             = 18;

    /**
     * These four fields are non-final. The A and B pairs start with the same key string and the
     * same value string, so they cannot be told apart by value until one is reassigned.
     */
    public static String defaultKeyA = "default_key";
    public static String defaultValueA = "default_value";
    public static String defaultKeyB = "default_key";
    public static String defaultValueB = "default_value";
    public static final String KAIHU_CODE = "DFCFKH";
    /**
     * STAFF_TYPE_LABEL and DEGREE_LABEL are Chinese display text for an occupation category and a
     * bachelor's degree. Comparisons against them must use exactly the same characters.
     */
    public static final String STAFF_TYPE_LABEL = "行政企事业单位工人";
    public static final String OWNER_CODE = "04";
    public static final String DEGREE_LABEL = "本科";
    public static final String VERSION_FLAG = "2";

    public static final String SHARE_KEY_PARAM = "key";
    public static final String SHARE_CUSTOM_ID_PARAM = "customId";
    public static final String SHARE_NAME_PARAM = "name";
    public static final String SHARE_IMAGE_PARAM = "image";
    /**
     * The $key$, $customId$, $name$ and $image$ markers are the four SHARE_*_PARAM values wrapped
     * in dollar signs, so each param name locates its slot in the template.
     */
    public static final String SHARE_URL_TEMPLATE = "http://10.10.81.168:9202/share/1/$key$?shareid=$customId$&sharename=$name$&shareimg=$image$";

    /**
     * This field is non-final. The initializer evaluates to 1 + 126 + 3 + 111 = 241, minus 482,
     * giving -241.
     */
    public static int unusedOffset = +1 + 126 + 3 + 111 - 482;
    public static final String VERSION_PARAM = "ver";

    /**
     * This is the upper end of Bitmap.compress's 0–100 quality range; BitmapUtil.bitmapToBytes
     * passes it for JPEG output.
     */
    public static final int QUALITY_MAX = 100;
    public static final String PROTOCOL_POSITION_KEY = "protocol_position";
    public static final String PROTOCOL_NAME_KEY = "protocol_name";
    //协议
    public static final String PROTOCOL_CONTENT_ALT = "protocol_content";
    public static final String IS_FUND_PROTOCOL = "is_fund_protocol";
}
