/*
 * Builds a NewsArticleBottomView on the application context and checks two things: how the count
 * setters render, and how the collected flag moves once showMore is called. Before showMore,
 * setCollected drives isCollected. After it, the button shows the more label and setCollected
 * drives isMoreCollected, which starts false even though the bar was already collected.
 */
package com.elveza.android.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elveza.android.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An article's bottom bar: counts follow their titles, and the collected state is shown on the
 * bar's button until the "more" menu takes it over.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsArticleBottomViewTest {

    @Test
    public void countsAndTheCollectedStateMoveToTheMoreMenu() {
        NewsArticleBottomView bar = new NewsArticleBottomView(RuntimeEnvironment.getApplication());
        // A zero count shows only the title; 12 is appended after a space.
        bar.setCommentCount(0);
        bar.setShareCount(12);
        assertEquals("评论", ((TextView) bar.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("分享 12", ((TextView) bar.findViewById(R.id.tv_share_count)).getText().toString());

        assertFalse(bar.isCollected());
        bar.setCollected(true);
        assertTrue(bar.isCollected());

        bar.showMore();
        assertEquals("更多", ((TextView) bar.findViewById(R.id.tv_collect)).getText().toString());
        assertFalse(bar.isMoreEnabled());
        assertFalse(bar.isMoreCollected());
        bar.setCollected(true);
        assertTrue(bar.isMoreCollected());
    }
}
