/*
 * Follows a news article from a home-page row to the detail screen: the click's started intent is
 * captured, the detail activity is built from it, and the test waits until its content arrives. It
 * then checks the title, the source line, the HTML given to the WebView, and a font-size step. A
 * second test gives an unknown id and waits for the failure text. Each asynchronous step is
 * awaited with the same loop, bounded at 100 rounds of 50 ms, of sleeping and then idling the main
 * looper.
 */
package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.helper.FontSizeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A news row of the home page opens the news detail page through NewsModule's "detail" page; the
 * page shows the article that the servers' stand-in serves (stub-server/news/contents.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /**
     * The same title is used both to find the row on the home page and to check the detail
     * heading, which ties the two screens together.
     */
    private static final String TITLE = "央行开展逆回购操作 市场流动性保持合理充裕";

    @Test
    public void aNewsRowOfTheHomeOpensItsArticle() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs pending main-thread work before the content fragment is looked up in the home
        // container.
        ShadowLooper.idleMainLooper();
        Fragment page = home.getSupportFragmentManager().findFragmentById(com.elveza.android.berlin.R.id.home_content);
        RecyclerView list = (RecyclerView) page.getView().findViewById(com.elveza.android.berlin.R.id.ptr_recycler);
        View row = null;
        for (int waited = 0; waited < 100 && row == null; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // The list is measured exactly 480 by 20000 and laid out by hand on every round so
            // that it creates child rows for rowTitled to search. The large height lets many rows
            // exist at once.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 20000);
            // A null result keeps the loop going, so a row that has not loaded yet is simply
            // retried on the next round.
            row = rowTitled(list, TITLE);
        }
        assertNotNull("the home shows the news row", row);

        row.performClick();
        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity hands that recorded intent back.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertNotNull("the row opens a page", detail);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("N0001", detail.getStringExtra("news_id"));

        // Building the detail activity from the captured intent gives it exactly the extras that
        // the row click put there.
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        // getContent() stays null until the article response has been applied.
        for (int waited = 0; waited < 100 && activity.getContent() == null; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("the article came", activity.getContent());
        assertEquals(TITLE, ((TextView) activity.findViewById(R.id.news_detail_title)).getText().toString());
        // The source line is the publish time, two spaces, and then the source name.
        assertEquals("2025-12-14 08:00:00  示例财经", ((TextView) activity.findViewById(R.id.news_detail_source)).getText().toString());
        // The state view that shows loading or failure text is hidden once the article has
        // arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.news_detail_state).getVisibility());
        // The body WebView is the first child of the body FrameLayout rather than a view with its
        // own id.
        WebView body = (WebView) ((FrameLayout) activity.findViewById(R.id.news_detail_body)).getChildAt(0);
        // The shadow keeps the data from the last loadDataWithBaseURL call, which is the full HTML
        // page.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        // Passing html as the message prints the whole page if the check fails. The starting size
        // is 1.7rem.
        assertTrue(html, html.contains("央行今日开展逆回购操作") && html.contains("font-size:1.7rem"));

        // a pinch out steps the saved article size up one level and shows the body at that size
        activity.changeFontSize(1);
        assertEquals(3, FontSizeHelper.getSavedFontSize());
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("font-size:1.8rem"));
    }

    @Test
    public void anUnknownArticleShowsTheFailure() throws Exception {
        // The intent has no component, because buildActivity supplies the class.
        Intent intent = new Intent().putExtra("news_id", "NONE").putExtra("news_type", "1");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        TextView state = (TextView) activity.findViewById(R.id.news_detail_state);
        String failed = activity.getString(R.string.news_load_failed);
        for (int waited = 0; waited < 100 && !failed.equals(state.getText().toString()); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(failed, state.getText().toString());
        assertEquals(View.VISIBLE, state.getVisibility());
    }

    /**
     * Searches only the children that are currently laid out, so the caller must measure and lay
     * out the list first. The instanceof check skips rows that have no news_title TextView, where
     * findViewById returns null. A prefix match is enough for a row to count, and null means no
     * row matched.
     */
    private static View rowTitled(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(com.elveza.android.berlin.R.id.news_title);
            if (t instanceof TextView && ((TextView) t).getText().toString().startsWith(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
