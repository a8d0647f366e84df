/*
 * Shows one topic's records in TopicChannelFragment inside a FrameLayout built in code. The
 * Serializable "topic" extra supplies the title and the fragment's id, introduction, image URL and
 * name, while the "type" extra defaults to 0.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.view.fragment.TopicChannelFragment;

/**
 * The records of one topic (TopicChannelFragment), opened with the extras "type" and "topic"
 * (a TopicEntity) as IntentNavigator.openTopic sends them.
 */
public class TopicChannelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        TopicEntity topic = (TopicEntity) getIntent().getSerializableExtra("topic");
        if (topic != null) {
            setTitle(topic.getName());
        }
        // Without a topic extra, the screen stays as an empty frame with no title. After
        // recreation the FragmentManager restores the fragment, so it is not added again.
        if (savedInstanceState == null && topic != null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), new TopicChannelFragment(
                    getIntent().getIntExtra("type", 0), topic.getId(), topic.getIntroduce(), topic.getImageUrl(),
                    topic.getName())).commitNow();
        }
    }
}
