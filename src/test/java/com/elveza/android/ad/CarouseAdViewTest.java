/*
 * Drives a carousel ad view, built on a Robolectric activity, through setData, setMaxCount,
 * registerAdInterceptor and onClose. Each test then reads back the view's visibility, the item
 * list of the pager's adapter, and the closed flag and shown count that the stub ad records. A
 * test can preset an ad as closed and later see whether the view marked it shown or closed.
 */
package com.elveza.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.AdvertAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad carousel: the interceptors pick the ads, closed ads are left out, every open ad counts
 * as shown, at most maxCount are paged (padded at both ends to loop), and closing hides the
 * carousel and marks the ad on screen closed.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouseAdViewTest {

    /**
     * Minimal ad whose key is also its log event, with an image URL built from the key; its jump
     * URL, tracking code and track info are null. markShown counts calls rather than setting a
     * flag, so a test can tell one call from several; markClosed only sets the flag that isClosed
     * reports.
     */
    static class Ad implements AdInfo {
        final String key;
        boolean closed;
        int shown;

        Ad(String key) {
            this.key = key;
        }

        @Override public String getKey() { return key; }
        @Override public String getImageUrl() { return "http://127.0.0.1/" + key + ".png"; }
        @Override public String getJumpUrl() { return null; }
        @Override public String getTrackingCode() { return null; }
        @Override public String getTrackInfo() { return null; }
        @Override public String getLogEvent() { return key; }
        @Override public boolean isClosed() { return closed; }
        @Override public void markShown() { shown++; }
        @Override public void markClosed() { closed = true; }
        @Override public String toString() { return key; }
    }

    private CarouseAdView view;

    /**
     * A fresh activity and view are built before every test, so interceptors, the max count and
     * closed state never carry over between tests.
     */
    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible, so the carousel
        // gets a live context; its layout params fix the height at 200 pixels.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CarouseAdView(activity, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
    }

    private AdvertAdapter adapter() {
        // Reaches the pager by the base module's id and casts its adapter; getItems is the list
        // actually paged, looping padding included.
        return (AdvertAdapter) ((CarouselViewPager) view.findViewById(com.elveza.android.base.R.id.pager_module)).getAdapter();
    }

    @Test
    public void closedAdsAreLeftOutAndTheRestPagedInALoop() {
        Ad a = new Ad("a");
        Ad b = new Ad("b");
        Ad c = new Ad("c");
        // b is closed before setData, so it must be left out of both the paged list and the shown
        // count.
        b.closed = true;
        view.setData(new ArrayList<AdInfo>(Arrays.<AdInfo>asList(a, b, c)));

        assertEquals(View.VISIBLE, view.getVisibility());
        // With the two open ads a and c, the list puts a copy of the last ad in front and of the
        // first at the end, giving [c, a, c, a]; the middle pair is the real order.
        assertEquals(Arrays.<AdInfo>asList(c, a, c, a), adapter().getItems());
        // Each open ad is marked shown once per setData; the closed b is never marked.
        assertEquals(1, a.shown);
        assertEquals(0, b.shown);
        assertEquals(1, c.shown);
    }

    @Test
    public void maxCountCapsWhatIsPagedButEveryOpenAdCountsAsShown() {
        Ad a = new Ad("a");
        Ad c = new Ad("c");
        // A cap of one pages only the first open ad, and a single item gets no looping padding.
        view.setMaxCount(1);
        view.setData(new ArrayList<AdInfo>(Arrays.<AdInfo>asList(a, c)));

        assertEquals(Arrays.<AdInfo>asList(a), adapter().getItems());
        assertEquals(1, a.shown);
        // c is not paged but is still counted as shown, because counting covers every open ad, not
        // only the paged ones.
        assertEquals(1, c.shown);
    }

    @Test
    public void interceptorsPickTheAds_nothingLeftOrNoListHides() {
        final Ad a = new Ad("a");
        Ad c = new Ad("c");
        // The interceptor returns a new list without any ad keyed c, so the view has to page the
        // interceptor's result rather than its input.
        view.registerAdInterceptor(new AdInterceptor<AdInfo>() {
            @Override
            public List<AdInfo> intercept(List<AdInfo> ads) {
                List<AdInfo> kept = new ArrayList<>();
                for (AdInfo ad : ads) {
                    if (!"c".equals(ad.getKey())) {
                        kept.add(ad);
                    }
                }
                return kept;
            }
        });
        view.setData(new ArrayList<AdInfo>(Arrays.<AdInfo>asList(a, c)));
        assertEquals(Arrays.<AdInfo>asList(a), adapter().getItems());
        // c was removed by the interceptor before counting, so it is not marked shown.
        assertEquals(0, c.shown);

        // With only c given, the interceptor leaves nothing, and an empty result must hide the
        // view.
        view.setData(new ArrayList<AdInfo>(Arrays.<AdInfo>asList(c)));
        assertEquals(View.GONE, view.getVisibility());

        // Visibility is set back to visible first, so the GONE after setData(null) comes from the
        // null input and not from the previous call.
        view.setVisibility(View.VISIBLE);
        view.setData(null);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void closingHidesTheCarouselAndKeepsTheAdOutNextTime() {
        Ad a = new Ad("a");
        view.setData(new ArrayList<AdInfo>(Arrays.<AdInfo>asList(a)));
        assertEquals(View.VISIBLE, view.getVisibility());

        // With one ad on screen, onClose must hide the carousel and mark that ad closed.
        view.onClose();

        assertEquals(View.GONE, view.getVisibility());
        assertTrue(a.closed);
        Ad d = new Ad("d");
        // The closed a comes back with the new d: a is dropped by its closed flag, d alone is
        // paged, and the not-GONE check shows the view comes back.
        view.setData(new ArrayList<AdInfo>(Arrays.<AdInfo>asList(a, d)));
        assertEquals(Arrays.<AdInfo>asList(d), adapter().getItems());
        assertFalse(view.getVisibility() == View.GONE);
    }

    @Test
    public void closingALoopingCarouselMarksTheAdOnScreen() {
        Ad a = new Ad("a");
        Ad d = new Ad("d");
        // Two ads page as [d, a, d, a]; the assertions expect onClose to close a, the first real
        // ad, and not d, which sits at the padded position 0.
        view.setData(new ArrayList<AdInfo>(Arrays.<AdInfo>asList(a, d)));

        view.onClose();

        assertTrue(a.closed);
        assertFalse(d.closed);
    }
}
