/*
 * Checks that an id passed to HomeTagHelper.dislikeTag counts as highlighted once loadTags has
 * run, while unknown, empty and null ids never do. loadTags is called repeatedly, with real sleeps
 * and main-looper idles between calls, until the highlight shows or 100 tries pass.
 */
package com.elveza.android.berlin.ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.sdk.home.request.HomeFlowRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A row tapped (marked read through the repository) shows as read once the tags are loaded; other
 * rows and blank ids do not.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTagHelperTest {

    @Test
    public void readItemsAreHighlightedAfterLoading() throws Exception {
        // nanoTime makes the id unique, so state kept from earlier runs cannot make it highlighted
        // already.
        String read = "N-read-" + System.nanoTime();
        HomeTagHelper.dislikeTag(read);
        // An empty id is marked too, and must still not be highlighted.
        HomeFlowRepository.getInstance().markItemRead("");

        final AtomicBoolean loaded = new AtomicBoolean();
        // Each try reloads the tags, sleeps 30 ms and runs posted main-thread work, up to 100
        // tries (about 3 s); the listener must have been called at least once by the end.
        for (int i = 0; i < 100 && !HomeTagHelper.isHighlighted(read); i++) {
            HomeTagHelper.loadTags(new HomeTagHelper.TagsLoadedListener() {
                @Override
                public void onTagsLoaded() {
                    loaded.set(true);
                }
            });
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(loaded.get());
        assertTrue(HomeTagHelper.isHighlighted(read));
        assertFalse(HomeTagHelper.isHighlighted("N-never-read"));
        assertFalse(HomeTagHelper.isHighlighted(""));
        assertFalse(HomeTagHelper.isHighlighted(null));
    }
}
