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
 * What I liked (MyLikeActivity), started by its intent (nothing in the program links to it yet),
 * over the guba server's stand-in: the posts tab lists the liked posts, the replies tab the posts
 * of the liked replies, the latest like first. The list names no user, so the stand-in answers for
 * its guest user, who is the one logged in here.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLikeActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.user.setUID("guest");
    }

    @After
    public void tearDown() {
        AccountManager.user.setUID(null);
    }

    private static MyLikeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLikeActivity.class);
        ActivityController<MyLikeActivity> controller = Robolectric.buildActivity(MyLikeActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void theLikedPostsShowLatestLikeFirst() throws Exception {
        MyLikeActivity screen = open();
        assertEquals(Arrays.asList("白酒旺季来了", "银行股估值太低了"), StockHomeActivityTest.titles(screen));
    }

    @Test
    public void theRepliesTabShowsThePostsOfTheLikedReplies() throws Exception {
        MyLikeActivity screen = open();
        ((GubaTabBarLine) screen.findViewById(R.id.guba_tab_bar)).setItemClicked(1);
        assertEquals(Arrays.asList("今天放量了", "银行股估值太低了"), StockHomeActivityTest.titles(screen));
    }
}
