/*
 * Adds author, time, like and reply data, plus client-side state, to the shared comment fields.
 * Server fields map to lowercase keys through @SerializedName, while HasAddLike, IsFake and IsFold
 * have no annotation and bind under their own names.
 */
package com.elveza.android.fund.fundbar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 基金吧 评论
 */
public class FundBarCommentBean extends FundBarCommentBaseBean implements Serializable {

    @SerializedName(value = "gender")
    private int Gender;
    @SerializedName(value = "time")
    private String Time;
    /**
     * Typed as the base bean, so each child reply keeps only base fields. Keys like "gender"
     * inside a child are dropped during parsing.
     */
    @SerializedName(value = "child_replays")
    private List<FundBarCommentBaseBean> ChildReplays;
    @SerializedName(value = "user_v")
    private int UserV;
    @SerializedName(value = "mgrid")
    private String MgrId;
    @SerializedName(value = "likecount")
    private int LikeCount;
    /**
     * Stored separately from ChildReplays, so it can differ from the list size, e.g. 5 while only
     * 2 replies are loaded. Callers must not assume the two match.
     */
    @SerializedName(value = "child_replays_num")
    private int ChildReplaysNum;
    /**
     * Read from "is_delete" and exposed through isDeleted/setDeleted.
     */
    @SerializedName(value = "is_delete")
    private boolean IsDeleted;
    private boolean HasAddLike;
    private boolean IsFake;//是否早期的假数据
    /**
     * Starts as true, so a new instance reads as folded until setFold(false) or an "IsFold" value
     * in the input changes it.
     */
    private boolean IsFold = true;
    /**
     * Transient, so Java serialization skips it and it comes back false after deserialization.
     * Gson also skips transient fields by default.
     */
    public transient boolean bFakeSubCommentDeleted = false;//是否有已经被删除的假数据

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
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

    public List<FundBarCommentBaseBean> getChildReplays() {
        return ChildReplays;
    }

    public void setChildReplays(List<FundBarCommentBaseBean> childReplays) {
        ChildReplays = childReplays;
    }

    public int getChildReplaysNum() {
        return ChildReplaysNum;
    }

    public void setChildReplaysNum(int childReplaysNum) {
        ChildReplaysNum = childReplaysNum;
    }


    public boolean isHasAddLike() {
        return HasAddLike;
    }

    public void setHasAddLike(boolean hasAddLike) {
        HasAddLike = hasAddLike;
    }

    public boolean isFake() {
        return IsFake;
    }

    public void setFake(boolean fake) {
        IsFake = fake;
    }

    public boolean isFold() {
        return IsFold;
    }

    public void setFold(boolean fold) {
        IsFold = fold;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }
}
