package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.view.sliding.SlidingPlayView;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The banner page of the guba head (MyHeadViewFragment; nothing in the program shows it, so the
 * test hosts it): its banner player stands in the page, and with no banner given it stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHeadViewFragmentTest {

    @Test
    public void withoutBannersThePlayerIsHidden() {
        AppContext.init(RuntimeEnvironment.getApplication());
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MyHeadViewFragment page = new MyHeadViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        LinearLayout row = (LinearLayout) page.getView().findViewById(R.id.hots_viewpager_content);
        assertEquals(1, row.getChildCount());
        assertTrue(row.getChildAt(0) instanceof SlidingPlayView);
        assertEquals(View.GONE, row.getChildAt(0).getVisibility());
    }
}
