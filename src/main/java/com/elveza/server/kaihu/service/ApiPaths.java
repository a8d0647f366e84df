/*
 * Collects relative endpoint paths, default connection settings and a few fixed strings in one
 * holder class that cannot be instantiated. Package-private paths are visible only to classes in
 * this service package, while the public constants and the mutable host, port, retry, timeout,
 * page address and session fields are open to the whole program. Every mutable static is shared
 * across the process, so a write from one caller changes what every later reader sees.
 */
package com.elveza.server.kaihu.service;

/**
 * Api 路径类
 * */

public class ApiPaths {

    /**
     * Paths carry no host and no leading slash; the code that sends them must supply the base
     * address.
     */
    static final String REGIST_INITIALIZE_PATH = "api/Regist/Initialize";
    static final String REGIST_CHECK_NEED_PV_CODE_PATH = "api/Regist/CheckNeedPVCode";
    static final String NOTICE_PATH = "api/Addin/GetNotice";
    static final String REGIST_VOICE_CODE_PATH = "api/Regist/VoiceVerCode";
    static final String REGIST_VERIFICATION_CODE_PATH = "api/Regist/VerificationCode";
    static final String REGIST_FILL_IN_OCR_PATH = "api/Regist/FillInOCR";
    static final String REGIST_PASSWORD_PATH = "api/Regist/RegistPassword";
    static final String REGIST_KH_STATUS_PATH = "api/Regist/GetKHStatus";
    static final String REGIST_RISK_EVALUATION_PATH = "api/Regist/SetRiskEvaluationNew";
    static final String REGIST_SET_REVIEW_PATH = "api/Regist/SetReview";
    static final String REGIST_USER_INFO_PATH = "api/Regist/GetUserInfo";

    static final String REGIST_BIND_FIELDS_PATH = "api/Regist/BindFields";
    static final String REGIST_BIND_NAMES_PATH = "api/Regist/GetBindNames";
    static final String REGIST_USER_INFO_SUBMIT_PATH = "api/Regist/RegistUserInfo";
    static final String REGIST_COMPLETE_OPEN_ACCOUNT_PATH = "api/Regist/CompleteOpenAccount";
    static final String REGIST_ACCOUNT_INFO_REPORT_PATH = "api/Regist/GetAccountInfoReport";
    static final String REGIST_SEND_ACCOUNT_INFO_REPORT_PATH = "api/Regist/SendAccountInfoReport";
    static final String REGIST_BIND_BANK_PATH = "api/Regist/BindBank";
    static final String REGIST_REBIND_BANK_PATH = "api/Regist/ReBindBank";
    static final String REGIST_SUCCESS_BIND_BANK_PATH = "api/Regist/SuccessBindBank";
    static final String REGIST_SEND_FUND_CODE_MSG_PATH = "api/Regist/SendFundCodeMsg";
    static final String REGIST_HK_JUMP_PAGE_PATH = "api/Regist/GetHKJumpPage";
    static final String REGIST_RESET_TO_AUDIT_CERT_PATH = "api/Regist/ResetToAuditCert";
    static final String REGIST_SAVE_CUST_RATING_PATH = "api/Regist/SaveCustRatingInfo";
    static final String NOTICE_WITH_VERSION_PATH = "api/Addin/GetNoticeWithVersion";
    static final String REGIST_CHECK_DYNAMIC_LOGIN_PATH = "api/Regist/CheckDynamicLogin";

    /**
     * These three end in "?type=", so the caller appends the type value directly:
     * UPLOAD_IDENTIFICATION_PATH + 1 gives "api/Regist/UploadIdentification?type=1". Nothing here
     * encodes the appended value.
     */
    public static final String UPLOAD_RECOGNIZED_PHOTO_PATH = "api/Regist/UploadRecognizedPhoto?type=";
    public static final String UPLOAD_IDENTIFICATION_OCR_PATH = "api/Regist/UploadIdentificationOCR?type=";
    public static final String UPLOAD_IDENTIFICATION_PATH = "api/Regist/UploadIdentification?type=";

    public static final int INVALID_VALUE = -1;
    /**
     * Ends in the query key, so the random key is appended: YZM_PATH + key yields the full path.
     */
    public static final String YZM_PATH = "api/Addin/YZM?yzmRandKey=";

    public static final String BRANCH_MAP_PATH = "native/BranchMap";

    /**
     * Unlike the other BZHall paths, this one is public and, like the upload paths above, ends in
     * "?type=".
     */
    public static final String RESET_PWD_UPLOAD_IDENTIFICATION_PATH = "api/BZHall/ResetPwdUploadIdentification?type=";
    public static final String UPLOAD_VIDEO_PATH = "api/Regist/UploadVideo";

    static final String BZ_INITIALIZE_PATH = "api/BZHall/Initialize";
    static final String BZ_CHECK_NEED_PV_CODE_PATH = "api/BZHall/CheckNeedPVCode";
    static final String BZ_VOICE_VER_CODE_PATH = "api/BZHall/VoiceVerCode";
    static final String BZ_VERIFICATION_CODE_PATH = "api/BZHall/VerificationCode";
    static final String BZ_GAIN_FUND_CODE_BY_MOBILE_PATH = "api/BZHall/GainFundCodeByMobile";
    static final String BZ_SEND_FUND_CODE_MSG_PATH = "api/BZHall/SendFundCodeMsg";
    static final String BZ_BIND_MOBILE_CHECK_CODE_PATH = "api/BZHall/BindMobileCheckVerificationCode";
    static final String BZ_RESET_PWD_UPLOAD_VIDEO_PATH = "api/BZHall/ResetPwdUploadVideo";

    /**
     * Mutable defaults: host and port name the server, retryCount is 5 and timeoutSeconds is 15;
     * reassigning any of them affects every later reader.
     */
    public static String host = "10.10.81.44";
    public static int port = 8906;
    public static int retryCount = 5;
    public static int timeoutSeconds = 15;
    /**
     * Each result and navigation page comes as a TEST-named field and a plain one; all four are
     * full addresses rather than relative paths.
     */
    public static String TEST_RESULT_URL = "http://10.10.81.158:8060/Regist/GotoAccountResult";
    public static String RESULT_URL = "https://openapp.example/Regist/GotoAccountResult";
    /** The online opening guide page, which takes the hashcode and the dynamic code. */
    public static String NAV_URL_TEST = "https://openapp-test.example/Regist/Navigation";
    public static String NAV_URL = "https://openapp.example/Regist/Navigation";

    static final String BANK_TYPE_BY_CODE_PATH = "api/Addin/Get_BankTypeByCode";

    /**
     * Session values start as empty strings, not null, so a null check never detects an unset
     * session; compare with "" instead.
     */
    public static String sessionToken = "";
    public static String sessionKey = "";
    public static String sessionSecret = "";

    /**
     * Ends in a slash, so a further segment is appended to it.
     */
    static final String ACT_JSON_WITH_AD_PATH = "api/Addin/ActJSONWithAD/";

    static final String OCCUPATION_LIST_PATH = "api/Info/GetOccupationList";
    static final String EDUCATION_LIST_PATH = "api/Info/GetEducationList";
    static final String PROTOCOL_INFO_PATH = "api/Info/GetProtocolInfo";
    static final String DEPARTMENT_LIST_PATH = "api/Info/GetDepartmentList";
    static final String RISK_QA_LIST_PATH = "api/Info/GetRiskQAListNew";
    static final String REVISIT_QA_LIST_PATH = "api/Info/GetRevistQAListNew";
    static final String BANK_LIST_PATH = "api/Info/GetBankList";

    static final String FUND_PROTOCOL_INFO_PATH = "api/Info/GetFundProtocolInfo";



    static final String PROTOCOL_PATH = "api/Info/GetProtocolNew";

    static final String CHECK_VERIFICATION_CODE_PATH = "api/Regist/CheckVerificationCode";

    static final String REGIST_TT_FUND_BANK_CARD_LIST_PATH = "api/Regist/GetTTFundBankCardList";
    /**
     * User-facing text for a failed connection, public so that other packages can show it.
     */
    public static final String NETWORK_ERROR_MESSAGE = "网络连接失败";
    static final String EMPTY_STRING = "";

    /**
     * HEAD_URL_PLACEHOLDER is the key wrapped in braces, the form a templated address uses for a
     * substituted part; keep the two in step if the key changes.
     */
    static final String HEAD_URL_KEY = "headUrl";
    static final String HEAD_URL_PLACEHOLDER = "{headUrl}";

    /**
     * Private, so the class is used only through its static members.
     */
    private ApiPaths() {
    }
}
