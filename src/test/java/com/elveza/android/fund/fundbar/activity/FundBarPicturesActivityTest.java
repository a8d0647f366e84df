/*
 * Drives the picture viewer through the extras its caller uses, a list of picture URLs and a start
 * index, and checks the page label, the pager and closing on a tap. open applies an AppCompat
 * theme before setup so the layout can inflate.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The fund bar's picture viewer as a post's picture opens it (FundBarItemView: the pictures as
 * "fundbar_pics"): the page label counts from one and follows the pager; a tap on a picture
 * closes the viewer; without pictures the viewer shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarPicturesActivityTest {

    private static FundBarPicturesActivity open(ArrayList<String> pictures, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBarPicturesActivity.class)
                .putExtra("fundbar_pics", pictures).putExtra("fundbar_position_pics", position);
        ActivityController<FundBarPicturesActivity> controller = Robolectric.buildActivity(FundBarPicturesActivity.class, intent);
        // The theme has to be set before setup runs onCreate, so the AppCompat theme is already in
        // place when the layout inflates.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void thePageLabelFollowsThePagerAndATapCloses() throws Exception {
        // The picture URLs are built on the base URL of the shared StubServer.
        String base = StubServer.shared().baseUrl();
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(base + "/data/fundbar-a.png");
        pictures.add(base + "/data/fundbar-b.png");
        pictures.add(base + "/data/fundbar-c.png");
        FundBarPicturesActivity page = open(pictures, 1);

        TextView label = (TextView) page.findViewById(R.id.pages);
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
        // A start index of 1 among three pictures reads 2/3: the label shows the index plus one
        // over the count.
        assertEquals("2/3", label.getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        // Selecting 1 again changes nothing because the pager is already there; moving to 2 makes
        // the label 3/3.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals("3/3", label.getText().toString());

        // A click on the pager's first child view finishes the activity.
        pager.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutPicturesNothingIsShown() {
        FundBarPicturesActivity page = open(new ArrayList<String>(), 0);
        // With an empty list and index 0, the page label is not in the view hierarchy at all, so
        // the lookup returns null.
        assertNull(page.findViewById(R.id.pages));
    }
}
