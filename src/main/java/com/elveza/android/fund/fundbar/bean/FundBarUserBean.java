/*
 * Maps one user hit from a search response onto Java fields through Gson's SerializedName, which
 * binds each snake_case JSON key to the field below it, so the JSON keys and not the field names
 * must match the response. It extends FundBarSearchBaseBean and adds only user data with plain
 * getters and setters. A key missing from the JSON leaves its field at the Java default: null for
 * strings, 0 for ints, false for booleans.
 */
package com.elveza.android.fund.fundbar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 搜索中的用户搜索
 */
public class FundBarUserBean extends FundBarSearchBaseBean {


    @SerializedName(value = "user_nickname")
    private String UserNickName;
    @SerializedName(value = "user_name")
    private String UserName;
    /**
     * Read as an int, so a missing "user_v" key yields 0 and a non-numeric value makes Gson fail
     * on this entry.
     */
    @SerializedName(value = "user_v")
    private int UserV;
    
    /**
     * Only field here with a lower-case first letter; Gson binds it through the annotation, so the
     * spelling difference has no effect on parsing.
     */
    @SerializedName(value = "user_type")
    private String userType;
    
    @SerializedName(value = "passportid")
    private String PassportId;
    
    /**
     * A missing "user_is_majia" key leaves this false, which reads the same as an explicit false.
     */
    @SerializedName(value = "user_is_majia")
    private boolean UserIsMajia;
    @SerializedName(value = "user_age")
    private String UserAge;
    
    @SerializedName(value = "user_influ_level")
    private String UserInfluLevel;
    @SerializedName(value = "user_level")
    private String UserLevel;
    @SerializedName(value = "user_black_type")
    private String UserBlackType;
    @SerializedName(value = "user_first_en_name")
    private String UserFirstEnName;
    
    /**
     * Kept as a string, so a count must be parsed before any comparison or sum.
     */
    @SerializedName(value = "user_fans_count")
    private String UserFansCount;
    @SerializedName(value = "user_description")
    private String UserDescription;
    @SerializedName(value = "user_introduce")
    private String UserIntroduce;
    
    /**
     * Numeric code rather than text; an absent key gives 0.
     */
    @SerializedName(value = "gender")
    private int Gender;
    /**
     * Bound from "mgrid"; stays null when the response has no such key.
     */
    @SerializedName(value = "mgrid")
    private String Mgrid;

    public String getPassportId() {
        return PassportId;
    }

    public void setPassportId(String passportId) {
        this.PassportId = passportId;
    }

    public String getUserNickName() {
        return UserNickName;
    }

    public void setUserNickName(String userNickName) {
        this.UserNickName = userNickName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public int getUserV() {
        return UserV;
    }

    public void setUserV(int userV) {
        this.UserV = userV;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Getter named with an "is" prefix for the boolean field UserIsMajia, hence the doubled "is".
     */
    public boolean isUserIsMajia() {
        return UserIsMajia;
    }

    public void setUserIsMajia(boolean userIsMajia) {
        this.UserIsMajia = userIsMajia;
    }

    public String getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(String userLevel) {
        this.UserLevel = userLevel;
    }

    public String getUserFirstEnName() {
        return UserFirstEnName;
    }

    public void setUserFirstEnName(String userFirstEnName) {
        this.UserFirstEnName = userFirstEnName;
    }

    public String getUserAge() {
        return UserAge;
    }

    public void setUserAge(String userAge) {
        this.UserAge = userAge;
    }

    public String getUserInfluLevel() {
        return UserInfluLevel;
    }

    public void setUserInfluLevel(String userInfluLevel) {
        this.UserInfluLevel = userInfluLevel;
    }

    public String getUserBlackType() {
        return UserBlackType;
    }

    public void setUserBlackType(String userBlackType) {
        this.UserBlackType = userBlackType;
    }

    public String getUserFansCount() {
        return UserFansCount;
    }

    public void setUserFansCount(String userFansCount) {
        this.UserFansCount = userFansCount;
    }

    public String getMgrid() {
        return Mgrid;
    }

    public void setMgrid(String mgrid) {
        this.Mgrid = mgrid;
    }

    /**
     * Two separate text fields, introduce and description, each filled from its own JSON key.
     */
    public String getUserIntroduce() {
        return UserIntroduce;
    }

    public void setUserIntroduce(String userIntroduce) {
        UserIntroduce = userIntroduce;
    }

    public String getUserDescription() {
        return UserDescription;
    }

    public void setUserDescription(String userDescription) {
        UserDescription = userDescription;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }


}
