package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.LinearLayout;

import com.elveza.emlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The base of the pages that share through QQ (BaseQQShareActivity; its one subclass, the live
 * end page, is out of the build, so it is opened by intent here): the live pages' base frame with an
 * empty content area, and QQ's share results (requests 10103, 10104) taken without leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseQQShareActivityTest {

    @Test
    public void showsTheBaseFrameAndTakesQqShareResults() {
        BaseQQShareActivity page = Robolectric.buildActivity(BaseQQShareActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.layout_center)).getChildCount());

        page.onActivityResult(10103, -1, new Intent());
        page.onActivityResult(10104, 0, null);
        assertFalse(page.isFinishing());
    }
}
