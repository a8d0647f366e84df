package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.elveza.emlive.view.fragment.TopicFragment;

/**
 * The list of all topics (TopicFragment); with the extra "for_result" a tapped topic's name goes
 * back to the caller instead of opening the topic.
 */
public class TopicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        if (savedInstanceState == null) {
            boolean pickMode = getIntent().getBooleanExtra("for_result", false);
            getSupportFragmentManager().beginTransaction().add(content.getId(), new TopicFragment(pickMode)).commitNow();
        }
    }
}
