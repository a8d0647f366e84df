/*
 * Serializable holder for one hot topic: its name, square and rectangle image URLs, participant
 * and click counts, a TopicType, a Code and an AppUrl link item. Each accessor reads or writes its
 * field directly, and toString prints the string fields for logging.
 */
package com.elveza.android.fund.fundbar.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundBarHotTopicBean implements Serializable {
    /**
     * AppUrl holds the FundHomeMoreLinkItem for this topic and stays null when none is set.
     */
    private FundHomeMoreLinkItem AppUrl;
    /**
     * The counts, Code and TopicType are strings, so they are shown as given and never parsed
     * here.
     */
    private String ClickCount;
    private String Code;
    private String Id;
    private String Name;
    private String ParticipantCount;
    private String RectangleImg;
    private String SquareImg;
    private String TopicType;

    public String getId() {
        return this.Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getRectangleImg() {
        return this.RectangleImg;
    }

    public void setRectangleImg(String rectangleImg) {
        this.RectangleImg = rectangleImg;
    }

    public String getParticipantCount() {
        return this.ParticipantCount;
    }

    public void setParticipantCount(String participantCount) {
        this.ParticipantCount = participantCount;
    }

    public String getClickCount() {
        return this.ClickCount;
    }

    public void setClickCount(String clickCount) {
        this.ClickCount = clickCount;
    }

    public String getTopicType() {
        return this.TopicType;
    }

    public void setTopicType(String topicType) {
        this.TopicType = topicType;
    }

    public String getCode() {
        return this.Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getSquareImg() {
        return this.SquareImg;
    }

    public void setSquareImg(String squareImg) {
        this.SquareImg = squareImg;
    }

    public FundHomeMoreLinkItem getAppUrl() {
        return this.AppUrl;
    }

    public void setAppUrl(FundHomeMoreLinkItem appUrl) {
        this.AppUrl = appUrl;
    }

    @Override
    public String toString() {
        // ParticipantCount and Code print without quotes while the other strings are quoted.
        // AppUrl is not printed.
        return "FundBarHotTopicBean{Id='" + this.Id + '\'' + ", Name='" + this.Name + '\'' + ", SquareImg='" + this.SquareImg + '\'' + ", RectangleImg='" + this.RectangleImg + '\'' + ", ParticipantCount=" + this.ParticipantCount + ", ClickCount='" + this.ClickCount + '\'' + ", TopicType='" + this.TopicType + '\'' + ", Code=" + this.Code + '}';
    }
}
