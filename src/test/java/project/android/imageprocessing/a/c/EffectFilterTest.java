/*
 * Wires a camera source, an EffectFilter and a receiver that records every texture id passed on.
 * Frames are fed in at chosen microsecond timestamps. Any id other than CAMERA_TEXTURE means the
 * effect drew into its own texture. The tests check that MODE_ONE gives way to the camera's own
 * frames within 800 ms, while MODE_THREE is still drawing 4 s after its first frame.
 */
package project.android.imageprocessing.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import project.android.imageprocessing.input.GLImageSource;
import project.android.imageprocessing.output.TextureReceiver;

/**
 * The video effect filter plays the chosen effect for its duration, drawn into its own texture;
 * once the effect has run out, the source's frames pass through untouched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EffectFilterTest {

    /**
     * A fixed id fed in as the camera frame; the tests only compare outputs with it.
     */
    private static final int CAMERA_TEXTURE = 42;

    /**
     * One entry per frame the filter passes on, in order, so an index is the number of the frame.
     */
    private final List<Integer> textures = new ArrayList<>();

    private EffectFilter chain(int effect, GLImageSource camera) {
        EffectFilter filter = new EffectFilter(effect);
        // The 720x1280 render size is what the filter is later expected to report as its own
        // width.
        camera.setRenderSize(720, 1280);
        camera.addTarget(filter);
        filter.addTarget(new TextureReceiver() {
            @Override public void newTextureReady(int texture, GLImageSource source, boolean needsDraw, long timeUs) {
                textures.add(texture);
            }
            @Override public int nextAvalibleTextureIndices() { return 0; }
            @Override public void registerTextureIndices(int index, GLImageSource totalSource) { }
            @Override public void unregisterTextureIndices(int index) { }
        });
        return filter;
    }

    @Test
    public void theZoomFadePlaysForItsDurationThenTheCameraPassesThrough() {
        GLImageSource camera = new GLImageSource() { };
        EffectFilter filter = chain(EffectFilter.MODE_ONE, camera);

        // Timestamps are in microseconds, so this first frame sits at 1 s and the effect's time is
        // measured from here.
        filter.newTextureReady(CAMERA_TEXTURE, camera, true, 1_000_000L);
        assertTrue(filter.activeEffect instanceof ZoomAlphaFilter);
        assertNotEquals("while the effect plays, its own drawing goes on", CAMERA_TEXTURE, (int) textures.get(0));

        filter.newTextureReady(CAMERA_TEXTURE, camera, true, 1_400_000L);
        // The second and third frames come 400 ms and 800 ms after the first; the third is
        // expected to carry the camera's own id.
        filter.newTextureReady(CAMERA_TEXTURE, camera, true, 1_800_000L);
        assertEquals("300 ms later the camera frame passes through", CAMERA_TEXTURE, (int) textures.get(2));
        assertEquals(720, filter.getWidth());
    }

    @Test
    public void theTrailEffectNeverRunsOut() {
        GLImageSource camera = new GLImageSource() { };
        EffectFilter filter = chain(EffectFilter.MODE_THREE, camera);

        // Five frames one second apart, covering 0 to 4 s after the first.
        for (long t = 0; t < 5; t++) {
            filter.newTextureReady(CAMERA_TEXTURE, camera, true, 1_000_000L + t * 1_000_000L);
        }

        assertTrue(filter.activeEffect instanceof FrameTrailFilter);
        // One output per input frame, with no frame dropped or doubled while the effect runs.
        assertEquals(5, textures.size());
        for (int texture : textures) {
            assertNotEquals(CAMERA_TEXTURE, texture);
        }
    }
}
