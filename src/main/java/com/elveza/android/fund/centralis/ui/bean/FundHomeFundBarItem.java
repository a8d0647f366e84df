/*
 * Holds one post record: its text, author identifiers, like and comment counts with separate text
 * forms, pictures, source and publish time, link targets, fund-related state ints and a nested
 * author profile. Every member is a plain field with a getter and setter that store and return the
 * value unchanged, so nothing is validated or derived. Numeric fields read 0 and object fields
 * read null until set. The class and its two nested classes implement Serializable without
 * declaring serialVersionUID, so renaming, adding or removing a field changes the computed version
 * and stops older serialized copies from being read back.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundHomeFundBarItem implements Serializable {

    private String PostId;
    private String Title;
    private String PostAbstract;
    private String UserNickname;
    private String UserId;
    private int UserV;
    /**
     * Like holds the count and LikeValue its text form; neither setter updates the other, so a
     * caller that changes one must set both to keep them in step.
     */
    private long Like;
    private String LikeValue;
    /**
     * Comment and CommentValue follow the same pairing as Like and LikeValue and are likewise set
     * independently.
     */
    private long Comment;
    private String CommentValue;
    private FundHomeMoreLinkItem Link;
    /**
     * getPic hands back this same array, so elements a caller changes are changed here too; it is
     * null until setPic is called.
     */
    private PicItem[] Pic;
    private String PostFrom;
    private String PublishTime;
    private FundHomeMoreLinkItem PostFromLink;
    /**
     * FundHoldState and FundHoldStateNew are separate ints with no code linking them, and each
     * getter returns only its own field.
     */
    private int FundHoldState;
    private int FundProfitState;
    private PostUserInfoBean PostUserInfo;
    private String Code;
    private int TitleIsShow;
    private int FundHoldStateNew;

    public String getPostId() {
        return PostId;
    }

    public void setPostId(String postId) {
        PostId = postId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPostAbstract() {
        return PostAbstract;
    }

    public void setPostAbstract(String postAbstract) {
        PostAbstract = postAbstract;
    }

    public String getUserNickname() {
        return UserNickname;
    }

    public void setUserNickname(String userNickname) {
        UserNickname = userNickname;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getUserV() {
        return UserV;
    }

    public void setUserV(int userV) {
        UserV = userV;
    }

    public long getLike() {
        return Like;
    }

    public void setLike(long like) {
        Like = like;
    }

    public String getLikeValue() {
        return LikeValue;
    }

    public void setLikeValue(String likeValue) {
        LikeValue = likeValue;
    }

    public long getComment() {
        return Comment;
    }

    public void setComment(long comment) {
        Comment = comment;
    }

    public String getCommentValue() {
        return CommentValue;
    }

    public void setCommentValue(String commentValue) {
        CommentValue = commentValue;
    }

    public  FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink( FundHomeMoreLinkItem link) {
        Link = link;
    }

    public PicItem[] getPic() {
        return Pic;
    }

    public void setPic(PicItem[] pic) {
        Pic = pic;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        PostFrom = postFrom;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public FundHomeMoreLinkItem getPostFromLink() {
        return PostFromLink;
    }

    public void setPostFromLink(FundHomeMoreLinkItem postFromLink) {
        PostFromLink = postFromLink;
    }

    public int getFundHoldState() {
        return FundHoldState;
    }

    public void setFundHoldState(int fundHoldState) {
        FundHoldState = fundHoldState;
    }

    public int getFundProfitState() {
        return FundProfitState;
    }

    public void setFundProfitState(int fundProfitState) {
        FundProfitState = fundProfitState;
    }

    public PostUserInfoBean getPostUserInfo() {
        return PostUserInfo;
    }

    public void setPostUserInfo(PostUserInfoBean postUserInfo) {
        PostUserInfo = postUserInfo;
    }

    /**
     * Prints fields in declaration order up to PublishTime, then Code; Pic, PostFromLink, the
     * three state ints, PostUserInfo, TitleIsShow and FundHoldStateNew are not included. Link is
     * printed through its own toString, and PostFrom, PublishTime and Code appear without the
     * quotes the other strings get.
     */
    @Override
    public String toString() {
        return "FundHomeFundBarItem{" +
                "PostId='" + PostId + '\'' +
                ", Title='" + Title + '\'' +
                ", PostAbstract='" + PostAbstract + '\'' +
                ", UserNickname='" + UserNickname + '\'' +
                ", UserId='" + UserId + '\'' +
                ", UserV=" + UserV +
                ", Like=" + Like +
                ", LikeValue='" + LikeValue + '\'' +
                ", Comment=" + Comment +
                ", CommentValue='" + CommentValue + '\'' +
                ", Link=" + Link +
                ", PostFrom=" + PostFrom +
                ", PublishTime=" + PublishTime +
                ", Code=" + Code +
                '}';
    }

    /**
     * One picture entry with the s500 string and a PicRatio float; it is Serializable so the outer
     * Pic array can be written along with this object, and PicRatio reads 0.0 until set.
     */
    public static class PicItem implements Serializable {

        private String s500;
        private float PicRatio;

        public String getS500() {
            return s500;
        }

        public void setS500(String s500) {
            this.s500 = s500;
        }

        public float getPicRatio() {
            return PicRatio;
        }

        public void setPicRatio(float picRatio) {
            PicRatio = picRatio;
        }
    }

    /**
     * Author profile held in PostUserInfo; it carries its own UserV, separate from the outer UserV
     * field, and nothing copies one into the other.
     */
    public static class PostUserInfoBean implements Serializable {

        private String PassportId;
        private String NiCheng;
        private int Gender;
        private String Introduce;
        private String Stype;
        private int IsV;
        private int UserV;
        private String MgrId;
        private boolean UserIsFollowing;
        private FundHomeMoreLinkItem UserIdLink;
        private boolean IsBlack;

        public String getPassportId() {
            return PassportId;
        }

        public void setPassportId(String passportId) {
            PassportId = passportId;
        }

        public String getNiCheng() {
            return NiCheng;
        }

        public void setNiCheng(String niCheng) {
            NiCheng = niCheng;
        }

        public int getGender() {
            return Gender;
        }

        public void setGender(int gender) {
            Gender = gender;
        }

        public String getIntroduce() {
            return Introduce;
        }

        public void setIntroduce(String introduce) {
            Introduce = introduce;
        }

        public String getStype() {
            return Stype;
        }

        public void setStype(String stype) {
            Stype = stype;
        }

        public int getIsV() {
            return IsV;
        }

        public void setIsV(int isV) {
            IsV = isV;
        }

        public int getUserV() {
            return UserV;
        }

        public void setUserV(int userV) {
            UserV = userV;
        }

        public String getMgrId() {
            return MgrId;
        }

        public void setMgrId(String mgrId) {
            MgrId = mgrId;
        }

        /**
         * Boolean accessors use the is prefix: isUserIsFollowing reads UserIsFollowing and
         * isBlack/setBlack read and write IsBlack, so the JavaBeans property names differ from the
         * field names.
         */
        public boolean isUserIsFollowing() {
            return UserIsFollowing;
        }

        public void setUserIsFollowing(boolean userIsFollowing) {
            UserIsFollowing = userIsFollowing;
        }

        public FundHomeMoreLinkItem getUserIdLink() {
            return UserIdLink;
        }

        public void setUserIdLink(FundHomeMoreLinkItem userIdLink) {
            UserIdLink = userIdLink;
        }

        public boolean isBlack() {
            return IsBlack;
        }

        public void setBlack(boolean black) {
            IsBlack = black;
        }
    }

    /**
     * These accessors sit after the nested classes but belong to the outer class; Code is printed
     * by toString, while TitleIsShow and FundHoldStateNew are not.
     */
    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getTitleIsShow() {
        return TitleIsShow;
    }

    public void setTitleIsShow(int titleIsShow) {
        TitleIsShow = titleIsShow;
    }

    public int getFundHoldStateNew() {
        return FundHoldStateNew;
    }

    public void setFundHoldStateNew(int fundHoldStateNew) {
        FundHoldStateNew = fundHoldStateNew;
    }

}
