/*
 * Holds an unread summary: a flag for showing a red dot, a total count and a typed list of items.
 * These are plain properties with getters and setters, and no logic ties them together.
 */
package com.elveza.android.pm.bean;

import java.io.Serializable;
import java.util.List;

public class FundIndexUnReadBean<T> implements Serializable {
    private boolean ShowRedDot;
    private int TotalCount;
    private List<T> Datas;

    public boolean isShowRedDot() {
        return ShowRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        ShowRedDot = showRedDot;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<T> getDatas() {
        return Datas;
    }

    public void setDatas(List<T> datas) {
        Datas = datas;
    }
}
