/*
 * Feed entry shown as a button with text and a jump URL, plus an optional log event attached after
 * construction. It has no FlowType annotation and inherits the base parseItem, so instances here
 * come from the constructor rather than from JSON mapping.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;

public class ButtonStyleItem extends BaseFlowItem {
    @Nullable
    String text;
    @Nullable
    String jumpUrl;
    /**
     * Set separately through setLogEventInfo and left out of equals and hashCode. Two buttons that
     * differ only in this value therefore compare equal.
     */
    @Nullable
    EmAppLogEventInfo logEventInfo;

    public ButtonStyleItem(@Nullable String text, @Nullable String jumpUrl) {
        this.text = text;
        this.jumpUrl = jumpUrl;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Nullable
    public EmAppLogEventInfo getLogEventInfo() {
        return logEventInfo;
    }

    public void setLogEventInfo(@Nullable EmAppLogEventInfo logEventInfo) {
        this.logEventInfo = logEventInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The inherited infoCode check must pass first; then text and jumpUrl must both match,
        // with nulls counting as equal.
        if (!super.equals(o)) return false;

        ButtonStyleItem that = (ButtonStyleItem) o;

        if(text != null ? !text.equals(that.text) : that.text != null) return false;
        return jumpUrl != null ? jumpUrl.equals(that.jumpUrl) : that.jumpUrl == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (jumpUrl != null ? jumpUrl.hashCode() : 0);
        return result;
    }

}
