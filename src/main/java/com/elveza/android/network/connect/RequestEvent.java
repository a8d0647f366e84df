/*
 * Publishes request results as RequestEvent objects on EventBus's default instance, so subscribers
 * for that type receive them, and maps certain error types to fixed display messages.
 */
package com.elveza.android.network.connect;

public class RequestEvent extends RequestBuilder {
    public static void postEvent(int status, int errorType, String errorMessage, Object data) {
        postEventWithExtra(status, errorType, errorMessage, data, null);
    }

    public static String getErrorMessage(int errorType, String errorMessage) {
        // For -10000001, -10000002 and -10000003 the given message is replaced with a fixed text;
        // any other type returns the message unchanged.
        switch (errorType) {
            case -10000001:
                errorMessage = "加载失败，点此重试";
                break;
            case -10000003:
                errorMessage = "服务器繁忙，点此重试";
                break;
            case -10000002:
                errorMessage = "数据加载失败，点此重试";
                break;
            default:
                break;
        }
        return errorMessage;
    }

    public static void postEventWithExtra(int status, int errorType, String errorMessage, Object data, Object extra){
        de.greenrobot.event.EventBus.getDefault().post(new RequestEvent().setStatus(status).markCancelled().setErrorType(errorType)
                .setMessage(errorMessage).setData(data).setExtra(extra));
    }

    public static void postErrorEvent(int status, int errorType, String errorMessage) {
        // Unlike postEventWithExtra, this leaves data and extra null and cancelled false.
        de.greenrobot.event.EventBus.getDefault().post(new RequestEvent()
                .setStatus(status)
                .setErrorType(errorType)
                .setMessage(errorMessage)
        );
    }

    public static void postDefaultError(int status){
        // Uses error type -10000001 with its own fixed message, not the text getErrorMessage gives
        // for that type.
        postErrorEvent(status, -10000001, "数据请求失败!");
    }

}
