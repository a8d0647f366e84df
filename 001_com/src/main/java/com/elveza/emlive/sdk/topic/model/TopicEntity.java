package com.elveza.emlive.sdk.topic.model;

import java.io.Serializable;

/** A topic of the live lists: its id and its name. */
public class TopicEntity implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
