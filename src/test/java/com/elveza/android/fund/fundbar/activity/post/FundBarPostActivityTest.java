package com.elveza.android.fund.fundbar.activity.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.util.FundNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund bar's post page, as FundNavigator opens it to repost a post: it is titled as a repost
 * and shows the repost layout in place of the new-post one.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarPostActivityTest {

    @Test
    public void aRepostOpensTheRepostLayout() {
        Application app = RuntimeEnvironment.getApplication();
        FundNavigator.FundBarNavigator.startRepostPost(app, "000001", "定投一年的感受", 0, "坚持就是收益", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        FundBarPostActivity page = Robolectric.buildActivity(FundBarPostActivity.class, started).setup().get();
        View titleBar = page.findViewById(R.id.titlebar);
        assertEquals("转发", ((TextView) titleBar.findViewById(R.id.titleName)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.f_re_post_layout).getVisibility());
    }
}
