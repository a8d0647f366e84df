package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Who liked me (LikeMeActivity), started by its intent (nothing in the program links to it yet),
 * over the guba server's stand-in: the posts tab lists the likes that the logged-in user's posts
 * got, the latest like first; the replies tab the posts under the user's liked replies.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeMeActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AccountManager.user.setUID(null);
    }

    private static LikeMeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeMeActivity.class);
        ActivityController<LikeMeActivity> controller = Robolectric.buildActivity(LikeMeActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void thePostsTabListsTheLikesOfMyPostsLatestFirst() throws Exception {
        AccountManager.user.setUID("1003");
        LikeMeActivity screen = open();
        assertEquals(Arrays.asList("年报预期", "白酒旺季来了"), StockHomeActivityTest.titles(screen));
    }

    @Test
    public void theRepliesTabShowsThePostsOfMyLikedReplies() throws Exception {
        AccountManager.user.setUID("1003");
        LikeMeActivity screen = open();
        ((GubaTabBarLine) screen.findViewById(R.id.guba_tab_bar)).setItemClicked(1);
        assertEquals(Arrays.asList("银行股估值太低了"), StockHomeActivityTest.titles(screen));
    }
}
