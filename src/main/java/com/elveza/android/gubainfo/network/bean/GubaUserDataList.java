package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One guba user of a user list (followed users, fans, stock friends), filled field by field from
 * the server's "re" rows by RespUserDataList. isLine marks a row drawn as a letter divider in the
 * indexed lists.
 */
public class GubaUserDataList implements Serializable {

    public String uFollowCount;
    public String uFansCount;
    public String uSelectStockCount;
    public String uPostCount;
    public String uId;
    public String uIntroduce;
    public String uNickName;
    public String uName;
    public String uFirstEnName;
    public String uV;
    public String uType;
    public String uLevel;
    public String uBarAge;
    public String userCommonPostGuba;
    public String picUrl;
    public String userDescription;
    public String soDescription;
    public int userBlackType;
    public boolean isFollow;
    public boolean isFollowEach;
    public boolean isUserMaJia;
    public boolean isLine;

    /**
     * Reads one user row with the keys RespUserDataList reads; a null row gives an empty user.
     * picUrl stays unset: the rows read here show their avatar by uId.
     */
    public GubaUserDataList parseData(JSONObject jsonObject) {
        GubaUserDataList user = new GubaUserDataList();
        if (jsonObject != null) {
            user.uFollowCount = jsonObject.optString("user_following_count");
            user.uFansCount = jsonObject.optString("user_fans_count");
            user.uSelectStockCount = jsonObject.optString("user_select_stock_count");
            user.uPostCount = jsonObject.optString("user_post_count");
            user.uId = jsonObject.optString("user_id");
            user.uIntroduce = jsonObject.optString("user_introduce");
            user.uNickName = jsonObject.optString("user_nickname");
            user.uName = jsonObject.optString("user_name");
            user.uFirstEnName = jsonObject.optString("user_first_en_name");
            user.uV = jsonObject.optString("user_v");
            user.uType = jsonObject.optString("user_type");
            user.uLevel = jsonObject.optString("user_level");
            user.uBarAge = jsonObject.optString("user_stockbar_age");
            user.isFollow = "true".equals(jsonObject.optString("user_is_following"));
            user.isFollowEach = "true".equals(jsonObject.optString("user_is_following_each"));
            user.isUserMaJia = "true".equals(jsonObject.optString("user_is_majia"));
        }
        return user;
    }
}
