/*
 * Opens a post through the navigator, asks the reply helper to start the reply box from that post,
 * then builds the reply page from the intent the post recorded. The hint text passed to the helper
 * must come back as the input's hint.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.util.FundNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reply box of a fund bar post, as FundBarUtils opens it from the post's page to answer a
 * comment: its input hints whom one answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarCommentReplyActivityTest {

    @Test
    public void theReplyBoxHintsWhomOneAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        FundNavigator.FundBarNavigator.startArticleDetail(app, "880001", false);
        FundBarArticleDetailActivity post = Robolectric.buildActivity(FundBarArticleDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The reply is started from the post activity, so the intent is read from the post's
        // shadow and not the application's.
        FundBarUtils.startCommentReply(post, "880001", "9002", "回复 债基小研", null, 0);
        Intent started = shadowOf(post).getNextStartedActivity();
        FundBarCommentReplyActivity page = Robolectric.buildActivity(FundBarCommentReplyActivity.class, started).setup().get();
        assertEquals("回复 债基小研", ((TextView) page.findViewById(R.id.et_comment_reply)).getHint().toString());
    }
}
