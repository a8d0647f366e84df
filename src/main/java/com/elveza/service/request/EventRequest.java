package com.elveza.service.request;

import com.elveza.android.network.connect.RequestBuilder;

import de.greenrobot.event.EventBus;

public class EventRequest extends RequestBuilder {

    /** Which request the event answers; subscribers switch on it. */
    public int type;

    /** The id of the request answered, as the request's sender was handed it. */
    public int requestId;

    /** Whether the request was answered without error. */
    public boolean success;

    public EventRequest setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Posts on the default EventBus through postFull with error type 0, no message and no extra
     * object.
     */
    public static void postData(int type, int resultCode, Object data) {
        postFull(type, resultCode, 0, null, data, null);
    }

    public static void postDataPair(int type, int resultCode, Object data, Object object) {
        postFull(type, resultCode, 0, null, data, object);
    }

    /**
     * Only this path calls markCancelled(); postWithType builds the same kind of event without it
     * and without data.
     */
    public static void postFull(
            int type, int resultCode, int errorType, String msg, Object data, Object data2
    ) {
        EventBus.getDefault().post(
                new EventRequest().setType(type).setResultCode(resultCode).markCancelled()
                        .setErrorType(errorType).setMessage(msg).setData(data).setExtra(data2)
        );
    }

    public static void postWithType(int type, int resultCode, int errorType, String msg) {
        EventBus.getDefault().post(
                new EventRequest().setType(type).setResultCode(resultCode).setErrorType(errorType)
                        .setMessage(msg)
        );
    }

}
