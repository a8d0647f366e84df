/*
 * Request envelope for the feed service: a method name (default homePage), a version, an argument
 * object, client identification and a timestamp. Nested argument types cover fetching, deleting,
 * reporting and concept guidance calls. The caller places one of these Arg objects in args.
 * clientType is fixed at construction from the running app's package name.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class FlowRequestBody {
    String method = "homePage";
    int version = 1;
    @Nullable
    Object args;
    @Nullable
    String randomCode;
    String client = "android";
    @Nullable
    String clientVersion;
    @NonNull
    String clientType = getClientByPackage();
    String reserve = "1";
    long timestamp;

    public void setMethod(String method) {
        this.method = method;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setArgs(@Nullable Object args) {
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

    // 根据包名判定clienttype
    @NonNull
    private String getClientByPackage() {
        String clienttype = "cfw";
        // Maps the package name to a short client code. The guba package gives gb, the tokyo
        // package gives cjtt, and any other package keeps the default cfw.
        switch (AppContext.getContext().getPackageName()) {
            case "com.elveza.android.gubaproj":
                clienttype = "gb";
                break;
            case "com.elveza.android.tokyo":
                clienttype = "cjtt";
                break;
        }
        return clienttype;
    }

    /**
     * 获取推荐配置
     */
    public static class FetchRecommendArg {
        @Nullable
        protected String uid; // 用户uid，可无
        @NonNull
        protected String condition; // 展示请求，必须 ""
        int pageSize;  // 每页数量

        public FetchRecommendArg(String uid, int pageSize, String condition) {
            this.uid = uid;
            // A null condition is stored as an empty string so the NonNull contract on the field
            // holds.
            this.condition = condition == null ? "" : condition;
            this.pageSize = pageSize;
        }
    }

    public static class DeleteRecommendArg {
        String infoCode;                // 删除推荐的 infoCode
        int infoType;
        String uid;
        List<String> codes;             // 不喜欢原因(code|recommendtagtype)

        public DeleteRecommendArg() {
        }

        public void setCodes(List<String> codes) {
            this.codes = codes;
        }

        public void setInfoCode(String infoCode) {
            this.infoCode = infoCode;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Builds the dislike request and always records uid. If flowItem is non-null, it also
         * records infoCode, infoType and one code per selected tag in the form tagCode|tagType; a
         * selected tag with code 12 and type 3 becomes 12|3. With a null item only uid is set, and
         * codes stays null.
         */
        public static DeleteRecommendArg make(String uid, BaseFlowItem flowItem) {
            DeleteRecommendArg arg = new DeleteRecommendArg();
            arg.setUid(uid);
            if (flowItem != null) {
                arg.setInfoCode(flowItem.getInfoCode());
                arg.setInfoType(flowItem.getInfoType());

                List<String> codes = new ArrayList<>();
                // getRecommendTags never returns null, so an item with no tags yields an empty
                // codes list rather than a failure.
                for (RecommendTag dislikeTag : flowItem.getRecommendTags()) {
                    if (dislikeTag.isSelected()) {
                        codes.add(dislikeTag.getTagCode() + "|" + dislikeTag.getTagType());
                    }
                }
                arg.setCodes(codes);
            }
            return arg;
        }
    }

    public static class ReportPortraitArg {
        String uid;
        List<String> codes;

        private ReportPortraitArg(String uid, List<String> codes) {
            this.uid = uid;
            this.codes = codes;
        }

        /**
         * Static factory for the private constructor; uid and codes are stored as given.
         */
        public static ReportPortraitArg make(String uid, List<String> codes) {
            return new ReportPortraitArg(uid, codes);
        }
    }

    /**
     * 设置概念伦动引导
     */
    public static class ConceptIndustryArg {
        @Nullable
        String type;

        private ConceptIndustryArg(String type) {
            this.type = type;
        }

        public static ConceptIndustryArg make(@Nullable String type) {
            return new ConceptIndustryArg(type);
        }
    }


}
