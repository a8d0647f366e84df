/*
 * Carries the unread summary for one category: a corner count, the latest alert text, the last
 * push time and a push flag. Its ordering, which FundPMCategoryBean.compareTo relies on, puts the
 * larger push time text first and puts entries with an empty push time last, as judged by
 * DisplayFormatUtil.isEmptyValue.
 */
package com.elveza.android.fund.bean.pushmessage;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

/**
 * 推送消息索引定义，主要用于对未看推送文案的定义
 */
public class FundPMIndexMessageBean implements Serializable,Comparable<FundPMIndexMessageBean>{
    private String CategoryCode;//分类Code
    private int Corner;//角标
    private String Alert;//推送文案
    private String PushTime;//最后推送时间
    private boolean IsPush;//推送标识开关

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public int getCorner() {
        return Corner;
    }

    public void setCorner(int corner) {
        Corner = corner;
    }

    public String getAlert() {
        return Alert;
    }

    public void setAlert(String alert) {
        Alert = alert;
    }

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String pushTime) {
        PushTime = pushTime;
    }

    public boolean isPush() {
        return IsPush;
    }

    public void setPush(boolean push) {
        IsPush = push;
    }

    @Override
    public String toString() {
        return "FundPMIndexMessageBean{" +
                "CategoryCode='" + CategoryCode + '\'' +
                ", Corner=" + Corner +
                ", Alert='" + Alert + '\'' +
                ", PushTime='" + PushTime + '\'' +
                ", IsPush=" + IsPush +
                '}';
    }

    /**
     * Two empty push times compare as 0, and a non-empty time always comes before an empty one.
     * For example, times "B" and "A" give -1, so "B" sorts first.
     */
    @Override
    public int compareTo(FundPMIndexMessageBean another) {
        if (DisplayFormatUtil.isEmptyValue(this.getPushTime())) {
            if (DisplayFormatUtil.isEmptyValue(another.getPushTime())) {
                return 0;
            }
            return 1;
        } else {
            if (DisplayFormatUtil.isEmptyValue(another.getPushTime())) {
                return -1;
            }
            return -this.getPushTime().compareTo(another.getPushTime());
        }
    }
}
