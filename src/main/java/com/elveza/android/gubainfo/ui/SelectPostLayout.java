/*
 * Turns a list of posts into single-line text rows, one per non-null post, replacing any earlier
 * rows. Each row shows the post title, or the content when the title is null or empty; a tap
 * passes the post's id and type to StartActivityUtils.startGubaContent.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.StartActivityUtils;

import java.util.List;

/**
 * The posts picked for a topic, one line each (the title, else the text); a tap opens the post.
 */
public class SelectPostLayout extends LinearLayout {

    public SelectPostLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SelectPostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPost(List<PostArticle> posts) {
        // Clearing first means a null list leaves the layout empty instead of keeping the previous
        // rows.
        removeAllViews();
        if (posts == null) {
            return;
        }
        for (final PostArticle post : posts) {
            // Null entries are skipped, so there may be fewer rows than list entries.
            if (post == null) {
                continue;
            }
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            String title = post.getPost_title();
            line.setText(title == null || title.length() == 0 ? post.getPost_content() : title);
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityUtils.startGubaContent(getContext(), post.getPost_id(), post.getPost_type());
                }
            });
            addView(line);
        }
    }
}
