/*
 * Holds the fields shared by feed entries (type, code, page, pin and bold flags, recommend time
 * and tags) and bases identity on infoCode alone. Subclasses add their own fields and override
 * equals, hashCode and parseItem. The base parseItem returns null, so a plain BaseFlowItem yields
 * no parsed entries.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.sdk.home.FlowItemParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseFlowItem implements FlowItemParser {
    /**
     * Numeric feed type. DeleteRecommendArg.make copies it, together with infoCode, when a removal
     * request is built.
     */
    private int infoType;
    @Nullable
    private String label;
    /**
     * 对应信息对应的code
     */
    @Nullable
    private String infoCode;
    /**
     * 接口返回的第几页
     */
    private int page;
    /**
     * 置顶
     */
    private boolean isTop;
    /**
     * 标签
     */
    @Nullable
    List<RecommendTag> recommendTags;
    long recommendTime;
    /**
     * 单条资讯内容是否加粗显示。
     */
    boolean isBold;

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    @Nullable
    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(@Nullable String infoCode) {
        this.infoCode = infoCode;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public long getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(long recommendTime) {
        this.recommendTime = recommendTime;
    }

    @NonNull
    public List<RecommendTag> getRecommendTags() {
        // Creates the list lazily on first read and keeps it. Callers such as
        // DeleteRecommendArg.make can then iterate without a null check, and additions made
        // through the returned list persist. A later setRecommendTags(null) resets this, and the
        // next read creates a fresh empty list.
        if (recommendTags == null) {
            recommendTags = new ArrayList<>();
        }

        return recommendTags;
    }

    public void setRecommendTags(List<RecommendTag> recommendTags) {
        this.recommendTags = recommendTags;
    }


    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseFlowItem item = (BaseFlowItem) o;
        // Two items are equal exactly when their infoCode strings match, and two null codes count
        // as equal. All other fields are ignored, and hashCode below uses the same single field so
        // the two stay consistent.
        return infoCode != null ? infoCode.equals(item.infoCode) : item.infoCode == null;
    }

    @Override
    public int hashCode() {
        return infoCode != null ? infoCode.hashCode() : 0;
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject object) {
        return null;
    }
}
