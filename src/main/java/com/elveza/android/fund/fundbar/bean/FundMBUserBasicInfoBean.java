/*
 * Holds a user's basic profile in the fund circle: nickname, counts, flags for manager, public and
 * blacklisted status, gender, age, intro, background image and share data. Most fields have a
 * getter and setter; the bizflag, account-problem, rename and share fields have getters only.
 * Values are stored as given, with no checks.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

/**
 * 基金圈-用户基本信息获取或 修改,新增用户简介或个人头像URL地址
 *
 */
public class FundMBUserBasicInfoBean implements Serializable {

    private String UserNickname;// 昵称
    private String UserFansCount;// 我的粉丝数
    /**
     * Following count is an int while the fans count above is a string, so the two need different
     * handling when shown.
     */
    private int UserFollowingCount;// 我的偶像数
    /**
     * Read and written by two accessor pairs, isManger/setManger and isIsManger/setIsManger, both
     * acting on this one field.
     */
    private boolean IsManger;// 是否基金经理
    private boolean IsOpen;// 是否公开信息
    private boolean IsBlack;// 是否是黑用户
    private String UserAge;// 年龄
    private int UserGender;// 性别
    private String UserIntroduce;// 简介
    /**
     * A string rather than a boolean, so callers compare its text instead of testing it directly.
     */
    private String UserIsFollowing;// 是否关注
    private String MGRID;
    /**
     * Product-manager flag and group code have getters only.
     */
    private String user_bizflag;//	用户bizflag，判断是否基金产品经理
    private String user_bizsubflag;//	用户所属产品经理组code
    private String account_problem;//	微信用户修改昵称时的用户账号问题
    /**
     * Getter-only boolean, false unless the object was filled with true.
     */
    private boolean isModifyNickname;//	用户是否可以修改昵称
    /**
     * Share title and url for inviting friends; no setters, so they stay null unless filled when
     * the object is built.
     */
    private String shareTitle;//	微信邀请好友时的 title
    private String shareUrl;//	微信邀请好友时的 分享url

    /**
     * A string here, whereas FundBarUserBean keeps the same kind of value as an int.
     */
    private String UserV;// 大V
    /**
     * Background image link, stored as given.
     */
    private String BGUrl;

    public void setBGUrl(String bGUrl) {
        BGUrl = bGUrl;
    }

    public String getBGUrl() {
        return BGUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * Getter named isOpen for the field IsOpen; returns false until set.
     */
    public boolean isOpen() {
        return IsOpen;
    }

    public void setOpen(boolean isOpen) {
        this.IsOpen = isOpen;
    }

    public int getUserGender() {
        return UserGender;
    }

    public void setUserGender(int userGender) {
        this.UserGender = userGender;
    }

    public String getUserAge() {
        return UserAge;
    }

    public void setUserAge(String userAge) {
        this.UserAge = userAge;
    }

    public boolean isManger() {
        return IsManger;
    }

    public void setManger(boolean isManger) {
        this.IsManger = isManger;
    }

    public boolean isBlack() {
        return IsBlack;
    }

    public void setBlack(boolean isBlack) {
        this.IsBlack = isBlack;
    }

    public String getUserNickname() {
        return UserNickname;
    }

    public void setUserNickname(String userNickname) {
        this.UserNickname = userNickname;
    }

    public String getUserFansCount() {
        return UserFansCount;
    }

    public void setUserFansCount(String userFansCount) {
        this.UserFansCount = userFansCount;
    }

    public int getUserFollowingCount() {
        return UserFollowingCount;
    }

    public void setUserFollowingCount(int userFollowingCount) {
        this.UserFollowingCount = userFollowingCount;
    }

    public String getUserIsFollowing() {
        return UserIsFollowing;
    }

    public void setUserIsFollowing(String userIsFollowing) {
        this.UserIsFollowing = userIsFollowing;
    }

    public String getUserIntroduce() {
        return UserIntroduce;
    }

    public void setUserIntroduce(String userIntroduce) {
        this.UserIntroduce = userIntroduce;
    }

    public String getUserV() {
        return UserV;
    }

    public void setUserV(String userV) {
        UserV = userV;
    }

    public boolean isIsManger() {
        return IsManger;
    }

    public void setIsManger(boolean isManger) {
        IsManger = isManger;
    }

    public String getMGRID() {
        return MGRID;
    }

    public void setMGRID(String MGRID) {
        this.MGRID = MGRID;
    }

    public String getUser_bizflag() {
        return user_bizflag;
    }

    public String getUser_bizsubflag() {
        return user_bizsubflag;
    }

    public String getAccount_problem() {
        return account_problem;
    }

    public boolean isModifyNickname() {
        return isModifyNickname;
    }

}
