/*
 * Holds a user search response as Gson reads it. Only userIntroduce is renamed, from the JSON key
 * user_introduce, while the other fields use their own names as keys.
 */
package com.elveza.android.fund.fundbar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索用户Bean
 */
public class FundBarSearchFriendsListBean implements Serializable {
    private int rc;
    private String me;
    private List<FundBarUserBean> re;
    /**
     * Reads as 0 when absent from the JSON, while the String and List fields of this class stay
     * null.
     */
    private int count;
    @SerializedName("user_introduce")
    private String userIntroduce;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public List<FundBarUserBean> getRe() {
        return re;
    }

    public void setRe(List<FundBarUserBean> re) {
        this.re = re;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserIntroduce() {
        return userIntroduce;
    }

    public void setUserIntroduce(String userIntroduce) {
        this.userIntroduce = userIntroduce;
    }
}
