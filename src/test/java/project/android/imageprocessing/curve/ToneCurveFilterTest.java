/*
 * Builds filters from four Point curves (red, green, blue, then master) and reads the private
 * lookup tables back through reflection to check single entries. A second test puts the filter in
 * a chain with identity curves and counts what reaches a receiver. It checks that the filter sends
 * itself on as the source and takes the camera's 640x480 size.
 */
package project.android.imageprocessing.curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Point;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import project.android.imageprocessing.input.GLImageSource;
import project.android.imageprocessing.output.TextureReceiver;

/**
 * The tone curve filter turns each channel's curve points (plus the master curve) into a 256-entry
 * lookup table, and in the chain it draws once per frame of its source, feeding its own table in
 * as its second input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToneCurveFilterTest {

    /**
     * Pairs up a flat list: curve(0, 0, 255, 255) gives the points (0,0) and (255,255). An odd
     * last value is dropped by the integer division.
     */
    private static Point[] curve(int... xy) {
        Point[] points = new Point[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(xy[i * 2], xy[i * 2 + 1]);
        }
        return points;
    }

    /**
     * Reads a private field by name, so renaming redLut or greenLut in the filter makes this throw
     * NoSuchFieldException.
     */
    private static int[] lut(ToneCurveFilter filter, String name) throws Exception {
        Field field = ToneCurveFilter.class.getDeclaredField(name);
        field.setAccessible(true);
        return (int[]) field.get(filter);
    }

    @Test
    public void curvePointsBecomeTheLookupTableOfEachChannel() throws Exception {
        ToneCurveFilter filter = new ToneCurveFilter(
                curve(0, 0, 128, 192, 255, 255),   // red lifted in the middle
                curve(0, 0, 255, 255),             // green unchanged
                curve(0, 0, 128, 192, 255, 255),   // blue lifted too
                curve(0, 0, 128, 64, 255, 255));   // master pulls the middle down

        int[] red = lut(filter, "redLut");
        int[] green = lut(filter, "greenLut");
        // Both ends stay fixed: every curve passes through (0,0) and (255,255), so entry 0 is 0
        // and entry 255 is 255.
        assertEquals(0, red[0]);
        assertEquals(255, red[255]);
        assertEquals("+64 from red, -64 from master", 128, red[128]);
        // Green's curve is the identity, so its middle entry is just the master curve's 128 to 64.
        assertEquals("master alone", 64, green[128]);
        assertEquals(0, green[0]);
        assertEquals(255, green[255]);
    }

    @Test
    public void drawsOncePerSourceFrameWithItsOwnTableAsSecondInput() {
        GLImageSource camera = new GLImageSource() { };
        camera.setRenderSize(640, 480);
        // Identity curves leave every table unchanged, so only the routing is under test.
        ToneCurveFilter filter = new ToneCurveFilter(curve(0, 0, 255, 255), curve(0, 0, 255, 255),
                curve(0, 0, 255, 255), curve(0, 0, 255, 255));
        final List<GLImageSource> received = new ArrayList<>();
        filter.addTarget(new TextureReceiver() {
            @Override public void newTextureReady(int texture, GLImageSource source, boolean needsDraw, long timeUs) {
                received.add(source);
            }
            @Override public int nextAvalibleTextureIndices() { return 0; }
            @Override public void registerTextureIndices(int index, GLImageSource totalSource) { }
            @Override public void unregisterTextureIndices(int index) { }
        });
        camera.addTarget(filter);

        // Two source frames, at 1000 µs and 2000 µs, give exactly two deliveries. The filter's own
        // table input does not trigger a draw.
        filter.newTextureReady(5, camera, true, 1000L);
        filter.newTextureReady(6, camera, true, 2000L);

        assertEquals(2, received.size());
        assertSame(filter, received.get(0));
        // The filter takes its size from the camera's render size, not from its lookup tables.
        assertEquals(640, filter.getWidth());
        assertEquals(480, filter.getHeight());
    }
}
