/*
 * Opens the relationship list the way the app does. A HomeActivity is built,
 * IntentNavigator.openUserList records an intent on it, and that recorded intent starts
 * RelationshipActivity, so each test also checks which class the navigator targets. The tests then
 * poll the main looper until the list fills or the empty tip shows. They read the toolbar's text
 * and the rows' fields, with the same bound of 250 rounds of 20 ms.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A live host's fans and follows, opened by the live module's navigator from the running home,
 * from the stand-in's stub-server/live/relations.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationshipActivityTest {

    @Test
    public void theFansOfTheHostAreListed() throws Exception {
        RelationshipActivity page = open("fans", "80012");
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("粉丝"));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.user_relationship_list);
        // Ends after 250 rounds even if fewer than two users arrived; a timeout then shows up as a
        // wrong count in the assertion below rather than as a hang.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 2; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is measured at exactly 480 by 2000 and laid out by hand. Without a layout pass
        // the RecyclerView creates no child rows, and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals("价值投资小白", text(list.getChildAt(0), R.id.user_relation_name));
        assertEquals("每天看早盘", text(list.getChildAt(0), R.id.user_relation_intro));
        assertEquals("老股民", text(list.getChildAt(1), R.id.user_relation_name));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.user_relation_intro).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.no_content_tipText).getVisibility());
    }

    @Test
    public void aUserFollowingNobodyGetsTheEmptyTip() throws Exception {
        RelationshipActivity page = open("follow", "80030");
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("关注"));
        TextView tip = (TextView) page.findViewById(R.id.no_content_tipText);
        // The tip turning visible is the sign that the empty answer has been handled; the list
        // itself is expected to be GONE at that point.
        for (int i = 0; i < 250 && tip.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("还没有关注任何人", tip.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.user_relationship_list).getVisibility());
    }

    /**
     * The assertion on the recorded intent fails here if openUserList starts any other page. The
     * same intent, with whatever extras the navigator put on it for type and uid, is then used to
     * build the page.
     */
    private static RelationshipActivity open(String type, String uid) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IntentNavigator.openUserList(home, type, uid);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RelationshipActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RelationshipActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of every TextView under the view, depth first, putting "|" after each one;
     * views that are neither text nor groups add nothing. For example, a toolbar whose only text
     * is a title "粉丝" gives "粉丝|", so contains() finds the title wherever it sits in the toolbar.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
