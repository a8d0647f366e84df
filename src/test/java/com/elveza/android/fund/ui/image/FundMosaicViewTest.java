/*
 * Drives a mosaic view directly, without layout or touch events. A 64 by 48 PNG is written to the
 * cache dir and loaded as the source, cells are added by pixel coordinate, and strokes are closed
 * with endStroke. A listener records every change of the stroke count. The second test makes the
 * same calls with no source path and expects nothing to be drawn or saved.
 */
package com.elveza.android.fund.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Masking a screenshot: each stroke counts, undo takes the last one back, cells outside the image
 * are ignored, and only an image that was loaded can be saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FundMosaicViewTest {

    /**
     * Builds a small RGB image with one pixel set red and writes it as PNG into the app cache dir.
     * Every call overwrites the same file.
     */
    private File screenshot() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xFF0000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screenshot.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void strokesCountAndUndoTakesTheLastBack() throws Exception {
        FundMosaicView view = new FundMosaicView(RuntimeEnvironment.getApplication());
        final List<Integer> counts = new ArrayList<Integer>();
        view.setDrawLisener(new FundMosaicView.OnDrawListener() {
            @Override
            public void onDrawCountChanged(int size) {
                counts.add(size);
            }
        });
        File file = screenshot();
        view.setSrcPath(file.getPath());

        // (100, 100) lies outside the 64 by 48 image, so no cell is added and the count stays 0.
        view.addCell(100, 100);
        assertEquals(0, view.getDrawCount());
        // Two cells before endStroke make one stroke, and one cell makes the next, so the count
        // goes 1, then 2, then back to 1 after undo.
        view.addCell(1, 1);
        view.addCell(20, 1);
        view.endStroke();
        view.addCell(40, 30);
        view.endStroke();
        assertEquals(2, view.getDrawCount());
        view.undo();
        assertEquals(1, view.getDrawCount());

        // The listener was called once per endStroke and once per undo, in that order, with the
        // new count each time. The addCell calls did not trigger it.
        assertEquals(3, counts.size());
        assertEquals(Integer.valueOf(1), counts.get(0));
        assertEquals(Integer.valueOf(2), counts.get(1));
        assertEquals(Integer.valueOf(1), counts.get(2));

        // Saving over the source file succeeds once an image has been loaded. A null path returns
        // false.
        assertTrue(view.save(file.getPath()));
        assertFalse(view.save(null));
    }

    @Test
    public void nothingIsDrawnOrSavedWithoutAnImage() {
        FundMosaicView view = new FundMosaicView(RuntimeEnvironment.getApplication());
        // With a null source there is no image, so addCell and undo change nothing and save
        // returns false.
        view.setSrcPath(null);
        view.addCell(1, 1);
        view.undo();
        assertEquals(0, view.getDrawCount());
        assertFalse(view.save(new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.png").getPath()));
    }
}
