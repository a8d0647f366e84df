/*
 * Registers TrackFragmentLifecycleCallBacks on a FragmentActivity's fragment manager and checks
 * which fragment trackVisibleFragments takes as the current page. The page tag is looked up in the
 * map given to setPageTags under the activity and fragment class names joined; if no entry exists,
 * the joined name itself is the tag. The page that was current before becomes the refer page in
 * the Tracker singleton.
 */
package com.elveza.android.lib.tracking.callback;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.lib.tracking.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackFragmentLifecycleCallBacksTest {

    /**
     * Public and static so the fragment manager can recreate them; their simple names form part of
     * the fallback page tag.
     */
    public static class PageOne extends Fragment {
    }

    public static class PageTwo extends Fragment {
    }

    @Test
    public void visibleFragmentBecomesThePageAndThePageBeforeItTheRefer() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        TrackFragmentLifecycleCallBacks callbacks = new TrackFragmentLifecycleCallBacks();
        HashMap<String, String> tags = new HashMap<>();
        // Only PageTwo gets a custom tag, so the two steps cover both the mapped case and the
        // fallback case.
        tags.put("FragmentActivityPageTwo", "page.two");
        callbacks.setPageTags(tags);
        // true registers the callbacks for child fragments as well.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, true);

        PageOne one = new PageOne();
        // commitNow applies the transaction before returning, so the fragment is attached when
        // visibility is checked.
        activity.getSupportFragmentManager().beginTransaction().add(one, "one").commitNow();
        callbacks.trackVisibleFragments(activity);
        // No custom tag: the activity and fragment names joined are the page tag.
        assertEquals("FragmentActivityPageOne", Tracker.getInstance().getCurrentPage());
        assertEquals(one, callbacks.getCurrentFragment());

        // Hiding PageOne first leaves PageTwo as the only visible fragment.
        activity.getSupportFragmentManager().beginTransaction().hide(one).commitNow();
        PageTwo two = new PageTwo();
        activity.getSupportFragmentManager().beginTransaction().add(two, "two").commitNow();
        callbacks.trackVisibleFragments(activity);
        assertEquals("page.two", Tracker.getInstance().getCurrentPage());
        // The refer page is the tag that was current before, here the fallback name.
        assertEquals("FragmentActivityPageOne", Tracker.getInstance().getReferPage());
        assertEquals(two, callbacks.getCurrentFragment());
    }
}
