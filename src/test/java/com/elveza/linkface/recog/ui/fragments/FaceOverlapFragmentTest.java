package com.elveza.linkface.recog.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The face scan's camera page: the preview surface fills the page with the overlay drawn above
 * it, and the page can be removed again with the camera released.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceOverlapFragmentTest {

    @Test
    public void showsThePreviewUnderTheOverlay() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FaceOverlapFragment page = new FaceOverlapFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ViewGroup root = (ViewGroup) page.getView();
        assertEquals(2, root.getChildCount());
        assertTrue("the camera preview comes first", root.getChildAt(0) instanceof SurfaceView);

        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(null, page.camera);
    }
}
