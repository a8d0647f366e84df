package com.elveza.emlive.view.component;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

/** Told which topic of a topic list was tapped. */
public interface OnTopicClickListener {
    void onTopicClick(TopicEntity topic);
}
