/*
 * Holds the fields shared by a top-level comment and its nested replies. Each field is bound
 * through @SerializedName to a lowercase JSON key, for example TopicId from "topicid" and
 * ReplyKeyWords from "replykeywords". Renaming a Java field therefore leaves the wire format
 * unchanged. The fields are protected so FundBarCommentBean can use them directly, and accessors
 * pass values and list references through unchanged.
 */
package com.elveza.android.fund.fundbar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子回复字段 基类
 */

public class FundBarCommentBaseBean implements Serializable{

    @SerializedName(value = "topicid")
    protected int TopicId;
    /**
     * Id is a long while TopicId is an int, so ids beyond the int range fit here but not in
     * TopicId.
     */
    @SerializedName(value = "id")
    protected long Id;
    @SerializedName(value = "code")
    protected String Code;
    @SerializedName(value = "passportid")
    protected String PassportId;
    @SerializedName(value = "nicheng")
    protected String NiCheng;
    @SerializedName(value = "textend")
    protected String Textend;
    @SerializedName(value = "replykeywords")
    protected List<FundBarReplyKeyWordsBean> ReplyKeyWords;

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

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

    public String getTextend() {
        return Textend;
    }

    public void setTextend(String textend) {
        Textend = textend;
    }

    /**
     * The accessor name differs from the field's capitalization. The JSON key is still
     * "replykeywords", because the mapping comes from the annotation, not the accessor.
     */
    public List<FundBarReplyKeyWordsBean> getReplykeywords() {
        return ReplyKeyWords;
    }

    public void setReplykeywords(List<FundBarReplyKeyWordsBean> replykeywords) {
        this.ReplyKeyWords = replykeywords;
    }
}
