/*
 * Checks page-visit logging read back with NSLogFile.readPageEvent. PageEventTracker on an
 * activity and LogEventHelper inside a fragment each record a visit when a page that was resumed
 * is paused or hidden. A pause with no resume before it records nothing, and so does a pause after
 * the fragment is already hidden. An activity page is named by its simple class name, and a
 * fragment page by the activity and fragment names joined with an underscore.
 */
package com.elveza.android.logevent;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.analyse.NSLogFile;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PageEventTrackerTest {

    /**
     * Forwards its resume, pause and hidden changes to one LogEventHelper, which is how a page
     * fragment is wired in this test.
     */
    public static class PageFragment extends Fragment {
        /**
         * One helper for the fragment's whole life, so the resume and the later pause or hide
         * reach the same object.
         */
        final LogEventHelper pageEvent = new LogEventHelper(this, null);

        @Override
        public void onResume() {
            super.onResume();
            pageEvent.onPageResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            pageEvent.onPagePause();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            pageEvent.onPageHiddenChanged(hidden);
        }
    }

    @Test
    public void anActivityVisitIsLoggedAndReported() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // A one-slot array, so the anonymous listener can count its calls.
        final int[] reports = {0};
        // The listener fires once for each recorded visit, as the count of 1 after one
        // resume–pause pair shows.
        PageEventTracker tracker = new PageEventTracker(controller.get(), new PageEventTracker.TrackerListener() {
            @Override
            public void onReport() {
                reports[0]++;
            }
        });
        tracker.onPause();            // not shown yet: nothing
        tracker.onResume();
        tracker.onPause();

        JSONArray pages = NSLogFile.readPageEvent(controller.get());
        assertEquals(1, pages.length());
        assertEquals("FragmentActivity", pages.getJSONArray(0).getString(0));
        assertEquals("page", pages.getJSONArray(0).getString(1));
        assertEquals(1, reports[0]);
    }

    @Test
    public void aFragmentVisitEndsWhenItIsHidden() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        PageFragment fragment = new PageFragment();
        // Adding the fragment resumes it, which starts a visit. Hiding it then ends that visit
        // through onHiddenChanged(true).
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        controller.pause();           // already hidden: no second visit

        JSONArray pages = NSLogFile.readPageEvent(activity);
        assertEquals(1, pages.length());
        // Activity and fragment simple names joined with an underscore.
        assertEquals("FragmentActivity_PageFragment", pages.getJSONArray(0).getString(0));
    }
}
