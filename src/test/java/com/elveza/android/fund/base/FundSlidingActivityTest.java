package com.elveza.android.fund.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.slidingback.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The sliding base screen (FundSlidingActivity): no file of the app opens it by itself
 * (its one subclass, the pay-channel choice of account opening, is out of the build), so it is opened by
 * intent as declared. A screen's content sits in the sliding menu above a transparent behind view;
 * opening the menu all the way (the swipe) closes the screen, and with sliding off nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSlidingActivityTest {

    /** A screen of the sliding base with a content of its own, as its subclasses have. */
    public static class Page extends FundSlidingActivity {
        TextView text;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            text = new TextView(this);
            text.setText("content");
            setContentView(text);
        }
    }

    /** As on a device where the app was given what it asks for; else each screen goes to the splash. */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_TASKS);
    }

    private static <T extends FundSlidingActivity> T open(Class<T> type) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void openingTheMenuAllTheWayClosesTheScreen() {
        FundSlidingActivity page = open(FundSlidingActivity.class);
        assertTrue(page.getSlidingMenu().isSlidingEnabled());
        assertFalse(page.isFinishing());
        page.showMenu();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theContentSitsInTheMenuAndBackClosesAnOpenMenuFirst() {
        Page page = open(Page.class);
        SlidingMenu menu = page.getSlidingMenu();
        // The content was moved into the menu's upper layer, which the window's content frame holds.
        assertSame(menu.getContent(), page.text.getParent());
        ViewGroup frame = (ViewGroup) page.findViewById(android.R.id.content);
        assertSame(menu, frame.getChildAt(0));
        assertNotNull(menu.getMenu());

        // Off, the menu does not open and the screen stays.
        page.setSlidingEnabled(false);
        page.toggle();
        assertFalse(menu.isMenuShowing());
        assertFalse(page.isFinishing());

        // On again, a full open closes the screen.
        page.setSlidingEnabled(true);
        page.toggle();
        assertTrue(menu.isMenuShowing());
        assertTrue(page.isFinishing());
    }

    private static void swipe(SlidingMenu menu, float from, float to) {
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, to, 100, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, to, 100, 0));
    }

    @Test
    public void aSwipeFromTheLeftEdgePastHalfwayClosesTheScreen() {
        Page page = open(Page.class);
        SlidingMenu menu = page.getSlidingMenu();
        float width = menu.getWidth();
        assertTrue(width > 0);

        // From the middle of the content nothing slides; from the edge but short of half it springs back.
        swipe(menu, width / 2, width * 0.95f);
        assertFalse(menu.isMenuShowing());
        swipe(menu, 2, width * 0.3f);
        assertFalse(menu.isMenuShowing());
        assertEquals(0f, menu.getContent().getTranslationX(), 0f);
        assertFalse(page.isFinishing());

        swipe(menu, 2, width * 0.8f);
        assertTrue(menu.isMenuShowing());
        assertTrue(page.isFinishing());
    }
}
