/*
 * Holds where a V2 push message leads: a link type, an ad id and a link target, stored without any
 * checks. FundPMBeanV2 fills it and by default uses type 0 with the push URL in AdId; an unset
 * LinkType also reads as 0.
 */
package com.elveza.android.fund.bean.pushmessage;

import java.io.Serializable;

/**
 * 消息推送跳转链接新版
 */
public class FundPMLinkBean implements Serializable {
    private int LinkType;//跳转类型
    private String AdId;//广告ID
    private String LinkTo;//跳转链接

    @Override
    public String toString() {
        return "FundPMLinkBean{" +
                "LinkType=" + LinkType +
                ", AdId='" + AdId + '\'' +
                ", LinkTo='" + LinkTo + '\'' +
                '}';
    }

    public int getLinkType() {
        return LinkType;
    }

    public void setLinkType(int linkType) {
        LinkType = linkType;
    }

    public String getAdId() {
        return AdId;
    }

    public void setAdId(String adId) {
        AdId = adId;
    }

    public String getLinkTo() {
        return LinkTo;
    }

    public void setLinkTo(String linkTo) {
        LinkTo = linkTo;
    }

}
