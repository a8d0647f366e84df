/*
 * Each test drives EMLiveVideoViewOld under Robolectric with a fresh view and no player. The view
 * picks a render mode, then the test checks its child views or the targets of an anonymous
 * RenderSource. The binding test calls onSurfaceTextureCreated itself in place of the surface
 * callback. The focus test runs onDestroy and then onResume before it shows the box again.
 */
package com.elveza.emlivesdkandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import project.android.avimageprocessing.input.RenderSource;

/**
 * The player's video view keeps one render view of the chosen type, and joins a bound source to it
 * only once its surface exists.
 */
@RunWith(RobolectricTestRunner.class)
public class EMLiveVideoViewOldTest {

    @Test
    public void oneRenderViewOfTheChosenTypeIsKept() {
        EMLiveVideoViewOld view = new EMLiveVideoViewOld(RuntimeEnvironment.getApplication());
        view.setDisplayType(EMLiveVideoViewOld.RENDER_MODE_FASTIMAGE_TEXTURE_VIEW);
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof FastImageTextureRenderView);

        // Switching the same view to surface mode must replace the texture render view, not add
        // one beside it, so the count stays 1.
        view.setDisplayType(EMLiveVideoViewOld.RENDER_MODE_FASTIMAGE_SURFACE_VIEW);
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof FastImageSurfaceRenderView);
    }

    @Test
    public void aBoundSourceReachesTheRenderViewOnceTheSurfaceIsCreated() {
        EMLiveVideoViewOld view = new EMLiveVideoViewOld(RuntimeEnvironment.getApplication());
        view.setDisplayType(EMLiveVideoViewOld.RENDER_MODE_FASTIMAGE_SURFACE_VIEW);
        RenderSource source = new RenderSource() { };

        // Binding before any surface exists only records the source, so its target list stays
        // empty until the creation callback.
        view.bindToFastImageSource(source);
        assertTrue(source.getTargets().isEmpty());

        view.onSurfaceTextureCreated(320, 240);
        assertEquals(1, source.getTargets().size());
        assertSame(view.getChildAt(0), source.getTargets().get(0));

        // Binding null detaches the earlier source from the render view, which empties its
        // targets.
        view.bindToFastImageSource(null);
        assertTrue(source.getTargets().isEmpty());
    }

    @Test
    public void theFocusBoxShowsAgainAfterTheViewIsDestroyedAndResumed() {
        EMLiveVideoViewOld view = new EMLiveVideoViewOld(RuntimeEnvironment.getApplication());
        view.setDisplayType(EMLiveVideoViewOld.RENDER_MODE_FASTIMAGE_SURFACE_VIEW);
        view.showTouchRect(0.5f, 0.5f);

        view.onDestroy();
        view.onResume();
        view.showTouchRect(0.5f, 0.5f);

        // The render view is child 0, so the focus box added after resume sits at index 1.
        assertEquals(2, view.getChildCount());
        assertTrue(view.getChildAt(1) instanceof EMTouchFocusView);
    }
}
