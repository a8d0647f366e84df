package com.elveza.android.gubainfo.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A guba fragment knows its activity once attached, and hears when it comes into view and leaves
 * it: on resume and pause, and when it is shown or hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class CountingFragment extends BaseFragment {
        int resumed;
        int paused;

        @Override
        public void onCustomResumed() {
            resumed++;
        }

        @Override
        public void onCustomPaused() {
            paused++;
        }
    }

    @Test
    public void viewChangesAreReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        assertSame(activity, fragment.mActivity);
        assertEquals(1, fragment.resumed);

        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertEquals(1, fragment.paused);
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals(2, fragment.resumed);
    }
}
