/*
 * Builds events that carry an error code, an HTTP code, a message and payloads, and posts them on
 * the default greenrobot EventBus. It also maps the three predefined failure codes to retry
 * prompts.
 */
package com.elveza.connect;

public class RequestErrorEvent extends RequestOptions {
    /** 数据请求失败 */
    public static final int CODE_REQUEST_FAILED = -10000001;
    public static final String MSG_REQUEST_FAILED = "数据请求失败!";

    /** 数据解析失败 */
    public static final int CODE_PARSE_FAILED = -10000002;
    public static final String MSG_PARSE_FAILED = "数据解析失败!";

    /** 服务器现在忙 */
    public static final int CODE_SERVER_BUSY = -10000003;
    public static final String MSG_SERVER_BUSY = "服务器现在忙!";

    public static void postEvent(int code, int httpCode, String message, Object data) {
        postEventWithExtra(code, httpCode, message, data, null);
    }

    public static void postEventWithExtra(int code, int httpCode, String message, Object data, Object extra) {
        RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
        // Events from this path are marked silent. postEventWithMessage leaves silent false.
        requestErrorEvent.setErrorCode(code).setSilent().setHttpCode(httpCode).setMessage(message).setData(data).setExtra(extra);
        de.greenrobot.event.EventBus.getDefault().post(requestErrorEvent);
    }

    public static void postEventWithMessage(int code, int httpCode, String message) {
        RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
        requestErrorEvent.setErrorCode(code).setHttpCode(httpCode).setMessage(message);
        de.greenrobot.event.EventBus.getDefault().post(requestErrorEvent);
    }

    public static void postFailure(int frequencyErrorCode) {
        // The argument goes into errorCode, and CODE_REQUEST_FAILED fills the httpCode slot.
        // Subscribers therefore see -10000001 as the HTTP code.
        postEventWithMessage(frequencyErrorCode, CODE_REQUEST_FAILED, MSG_REQUEST_FAILED);
    }

    /**
     * Any other code returns defaultMsg unchanged, which may be null.
     */
    public static String getErrorMessage(int errorCode, String defaultMsg) {
        switch (errorCode) {
            case RequestErrorEvent.CODE_REQUEST_FAILED:
                return "加载失败，点此重试";
            case RequestErrorEvent.CODE_PARSE_FAILED:
                return "数据加载失败，点此重试";
            case RequestErrorEvent.CODE_SERVER_BUSY:
                return "服务器繁忙，点此重试";
            default:
                return defaultMsg;
        }
    }
}
