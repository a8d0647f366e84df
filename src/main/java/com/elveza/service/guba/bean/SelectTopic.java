package com.elveza.service.guba.bean;

import java.io.Serializable;

/**
 * The hand-picked topic a post belongs to, kept on the post (PostArticle) as it is: the topic
 * (id, name, lead, picture, counts) and the bar it lives in.
 */
public class SelectTopic implements Serializable {

    private String htId;
    private String name;
    private String lead;
    private String rectangleImg;
    private long participantCount;
    private long clickCount;
    private String gubaCode;
    private String gubaName;

    public String getHtId() {
        return htId;
    }

    public String getName() {
        return name;
    }

    public String getLead() {
        return lead;
    }

    public String getRectangleImg() {
        return rectangleImg;
    }

    public long getParticipantCount() {
        return participantCount;
    }

    public long getClickCount() {
        return clickCount;
    }

    public String getGubaCode() {
        return gubaCode;
    }

    public String getGubaName() {
        return gubaName;
    }
}
