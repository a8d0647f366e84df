/*
 * Holds one user record attached to a reply. parse builds it from a JSON object, and plain getters
 * and setters give access to it otherwise. It implements Serializable, so a parsed user can be
 * passed on whole with Java serialization.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FundReplyUser implements Serializable {
    /**用户名*/
    private String UserName;
    /**用户V标识*/
    private int UserV;
    /**用户类型*/
    private int UserType;
    /**是否是马甲*/
    private boolean UserIsMajia;
    /**用户的等级*/
    private int UserLevel;
    /**用户姓名首字母*/
    private String UserFirstEnName;
    /**用户年龄*/
    private String UserAge;
    /**用户的影响力级别*/
    private int UserInfluLevel;

    /**
     * Read from the UserBlackType key; it is 0 when that key is absent.
     */
    private int	  UserBlackType;

    /**
     * 用户昵称
     */
    private String UserNickname;

    /**
     * 用户ID
     */
    private String UserId;

    /**
     * Returns null for a null object; otherwise copies each field from the key of the same name.
     * Missing keys fall back to the optX defaults: "" for strings, 0 for ints and false for
     * UserIsMajia. So a user with no UserId gets an empty id rather than null.
     */
    public static FundReplyUser parse(JSONObject o) {
        if(o == null){
            return null;
        }
        FundReplyUser user = new FundReplyUser();
        // A user built with new instead of parse keeps null in every String field, whereas
        // optString here always stores at least an empty string.
        user.setUserId(o.optString("UserId"));
        user.setUserNickname(o.optString("UserNickname"));
        user.setUserName(o.optString("UserName"));
        user.setUserV(o.optInt("UserV"));
        user.setUserType(o.optInt("UserType"));
        user.setUserIsMajia(o.optBoolean("UserIsMajia"));
        user.setUserLevel(o.optInt("UserLevel"));
        user.setUserFirstEnName(o.optString("UserFirstEnName"));
        user.setUserAge(o.optString("UserAge"));
        user.setUserInfluLevel(o.optInt("UserInfluLevel"));
        user.setUserBlackType(o.optInt("UserBlackType"));

        return user;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
    public String getUserNickname() {
        return UserNickname;
    }
    public void setUserNickname(String userNickname) {
        UserNickname = userNickname;
    }
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
    public int getUserV() {
        return UserV;
    }
    public void setUserV(int userV) {
        UserV = userV;
    }
    public int getUserType() {
        return UserType;
    }
    public void setUserType(int userType) {
        UserType = userType;
    }
    public boolean isUserIsMajia() {
        return UserIsMajia;
    }
    public void setUserIsMajia(boolean userIsMajia) {
        UserIsMajia = userIsMajia;
    }
    public int getUserLevel() {
        return UserLevel;
    }
    public void setUserLevel(int userLevel) {
        UserLevel = userLevel;
    }
    public String getUserFirstEnName() {
        return UserFirstEnName;
    }
    public void setUserFirstEnName(String userFirstEnName) {
        UserFirstEnName = userFirstEnName;
    }
    public String getUserAge() {
        return UserAge;
    }
    public void setUserAge(String userAge) {
        UserAge = userAge;
    }
    public int getUserInfluLevel() {
        return UserInfluLevel;
    }
    public void setUserInfluLevel(int userInfluLevel) {
        UserInfluLevel = userInfluLevel;
    }
    public int getUserBlackType() {
        return UserBlackType;
    }
    public void setUserBlackType(int userBlackType) {
        UserBlackType = userBlackType;
    }
}
