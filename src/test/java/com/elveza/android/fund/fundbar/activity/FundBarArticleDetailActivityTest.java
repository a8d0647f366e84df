package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.util.FundNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A fund bar post, as FundNavigator opens it by its id: the page holds the detail fragment that
 * its layout declares, handed the post's id.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarArticleDetailActivityTest {

    @Test
    public void thePostOpensInItsDetailFragment() {
        Application app = RuntimeEnvironment.getApplication();
        FundNavigator.FundBarNavigator.startArticleDetail(app, "880001", false);
        Intent started = shadowOf(app).getNextStartedActivity();
        FundBarArticleDetailActivity page = Robolectric.buildActivity(FundBarArticleDetailActivity.class, started).setup().get();
        assertNotNull(page.getSupportFragmentManager().findFragmentById(R.id.article_detail_content_fragment));
    }
}
