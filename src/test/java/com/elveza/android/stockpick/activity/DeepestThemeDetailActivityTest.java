/*
 * Checks DeepestThemeDetailActivity through its real lifecycle. Each test calls open, which packs
 * the three theme extras into an Intent and drives the activity through setup. The test then reads
 * the subtitle view, the WebView inside the H5 view, or the finishing flag. AppContext is
 * initialised before each test because the screen runs against the application context.
 */
package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
 * The deepest-theme detail screen, opened with the extras that the stock module's
 * "deepesttheme" route gives it: the theme's detail page for its id, the parent theme named under
 * the title; without an id it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepestThemeDetailActivityTest {

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsTheDetailPageOfTheTheme() {
        DeepestThemeDetailActivity activity = open("T1024", "锂电池", "新能源");
        assertFalse(activity.isFinishing());
        TextView subtitle = (TextView) activity.findViewById(R.id.tv_h5_subtitle);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("所属主题：新能源", String.valueOf(subtitle.getText()));
        WebView webView = ((CFTH5View) activity.findViewById(R.id.wv_h5_page)).getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        // Only the prefix is fixed: the configured detail URL followed directly by the theme id
        // and the start of a colour parameter. The colour value after it can change without
        // failing the test.
        assertTrue(url, url.startsWith(ThematicInvestmentConfig.detailH5Url.get() + "T1024&color="));
    }

    @Test
    public void withoutAThemeIdItCloses() {
        // A null id extra is read back as no id, and the screen finishes while it is being set up,
        // so isFinishing is already true when get returns.
        assertTrue(open(null, "锂电池", null).isFinishing());
    }

    private static DeepestThemeDetailActivity open(String id, String name, String parent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeepestThemeDetailActivity.class);
        intent.putExtra("theme_id", id);
        intent.putExtra("theme_name", name);
        intent.putExtra("parent_theme_name", parent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup runs create, start, post-create, resume and visible in order. By the time get
        // returns, the screen has read its extras and has either loaded its page or finished.
        return Robolectric.buildActivity(DeepestThemeDetailActivity.class, intent).setup().get();
    }
}
