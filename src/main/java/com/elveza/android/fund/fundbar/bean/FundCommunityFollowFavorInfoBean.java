/*
 * Describes one entry in a followed or favorited list, naming a bar by name, code and type and
 * carrying its unread post count; it is a plain holder with getters and setters only.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

/**
 * 关注收藏列表
 */
public class FundCommunityFollowFavorInfoBean implements Serializable {

    private String BarName;
    /**
     * The code, not the name, is the identifier to match entries by.
     */
    private String BarCode;
    private int BarType;//圈子类型
    /**
     * An int that defaults to 0, so an entry with no unread value reads as having none.
     */
    private int UnreadPostNum;

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public String getBarName() {
        return BarName;
    }

    public void setBarName(String barName) {
        BarName = barName;
    }

    public int getBarType() {
        return BarType;
    }

    public void setBarType(int barType) {
        BarType = barType;
    }

    public int getUnreadPostNum() {
        return UnreadPostNum;
    }

    public void setUnreadPostNum(int unreadPostNum) {
        UnreadPostNum = unreadPostNum;
    }


}
