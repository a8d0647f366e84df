/*
 * Holds one page of feed results through plain accessors. It carries the paging condition, a
 * count, the parsed items, a portrait flag, the raw origin array and deletedInfoList.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import java.util.List;

public class FlowResult {
    @Nullable
    String condition;
    /**
     * Defaults to -1 until setCount runs, so a value of 0 means a count was actually set.
     */
    int count = -1;
    @Nullable
    public List<BaseFlowItem> data;
    boolean hasPortrait;
    List<Object> originArray;
    @Nullable
    List<String> deletedInfoList;

    @Nullable
    public String getCondition() {
        return condition;
    }

    public void setCondition(@Nullable String condition) {
        this.condition = condition;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Nullable
    public List<BaseFlowItem> getData() {
        return data;
    }

    public void setData(@Nullable List<BaseFlowItem> data) {
        this.data = data;
    }

    public boolean isHasPortrait() {
        return hasPortrait;
    }

    public void setHasPortrait(boolean hasPortrait) {
        this.hasPortrait = hasPortrait;
    }

    @Nullable
    public List<Object> getOriginArray() {
        return originArray;
    }

    public void setOriginArray(List<Object> originArray) {
        this.originArray = originArray;
    }

    @Nullable
    public List<String> getDeletedInfoList() {
        return deletedInfoList;
    }

    public void setDeletedInfoList(@Nullable List<String> deletedInfoList) {
        this.deletedInfoList = deletedInfoList;
    }
}
