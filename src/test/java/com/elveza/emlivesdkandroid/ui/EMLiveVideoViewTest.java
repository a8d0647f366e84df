/*
 * Each check uses a fresh view per render type. boundAndShown sets the type, binds an anonymous
 * GLImageSource and fires onViewCreated, then returns the source once its only target is the
 * render view. The test then fires onSurfaceDestroyed and reads the target list.
 */
package com.elveza.emlivesdkandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import project.android.imageprocessing.input.GLImageSource;

/**
 * The pre-play video view attaches a bound source once its surface is created; when the surface
 * goes away only the texture render view is detached from it, the surface render view stays.
 */
@RunWith(RobolectricTestRunner.class)
public class EMLiveVideoViewTest {

    /**
     * This set-up is shared by both render types and asserts the bind-then-create order itself, so
     * each caller starts from a source whose only target is the render view.
     */
    private GLImageSource boundAndShown(EMLiveVideoView view, int displayType) {
        view.setDisplayType(displayType);
        GLImageSource source = new GLImageSource() { };
        view.bindSource(source);
        assertTrue(source.getTargets().isEmpty());
        view.onViewCreated(320, 240);
        assertEquals(1, source.getTargets().size());
        assertSame(view.getChildAt(0), source.getTargets().get(0));
        return source;
    }

    @Test
    public void onlyTheTextureViewIsDetachedWhenItsSurfaceGoes() {
        EMLiveVideoView textureView = new EMLiveVideoView(RuntimeEnvironment.getApplication());
        // Display type 3 yields a TextureRenderView and type 2 a SurfaceRenderView, as the
        // instanceof checks confirm.
        GLImageSource textureSource = boundAndShown(textureView, 3);
        assertTrue(textureView.getChildAt(0) instanceof TextureRenderView);
        textureView.onSurfaceDestroyed();
        assertTrue(textureSource.getTargets().isEmpty());

        EMLiveVideoView surfaceView = new EMLiveVideoView(RuntimeEnvironment.getApplication());
        GLImageSource surfaceSource = boundAndShown(surfaceView, 2);
        assertTrue(surfaceView.getChildAt(0) instanceof SurfaceRenderView);
        surfaceView.onSurfaceDestroyed();
        assertEquals(1, surfaceSource.getTargets().size());
    }
}
