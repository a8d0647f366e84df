package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * My comments (MyCommentActivity), started by its intent (nothing in the program links to it yet),
 * over the guba server's stand-in: the posts the logged-in user replied to, the latest reply first.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

    @After
    public void tearDown() {
        AccountManager.user.setUID(null);
    }

    @Test
    public void thePostsIRepliedToShowLatestReplyFirst() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.user.setUID("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class);
        ActivityController<MyCommentActivity> controller = Robolectric.buildActivity(MyCommentActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        MyCommentActivity screen = controller.setup().get();
        assertEquals(Arrays.asList("白酒旺季来了", "银行股估值太低了"), StockHomeActivityTest.titles(screen));
    }
}
