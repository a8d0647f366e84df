/*
 * Builds small graphs with addTarget and pushes frames in by calling newTextureReady directly. A
 * Sink at the end records which source each frame arrives from and its size. The size is packed
 * into one int as width*10000+height, so 640x480 becomes 6400480 and a single assertEquals
 * compares both numbers.
 */
package project.android.avimageprocessing.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.output.TextureOutput;

/**
 * How textures travel through the filter graph the live graph managers build: a filter takes
 * only the source it was added to, a mix filter draws on its first input only, and a chain hands
 * its last filter's frame on as its own. (GL calls draw nothing here; the routing is real.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterRoutingTest {

    /** A source that stands for an upstream stage of the given size. */
    private static class Upstream extends SingleSourceFilter {
        /**
         * The size set here is the one downstream filters are expected to take on and report to
         * the sink.
         */
        Upstream(int width, int height) {
            setSize(width, height);
        }
    }

    /** Records what reaches it, like a view or encoder at the end of the chain. */
    private static class Sink implements TextureOutput {
        /**
         * sources and sizes grow together, one entry per delivered frame, so the same index refers
         * to the same frame in both lists.
         */
        final List<RenderSource> sources = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();

        /**
         * The sink hands out no real slots and ignores registration, so any accept or refuse
         * decision in these tests comes from the filters.
         */
        @Override public int nextAvalibleTextureIndices() { return 0; }
        @Override public void registerTextureIndices(int position, RenderSource source) { }
        @Override public void unregisterTextureIndices(int position) { }
        @Override public void newTextureReady(int position, RenderSource source, boolean newData, long timestamp) {
            sources.add(source);
            // Packing needs a height below 10000: 720x1280 becomes 7201280, and a height of 10000
            // or more would spill into the width digits.
            sizes.add(source.getWidth() * 10000 + source.getHeight());
        }
    }

    @Test
    public void aFilterTakesOnlyItsOwnSourceAndPassesTheFrameOnWithTheSourceSize() {
        Upstream camera = new Upstream(640, 480);
        Upstream other = new Upstream(320, 240);
        SingleSourceFilter beauty = new SingleSourceFilter();
        Sink view = new Sink();
        // Adding beauty as camera's target is what registers camera as beauty's only accepted
        // source.
        camera.addTarget(beauty);
        beauty.addTarget(view);

        try {
            // other was never wired to beauty, so the frame must be refused with a
            // RuntimeException before anything reaches the view.
            beauty.newTextureReady(7, other, true, 1L);
            fail("a texture from a source the filter was not added to must be refused");
        } catch (RuntimeException expected) {
            assertTrue(view.sources.isEmpty());
        }

        beauty.newTextureReady(7, camera, true, 2L);
        assertEquals(1, view.sources.size());
        assertSame(beauty, view.sources.get(0));
        // The forwarded size is camera's 640x480, because beauty has no size of its own.
        assertEquals(640 * 10000 + 480, (int) view.sizes.get(0));

        // Removing the target drops the registration, so the same camera is refused afterwards.
        camera.removeTarget(beauty);
        try {
            beauty.newTextureReady(7, camera, true, 3L);
            fail("after removeTarget the old source is no longer taken");
        } catch (RuntimeException expected) {
            assertEquals(1, view.sources.size());
        }
    }

    @Test
    public void aMixFilterDrawsWhenItsFirstInputDeliversAndKeepsTheSecondForThatDraw() {
        Upstream camera = new Upstream(720, 1280);
        Upstream sticker = new Upstream(100, 100);
        MixFilter mix = new MixFilter();
        Sink view = new Sink();
        camera.addTarget(mix);
        sticker.addTarget(mix);
        mix.addTarget(view);

        // sticker is the second input added, and its frame alone must not trigger a draw.
        mix.newTextureReady(11, sticker, true, 1L);
        assertTrue("the second input alone draws nothing", view.sources.isEmpty());
        // The texture sticker delivered is read back through the package-visible textures array,
        // at index 0.
        assertEquals(11, mix.textures[0]);

        // The first input's frame triggers the single draw, and the output takes camera's 720x1280
        // size, not sticker's 100x100.
        mix.newTextureReady(5, camera, true, 2L);
        assertEquals(1, view.sources.size());
        assertEquals(720 * 10000 + 1280, (int) view.sizes.get(0));
    }

    @Test
    public void aChainPassesItsTerminalFiltersFrameOnAsItsOwn() {
        final SingleSourceFilter first = new SingleSourceFilter();
        final SingleSourceFilter last = new SingleSourceFilter();
        first.addTarget(last);
        // The instance initializer sets up first and last as the chain's ends and points last back
        // at the chain. Without last.addTarget(this), the terminal's frame would never leave
        // through the chain.
        ChainFilter chain = new ChainFilter() {
            {
                registerInitialFilter(first);
                registerTerminalFilter(last);
                last.addTarget(this);
            }
        };
        Upstream camera = new Upstream(480, 640);
        Sink view = new Sink();
        camera.addTarget(chain);
        chain.addTarget(view);

        // The chain hands the frame to first; it then goes to last, back to the chain, and on to
        // the view.
        chain.newTextureReady(3, camera, true, 9L);

        assertEquals(1, view.sources.size());
        assertSame("the frame leaves through the chain, not its inner filter", chain, view.sources.get(0));
        // The 480x640 size passes through both inner filters unchanged.
        assertEquals(480 * 10000 + 640, (int) view.sizes.get(0));
    }
}
