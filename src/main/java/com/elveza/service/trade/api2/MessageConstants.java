/*
 * Holds the status codes, error text and endpoint paths for the message centre, ad, Hong Kong
 * message, exchange-rate and protocol requests. The path constants are package-private, so only
 * code in this package can read them. The class cannot be instantiated.
 */
package com.elveza.service.trade.api2;

public class MessageConstants {
	/**
	 * The general endpoints use 1 for success and -1 for failure. The HK endpoints below use 0 for
	 * success.
	 */
	public static final int STATUS_OK = 1;
	public static final int STATUS_FAIL = -1;

	public static final String NETWORK_ERROR_MESSAGE = "network error!";

	static final String EMPTY_STRING = "";
	static final String HEAD_URL_KEY = "headUrl";
	/**
	 * Becomes "{headUrl}" from the key above, so the key and the placeholder stay in step.
	 */
	static final String HEAD_URL_PLACEHOLDER = "{" + HEAD_URL_KEY + "}";

	/**
	 * Carries its own query string, so further parameters must be joined with & rather than ?.
	 */
	static final String ADDRESSING_PATH = "/api/addressing?version=1.1";
	static final String MESSAGE_MAIN_PATH = "/api/MessageCenter/GetMessageMain";
	static final String MESSAGE_NEW_PATH = "/api/MessageCenter/GetMessageNew";
	static final String MESSAGE_CONFIG_PATH = "/api/MessageCenter/GetMessageConfig";
	static final String MESSAGE_COUNT_PATH = "/api/MessageCenter/GetMessageCount";
	static final String MESSAGE_CONFIG_UPDATE_PATH = "/api/MessageCenter/UpdateMessageConfig";
	static final String MESSAGE_STATE_UPDATE_PATH = "/api/MessageCenter/UpdateMessageState";
	static final String MESSAGE_READ_PATH = "/api/MessageCenter/SetMessageRead";
	static final String MESSAGE_DELETE_PATH = "/api/MessageCenter/SetMessageDelete";
	static final String DEVICE_INFO_PATH = "/api/MessageCenter/DeviceInfo";
	static final String DEVICE_HEART_PATH = "/api/MessageCenter/DeviceHeart";
    static final String AD_INFO_PATH = "/crmApi/ActivityAd/GetADInfo";

    /**
     * The HK success code is 0, so it must not be compared against STATUS_OK.
     */
    public static final int HK_STATUS_OK = 0;
    public static final int HK_STATUS_FAIL = -1;
    static final String HK_MESSAGE_MAIN_PATH = "/api/HK/GetMessageMain";
    static final String HK_MESSAGE_NEW_PATH = "/api/HK/GetMessageNew";
    static final String HK_MESSAGE_CONFIG_PATH = "/api/HK/GetMessageConfig";
    static final String HK_MESSAGE_CONFIG_UPDATE_PATH = "/api/HK/UpdateMessageConfig";
    static final String hkSetMessageDeletePath = "/api/HK/SetMessageDelete";
    static final String HK_MESSAGE_COUNT_PATH = "/api/HK/GetMessageCount";
    static final String HK_MESSAGE_READ_PATH = "/api/HK/SetMessageRead";
    static final String hkExchangeRatePath = "/external/GetHKExchangeRate";

    static final String protocolPath = "/external/GetProtocol";
    static final String signProtocolPath = "/external/SignProtocol";

    /**
     * Private so the class serves only as a holder of constants.
     */
    private MessageConstants() {
    };
}
