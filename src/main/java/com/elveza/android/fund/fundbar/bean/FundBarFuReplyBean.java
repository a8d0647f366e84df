/*
 * Holds one reply record parsed from JSON, with each field's SerializedName giving the lowercase
 * key it is read from and written to, such as "nicheng" for NiCheng or "user_v" for UserV. The
 * class only stores values: every getter returns its field as it is and every setter overwrites
 * it, with no checks or conversion.
 */
package com.elveza.android.fund.fundbar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FundBarFuReplyBean implements Serializable {
    /**
     * When Gson reads this class, keys missing from the JSON leave their fields at the Java
     * default, so object fields such as Code, Time and both lists stay null and the numeric fields
     * stay 0. Callers must allow for that.
     */
    @SerializedName("code")
    private String Code;
    @SerializedName("gender")
    private int Gender;
    /**
     * Gson fills this list from a JSON array of strings. The getter hands back this same list, so
     * changes made through it change the bean.
     */
    @SerializedName("huifuidlist")
    private List<String> HuiFuIdList;
    @SerializedName("id")
    private long Id;
    @SerializedName("likecount")
    private int LikeCount;
    @SerializedName("mgrid")
    private String MgrId;
    @SerializedName("nicheng")
    private String NiCheng;
    @SerializedName("passportid")
    private String PassportId;
    /**
     * Each element of the "replykeywords" array is read as a FundBarReplyKeyWordsBean.
     */
    @SerializedName("replykeywords")
    private List<FundBarReplyKeyWordsBean> ReplyKeyWords;
    @SerializedName("textend")
    private String Textend;
    /**
     * Time is kept as the raw JSON string, and nothing here parses it.
     */
    @SerializedName("time")
    private String Time;
    @SerializedName("topicid")
    private int TopicId;
    @SerializedName("user_v")
    private int UserV;

    public int getTopicId() {
        return this.TopicId;
    }

    public void setTopicId(int topicId) {
        this.TopicId = topicId;
    }

    public long getId() {
        return this.Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public String getCode() {
        return this.Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getPassportId() {
        return this.PassportId;
    }

    public void setPassportId(String passportId) {
        this.PassportId = passportId;
    }

    public String getNiCheng() {
        return this.NiCheng;
    }

    public void setNiCheng(String niCheng) {
        this.NiCheng = niCheng;
    }

    public int getGender() {
        return this.Gender;
    }

    public void setGender(int gender) {
        this.Gender = gender;
    }

    public String getTime() {
        return this.Time;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public String getTextend() {
        return this.Textend;
    }

    public void setTextend(String textend) {
        this.Textend = textend;
    }

    public List<FundBarReplyKeyWordsBean> getReplyKeyWords() {
        return this.ReplyKeyWords;
    }

    public void setReplyKeyWords(List<FundBarReplyKeyWordsBean> replyKeyWords) {
        this.ReplyKeyWords = replyKeyWords;
    }

    public List<String> getHuiFuIdList() {
        return this.HuiFuIdList;
    }

    public void setHuiFuIdList(List<String> huiFuIdList) {
        this.HuiFuIdList = huiFuIdList;
    }

    public int getLikeCount() {
        return this.LikeCount;
    }

    public void setLikeCount(int likeCount) {
        this.LikeCount = likeCount;
    }

    public int getUserV() {
        return this.UserV;
    }

    public void setUserV(int userV) {
        this.UserV = userV;
    }

    public String getMgrId() {
        return this.MgrId;
    }

    public void setMgrId(String mgrId) {
        this.MgrId = mgrId;
    }
}
