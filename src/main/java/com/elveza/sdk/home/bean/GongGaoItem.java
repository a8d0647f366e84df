/*
 * Wraps announcement data in a feed item: GongGaoItem holds one GongGaoData payload. The three
 * nested payload classes, registered as types 1401, 1402 and 1403, each map a JSON object onto
 * themselves and return it wrapped in a new GongGaoItem. GongGaoData supplies market and security
 * fields, an abstract title, and default stock and notice counts of one; the one-to-many and
 * many-to-many variants override these counts. Item equality combines the inherited infoCode check
 * with the payload's own equals.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.FlowItemParser;
import com.elveza.sdk.home.FlowType;

import java.util.List;

import org.json.JSONObject;

public class GongGaoItem<T extends GongGaoItem.GongGaoData> extends BaseFlowItem {
    @Nullable
    T data;

    public GongGaoItem(@Nullable T data) {
        this.data = data;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public void setData(@Nullable T data) {
        this.data = data;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The parse methods build the wrapper with only a payload, so its inherited infoCode stays
        // null unless set later. When both codes are null the check passes and the payload
        // comparison decides.
        if (!super.equals(o)) return false;

        GongGaoItem<?> that = (GongGaoItem<?>) o;

        return data != null ? data.equals(that.data) : that.data == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @FlowType(types = 1401)
    public static class OneToOne extends GongGaoData {

        @Nullable
        String title;
        int commentCount;

        @Override
        @Nullable
        public String getTitle() {
            return title;
        }

        public int getCommentCount() {
            return commentCount;
        }

        @Override
        public BaseFlowItem[] parseItem(JSONObject object) {
            OneToOne parser = JsonUtil.fromJson(object.toString(), OneToOne.class);
            return parser == null ? null : new BaseFlowItem[]{new GongGaoItem<>(parser)};
        }
    }

    @FlowType(types = 1402)
    public static class OneToMany extends GongGaoData {

        int noticeCount;

        @Override
        @NonNull
        public String getTitle() {
            // Builds a Chinese sentence from securityName and noticeCount. For a name X and a
            // count of 3 it reads 您的X发布了3条公告, and a null name appears as the text null.
            return "您的" + securityName + "发布了" + noticeCount + "条公告";
        }

        @Override
        public BaseFlowItem[] parseItem(JSONObject object) {
            OneToMany parser = JsonUtil.fromJson(object.toString(), OneToMany.class);
            return parser == null ? null : new BaseFlowItem[]{new GongGaoItem<>(parser)};
        }

        /**
         * Replaces the base default of one with the parsed count; getStockCount keeps the default
         * of one.
         */
        @Override
        public int getNoticeCount() {
            return noticeCount;
        }
    }

    @FlowType(types = 1403)
    public static class ManyToMany extends GongGaoData {

        @Nullable
        String brief;
        int securityCount;
        int noticeCount;
        @Nullable
        List<OneToMany> securityList;

        /**
         * Besides the GongGaoData fields, this compares securityCount, noticeCount, securityList
         * and brief. securityList is compared element by element through List.equals, so each
         * OneToMany uses the GongGaoData equals.
         */
        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            if (!super.equals(o))
                return false;

            ManyToMany manyToMany = (ManyToMany) o;

            if (securityCount != manyToMany.securityCount) return false;
            if (noticeCount != manyToMany.noticeCount) return false;
            if (securityList != null ? !securityList.equals(manyToMany.securityList) : manyToMany.securityList != null)
                return false;
            return brief != null ? brief.equals(manyToMany.brief) : manyToMany.brief == null;

        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + securityCount;
            result = 31 * result + noticeCount;
            result = 31 * result + (securityList != null ? securityList.hashCode() : 0);
            return result;
        }

        @Override
        @Nullable
        public String getTitle() {
            // A non-null brief from the payload is returned as is and takes precedence over the
            // generated sentence.
            if (brief != null) {
                return brief;
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("您的");
            // Joins the security names with the Chinese enumeration comma. With names A and B, 2
            // stocks and 5 notices, the result is 您的A、B等2个自选股发布了5个公告. An empty or null list leaves
            // only 您的 before the counts.
            if (!CollectionUtil.isEmpty(securityList)) {
                for (int i = 0; i < securityList.size(); i++) {
                    stringBuilder.append(securityList.get(i).getSecurityName());
                    if (i < securityList.size() - 1) {
                        stringBuilder.append("、");
                    }
                }
            }
            stringBuilder.append(String.format("等%d个自选股发布了%d个公告", securityCount, noticeCount));
            return stringBuilder.toString();
        }

        @Override
        public BaseFlowItem[] parseItem(JSONObject object) {
            ManyToMany parser = JsonUtil.fromJson(object.toString(), ManyToMany.class);
            return parser == null ? null : new BaseFlowItem[]{new GongGaoItem<>(parser)};
        }

        /**
         * Reports the parsed securityCount instead of the base default of one.
         */
        @Override
        public int getStockCount() {
            return securityCount;
        }

        @Override
        public int getNoticeCount() {
            return noticeCount;
        }
    }

    /**
     * Common payload base. It implements FlowItemParser, so each concrete subclass acts as the
     * parser for its own FlowType and produces the wrapping item.
     */
    public static abstract class GongGaoData implements FlowItemParser {

        int market;
        @Nullable
        String securityName;
        @Nullable
        String securityCode;
        @Nullable
        String infoCode;

        public abstract String getTitle();

        public int getMarket() {
            return market;
        }

        public void setMarket(int market) {
            this.market = market;
        }

        @Nullable
        public String getSecurityName() {
            return securityName;
        }

        @Nullable
        public String getSecurityCode() {
            return securityCode;
        }

        @Nullable
        public String getInfoCode() {
            return infoCode;
        }

        /**
         * These defaults apply to OneToOne, which overrides neither count.
         */
        public int getStockCount() {
            return 1;
        }

        public int getNoticeCount() {
            return 1;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            // The getClass comparison means a OneToMany never equals a ManyToMany, even when their
            // shared fields are identical. All four shared fields must match, with nulls counting
            // as equal.
            if (o == null || getClass() != o.getClass()) return false;

            GongGaoData that = (GongGaoData) o;

            if (market != that.market) return false;
            if (securityName != null ? !securityName.equals(that.securityName) : that.securityName != null)
                return false;
            if (securityCode != null ? !securityCode.equals(that.securityCode) : that.securityCode != null)
                return false;
            return infoCode != null ? infoCode.equals(that.infoCode) : that.infoCode == null;

        }

        @Override
        public int hashCode() {
            int result = market;
            result = 31 * result + (securityName != null ? securityName.hashCode() : 0);
            result = 31 * result + (securityCode != null ? securityCode.hashCode() : 0);
            result = 31 * result + (infoCode != null ? infoCode.hashCode() : 0);
            return result;
        }
    }
}
