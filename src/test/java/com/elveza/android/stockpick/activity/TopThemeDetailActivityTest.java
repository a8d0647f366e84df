/*
 * Follows TopThemeDetailActivity through two stages. After setup, only the detail WebView has a
 * URL, and both the hot-discussion container and the news block are GONE. The test then calls the
 * WebViewClient's onPageFinished itself, which starts the article and news requests. It polls the
 * main looper until both blocks turn VISIBLE and then checks what each one shows.
 */
package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.config.ThematicInvestmentConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The top-theme detail screen, opened with the extra of the stock module's "toptheme" route: it
 * shows the theme's detail page from the theme server's stand-in (ThemeStub), and once that page
 * has loaded it asks the stand-in for the theme's news and hot-discussion articles and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class TopThemeDetailActivityTest {

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheHotDiscussionOfTheThemeAfterItsPageLoaded() throws Exception {
        TopThemeDetailActivity activity = open("T2001");
        assertFalse(activity.isFinishing());
        WebView detail = ((CFTH5View) activity.findViewById(R.id.wv_theme_detail)).getWebView();
        String url = shadowOf(detail).getLastLoadedUrl();
        // Only the configured URL, the theme id and the start of the colour parameter are fixed;
        // the colour value is left unchecked.
        assertTrue(url, url.startsWith(ThematicInvestmentConfig.detailH5Url.get() + "T2001&color="));
        View hotDiscuss = activity.findViewById(R.id.screen_container);
        assertEquals(View.GONE, hotDiscuss.getVisibility());
        View news = activity.findViewById(R.id.layout_relevant_news);
        assertEquals(View.GONE, news.getVisibility());

        // The shadow WebView does not run its client's callbacks on its own. Calling
        // onPageFinished with the loaded URL is what moves the screen on to the second stage.
        shadowOf(detail).getWebViewClient().onPageFinished(detail, url);
        // Up to 250 passes of 20 ms, stopping once both blocks are visible. A timeout shows up in
        // the visibility assertions that follow.
        for (int i = 0; i < 250 && (hotDiscuss.getVisibility() != View.VISIBLE || news.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, hotDiscuss.getVisibility());
        // T2001 has two discussion article lists in theme/articles.txt.
        String discussUrl = shadowOf(((CFTH5View) activity.findViewById(R.id.wv_hot_discuss)).getWebView()).getLastLoadedUrl();
        // The hot-discussion page URL is the configured URL, then the article list ids joined with
        // a comma, then a theme parameter.
        assertTrue(discussUrl, discussUrl.startsWith(ThematicInvestmentConfig.hotDiscussH5Url.get() + "88201,88202?theme="));

        // The theme's news (theme/news.txt has three for T2001), newest first, with its stock.
        RecyclerView newsList = (RecyclerView) activity.findViewById(R.id.rv_relevant_news);
        assertEquals(View.VISIBLE, news.getVisibility());
        // The adapter already holds all three items, but holders exist only after a layout pass,
        // which is why measure and layout come before findViewHolderForAdapterPosition.
        assertEquals(3, newsList.getAdapter().getItemCount());
        newsList.measure(0, 0);
        newsList.layout(0, 0, 480, 2000);
        // Position 0 holds the newest item.
        View first = newsList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Edge AI chip orders double in Q4", String.valueOf(((TextView) first.findViewById(R.id.tv_title)).getText()));
        assertEquals("Cambricon", String.valueOf(((TextView) first.findViewById(R.id.tv_stock_name)).getText()));
    }

    @Test
    public void withoutAThemeIdItCloses() {
        // An id made only of a space is handled like a missing one, and the screen finishes during
        // setup.
        assertTrue(open(" ").isFinishing());
    }

    private static TopThemeDetailActivity open(String themeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopThemeDetailActivity.class);
        intent.putExtra("theme_id", themeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(TopThemeDetailActivity.class, intent).setup().get();
    }
}
