/*
 * Opens the image viewer by its class-name string, with the extras imageUrls, titles and pos. It
 * then checks which page the pager starts on, the "current/total" index label, the caption, what
 * happens to a start index past the end, and a tap that closes the viewer. setUp hands the test
 * application to AppContext before every test. The open helper sets the component by name and
 * builds the activity.
 */
package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The image viewer, opened by its name (as a post's pictures, a timeline's picture and the web
 * pages open it) with the images, the one to show first and their captions.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsImageViewerActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so each viewer is created after AppContext has been given the
        // application.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static NewsImageViewerActivity open(Intent intent) {
        // The class is named by a string rather than a class literal, so the viewer is opened the
        // way the other screens open it.
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.news.activity.NewsImageViewerActivity");
        return (NewsImageViewerActivity) Robolectric.buildActivity(NewsImageViewerActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnThePictureAskedForAndCountsThePages() {
        Intent intent = new Intent();
        // Three images with three captions, the last of which is empty.
        intent.putExtra("imageUrls", new String[]{"http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg"});
        intent.putExtra("titles", new String[]{"一", "二", ""});
        // pos is zero-based: 1 selects the second page, and the index label shows "2/3".
        intent.putExtra("pos", 1);
        NewsImageViewerActivity viewer = open(intent);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.news_image_pager);
        TextView index = (TextView) viewer.findViewById(R.id.news_image_index);
        TextView title = (TextView) viewer.findViewById(R.id.news_image_title);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        assertEquals("二", title.getText().toString());

        // Passing false for smooth scrolling switches the page at once. The looper is then idled
        // so that the page-change handling updates the label and the caption.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", index.getText().toString());
        // An empty caption hides the caption view rather than showing blank text.
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    public void aStartPastTheLastPictureShowsTheLastAndATapCloses() {
        Intent intent = new Intent();
        intent.putExtra("imageUrls", new String[]{"http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"});
        // There are two images and pos is 5. The viewer clamps to the last index, 1, so the label
        // reads "2/2".
        intent.putExtra("pos", 5);
        NewsImageViewerActivity viewer = open(intent);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.news_image_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.news_image_index)).getText().toString());
        // The pager's first child is a page view, and tapping it finishes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }
}
