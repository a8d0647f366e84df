package com.elveza.android.stocktable.ui.fragment.decision.api.model;

import android.text.TextUtils;

/**
 * Posted on the default EventBus when a fluctuation request ends: the id of the request it
 * answers, whether it succeeded, the reply (FluctuationDateResult or RelevantStockResult) or the
 * error message.
 */
public class ResultEvent {

    public final int requestId;
    public final boolean success;
    public final Object data;
    public final String message;

    public ResultEvent(int requestId, boolean success, Object data, String message) {
        this.requestId = requestId;
        this.success = success;
        this.data = data;
        this.message = message;
    }

    /**
     * The hint shown for a failed request: the server's message followed by the retry hint, or
     * the plain retry hint when there is none.
     */
    public static String toErrorHint(String message) {
        if (TextUtils.isEmpty(message)) {
            return "加载失败，点击重试";
        }
        return message + "，点击重试";
    }
}
