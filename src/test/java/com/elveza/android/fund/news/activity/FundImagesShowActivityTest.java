/*
 * Opens the picture viewer with a list of picture addresses on the shared local server and a start
 * index. The tests then check the page counter, the pager's adapter and the back path. Each test
 * builds its own page through open, which themes the activity before setup.
 */
package com.elveza.android.fund.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elveza.android.fund.news.R;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The news picture viewer as an article's picture opens it (FundNewsCommentsFragment: the
 * pictures as "images", the tapped one as "pos"): the counter counts from one and follows the
 * pager, a start past the end shows the last picture, and back closes the viewer once its exit
 * animation has run.
 */
@RunWith(RobolectricTestRunner.class)
public class FundImagesShowActivityTest {

    /**
     * A null list is passed through unchanged, and the empty-viewer test relies on this.
     */
    private static FundImagesShowActivity open(ArrayList<String> pictures, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundImagesShowActivity.class)
                .putStringArrayListExtra("images", pictures).putExtra("pos", position);
        ActivityController<FundImagesShowActivity> controller = Robolectric.buildActivity(FundImagesShowActivity.class, intent);
        // The theme goes on before setup so the AppCompat layout inflates.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Three addresses, so the counter's denominator is 3 in every check.
     */
    private static ArrayList<String> pictures() throws Exception {
        String base = StubServer.shared().baseUrl();
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(base + "/data/fundbar-a.png");
        pictures.add(base + "/data/fundbar-b.png");
        pictures.add(base + "/data/fundbar-c.png");
        return pictures;
    }

    @Test
    public void theCounterFollowsThePagerAndBackClosesAfterTheExit() throws Exception {
        FundImagesShowActivity page = open(pictures(), 0);
        TextView counter = (TextView) page.findViewById(R.id.image_show_current_nums);
        assertEquals("1/3", counter.getText().toString());
        ((ViewPager) page.findViewById(R.id.images_page)).setCurrentItem(2);
        // The assertion runs right after setCurrentItem(2) with no looper pass, so the counter
        // must change within that same call: index 2 shows as 3/3.
        assertEquals("3/3", counter.getText().toString());

        page.onBackPressed();
        // Advances the main looper clock by 100 ms ten times, one second in all, so the exit
        // animation can end and finish the page before isFinishing is checked.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutPicturesTheViewerStillOpens() {
        FundImagesShowActivity page = open(null, 0);
        // With a null list the adapter is expected to report zero pages rather than throw.
        assertEquals(0, ((ViewPager) page.findViewById(R.id.images_page)).getAdapter().getCount());
    }

    @Test
    public void aStartPastTheEndShowsTheLastPicture() throws Exception {
        FundImagesShowActivity page = open(pictures(), 5);
        // Start index 5 against three pictures is expected to show 3/3, which means the index is
        // held at the last picture.
        assertEquals("3/3", ((TextView) page.findViewById(R.id.image_show_current_nums)).getText().toString());
    }
}
