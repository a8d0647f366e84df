/*
 * Drives two news screens through Robolectric. The first test lets FundNavigator build the article
 * intent, reads it back from the application's shadow and starts the activity from that same
 * intent, so the check covers what the navigator puts in it; the second builds the topic intent by
 * hand. Each test then looks up the fragment in the activity's container after setup().
 */
package com.elveza.android.fund.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.activity.newdetail.FundNewsCommentsFragment;
import com.elveza.android.fund.util.FundNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news pages: an article as FundNavigator opens it by its code (its comments fragment in
 * place), and a special topic as the news lists open it, its fragment handed the topic's code.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNewsPagesTest {

    @Test
    public void anArticleOpensWithItsComments() {
        Application app = RuntimeEnvironment.getApplication();
        FundNavigator.startNewsArticle(app, "202612160001", null);
        // Under Robolectric startNewsArticle only records the start; getNextStartedActivity hands
        // back that intent for the class-name check and for the build below.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FundNewsArticleActivity.class.getName(), started.getComponent().getClassName());
        FundNewsArticleActivity page = Robolectric.buildActivity(FundNewsArticleActivity.class, started).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.f_content_fragment) instanceof FundNewsCommentsFragment);
    }

    @Test
    public void aSpecialTopicHandsItsCodeToItsFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSpecialNewsActivity.class)
                .putExtra("newsCode", "zt2026").putExtra("newsId", "zt2026");
        FundSpecialNewsActivity page = Robolectric.buildActivity(FundSpecialNewsActivity.class, intent).setup().get();
        // Runs work the activity posted to the main looper during setup, so a fragment it adds
        // that way is in place before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.id_content);
        assertTrue(fragment instanceof FundSpecialNewsFragment);
        assertEquals("zt2026", fragment.getArguments().getString("newsCode"));
    }
}
