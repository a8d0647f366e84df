package com.elveza.emlive.sdk.topic.model;

import java.io.Serializable;

/** A topic of the live lists: its id, its name, its introduction and its image. */
public class TopicEntity implements Serializable {
    private int id;
    private String name;
    private String introduce;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
