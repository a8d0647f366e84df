package com.elveza.android.im;

import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.util.JsonUtils;

/**
 * Puts the socket's start parameters into a start intent as JSON, and reads them back in the
 * service.
 */
final class StartParamsConverter {
    private StartParamsConverter() {
    }

    static String convert(SocketStartParams params) {
        return params == null ? null : JsonUtils.toJson(params);
    }

    static SocketStartParams parse(String json) {
        return json == null ? null : JsonUtils.fromJson(json, SocketStartParams.class);
    }
}
