package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One guba friend of a friend list (followed, to be followed, phone-book matches), filled field by
 * field from the server's "re" rows by RespGubaFriendList.
 */
public class GubaFriendList implements Serializable {

    public String tauserId;
    public String userIntroduce;
    public String userFollowingCount;
    public String userFansCount;
    public String userSelectStockCount;
    public String userPostCount;
    public String userId;
    public String userNickname;
    public String userName;
    public String userV;
    public String userLevel;
    public String userType;
    public String userFirstEnName;
    public String userDescription;
    public boolean userIsFollowing;
    public String userStockbar_age;
    public boolean userIsFollowing_each;
    public boolean userIsMaJia;

    /** Set by the screens that list the friend: the row kind, the section title flag, and the
     *  phone-book name, number and weibo picture matched to it. */
    public int soType;
    public boolean soIsShowTitile;
    public String soUserPhone;
    public String soUserRealName;
    public String soUserPic;
}
