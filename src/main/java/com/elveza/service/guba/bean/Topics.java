package com.elveza.service.guba.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of topics from the guba server: rc 1 means success, me is the server's message.
 */
public class Topics implements Serializable {

    private int rc;
    private String me;
    private List<Topic> topicList;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<Topic> getTopicList() {
        return topicList;
    }
}
