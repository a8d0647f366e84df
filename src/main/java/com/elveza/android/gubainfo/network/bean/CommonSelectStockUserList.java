package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One user who chose the same stocks, filled from the server's rows by RespCommonSelectStockUserList.
 */
public class CommonSelectStockUserList implements Serializable {

    public String[] userCommonSelectStock;
    public String userIntroduce;
    public String userFollowingCount;
    public String userFansCount;
    public String userSelectStockCount;
    public String userPostCount;
    public String userId;
    public String userName;
    public String userNickName;
    public String userType;
    public String userV;
    public String userLevel;
    public String userFirstEnName;
    public boolean userIsFollowing;
    public boolean userIsFollowEach;
}
