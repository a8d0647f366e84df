/*
 * Serializable link target used by the home beans, made of a link type, an ad id, a destination
 * string and two flags. getLogEventContent chooses which of the destination or the ad id is
 * reported as a log event's content.
 */
package com.elveza.android.fund.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class FundHomeMoreLinkItem implements Serializable {
    private int LinkType;
    private long AdId;
    private String LinkTo;
    private boolean IsVerifyLogin;

    public int getLinkType() {
        return LinkType;
    }

    public void setLinkType(int linkType) {
        LinkType = linkType;
    }

    public long getAdId() {
        return AdId;
    }

    public void setAdId(long adId) {
        AdId = adId;
    }

    public String getLinkTo() {
        return LinkTo;
    }

    public void setLinkTo(String linkTo) {
        LinkTo = linkTo;
    }

    @Override
    public String toString() {
        // Prints only the type, the ad id and the destination; IsVerifyLogin and CloseWeex are
        // left out.
        return "FundHomeMoreLinkItem{" +
                "LinkType=" + LinkType +
                ", AdId=" + AdId +
                ", LinkTo='" + LinkTo + '\'' +
                '}';
    }

    public boolean isVerifyLogin() {
        return IsVerifyLogin;
    }

    public void setVerifyLogin(boolean verifyLogin) {
        IsVerifyLogin = verifyLogin;
    }

    /**
     * Declared after the other members but serialized like them, and false when unset.
     */
    private boolean CloseWeex;

    public boolean isCloseWeex() {
        return CloseWeex;
    }

    public void setCloseWeex(boolean closeWeex) {
        CloseWeex = closeWeex;
    }

    /**
     * logevent的content参数
     */
    public String getLogEventContent() {
        String content;
        // TextUtils.isEmpty treats both null and "" as empty, so a blank LinkTo falls back to the
        // ad id. With LinkTo null and AdId 42 the result is "42"; with an unset AdId it is "0".
        if (!TextUtils.isEmpty(getLinkTo())) {
            content = getLinkTo();
        } else {
            content = String.valueOf(getAdId());
        }
        return content;
    }
}
