/*
 * Carries the JSON body that HomeRequests.postFlowRequest posts to the flow server's infoService
 * path. The field defaults cover method, version, client, reserve and clientType, while args,
 * randomCode, timestamp and clientVersion start null or zero until the caller sets them. The args
 * slot takes either nested argument type: a uid plus condition, or that pair plus paging values.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.AppContext;

/**
 * 信息流请求的body体
 */
public class FlowRequestBody {

    String method = "homePage";

    int version = 1;

    @Nullable
    FlowBaseArg args;

    @Nullable
    String randomCode;

    long timestamp;

    String client = "android";

    @NonNull
    String clientType = getClientByPackage();

    @Nullable
    String clientVersion;

    String reserve = "1";

    public void setMethod(String method) {
        this.method = method;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setArgs(@Nullable FlowBaseArg args) {
        this.args = args;
    }


    public void setRandomCode(@Nullable String randomCode) {
        this.randomCode = randomCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientVersion(@Nullable String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    @NonNull
    private String getClientByPackage() {
        // Falls back to "cfw" when the package matches neither name; for example, the second
        // package yields "cjtt".
        String value = "cfw";
        if (AppContext.getContext().getPackageName().equals("com.elveza.android.gubaproj")) {
            value = "gb";
        }else if (AppContext.getContext().getPackageName().equals("com.elveza.android.tokyo")) {
            value = "cjtt";
        }
        return value;
    }

    public static class FlowBaseArg {
        @Nullable
        protected String uid;
        @NonNull
        protected String condition;

        public FlowBaseArg(@Nullable String uid, @Nullable String condition) {
            this.uid = uid;
            // A null condition is stored as an empty string so the field's @NonNull contract
            // holds, while uid may stay null.
            if (condition == null) {
                this.condition = "";
            } else {
                this.condition = condition;
            }
        }
    }

    public static class FlowArg extends FlowBaseArg {

        int pageNumber;

        int pageSize;

        /**
         * pageNumber and pageSize are stored as given, with no range check.
         */
        public FlowArg(String uid, int pageNumber, int pageSize, String condition) {
            super(uid, condition);
            this.pageNumber = pageNumber;
            this.pageSize = pageSize;
        }
    }
}
