/*
 * Loads each comment tab of one post into a bare AppCompat host and reads the comments that the
 * tab's adapter ends up holding. The comments helper gets the fragment for a tab from the pager
 * adapter, attaches it at once, reaches its private adapter by reflection, and polls until
 * comments arrive. Each comment becomes "nickname:reply count" in adapter order, so one string
 * comparison checks content, order and reply counts together.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.elveza.android.fund.fundbar.adapter.FundBarCommentAdapter2;
import com.elveza.android.fund.fundbar.adapter.FundBarCommentPagerAdapter;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A post's comment tabs as the post's pager builds them (FundBarCommentPagerAdapter): the first
 * lists every comment on the post, the second only its author's, each with its reply count, from
 * the community server's stand-in (FundBarStub, fund/fundbar-replies.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarArticleCommentFragmentTest {

    @Test
    public void theTabsListAllCommentsAndTheAuthorsOwn() throws Exception {
        // Tab 0 holds three comments in the server's order; tab 1 holds only the comment that is
        // also the post author's, with its three replies.
        assertEquals("[行业轮动笔记:0, 稳健派老周:3, 债基小研:0]", comments(0));
        assertEquals("[稳健派老周:3]", comments(1));
    }

    private static String comments(int tab) throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        // A new host and pager are built for each tab, so the two calls share no fragment state.
        FundBarCommentPagerAdapter pager = new FundBarCommentPagerAdapter(activity.getSupportFragmentManager());
        pager.setPostId("880001");
        pager.setUserId("7001");
        // The sort value is passed to the pager unchanged; this test checks results for this value
        // only.
        pager.setSort(1);
        FundBarArticleCommentFragment fragment = (FundBarArticleCommentFragment) pager.getItem(tab);
        // commitNow attaches the fragment synchronously, so its views and adapter exist before the
        // field is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Reads a private field by name, so renaming it breaks this test with
        // NoSuchFieldException.
        Field field = FundBarArticleCommentFragment.class.getDeclaredField("adapter");
        field.setAccessible(true);
        FundBarCommentAdapter2 adapter = (FundBarCommentAdapter2) field.get(fragment);
        // Waits up to about 10 seconds; if no comment arrives the list stays empty, "[]" is
        // returned and the assertion fails.
        for (int i = 0; i < 200 && adapter.getComments().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<String>();
        for (FundBarCommentBean comment : adapter.getComments()) {
            shown.add(comment.getNiCheng() + ":" + comment.getChildReplaysNum());
        }
        return shown.toString();
    }
}
