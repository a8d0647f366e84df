/*
 * Checks ImageLoader2's two read paths on one URL. A cacheOnly call made before any load leaves
 * the view empty. A normal call decodes the PNG already written at the place DiskFileCache gives
 * for that URL. A later cacheOnly call then finds that bitmap in memory. All three calls share one
 * loader, so their order matters, and clearCache runs only after every assertion.
 */
package com.elveza.android.fund.util.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The loader reads an image from its disk cache, shows it, and keeps it in memory; with cacheOnly
 * a miss in memory leaves the view as it was and starts no load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoader2Test {

    @Test
    public void aCachedImageIsShownAndThenServedFromMemory() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:1/fund/logo.png";
        // The PNG is written before the loader is built, so the normal load below finds it on disk
        // and needs no network.
        FileOutputStream out = new FileOutputStream(new DiskFileCache(activity).getFile(url));
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageLoader2 loader = new ImageLoader2(activity);

        ImageView fromMemory = new ImageView(activity);
        loader.displayImage(url, fromMemory, true);
        // Nothing has been decoded yet, so a memory-only lookup has nothing to show.
        assertNull(fromMemory.getDrawable());

        ImageView view = new ImageView(activity);
        loader.displayImage(url, view, false);
        // Each pass sleeps 50 ms and then runs the work queued on the main looper, so the wait is
        // capped near 5 seconds (100 × 50 ms). A timeout is reported by the assertion after the
        // loop.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());

        loader.displayImage(url, fromMemory, true);
        // The cast expects the loader to set a BitmapDrawable. The view that stayed empty at the
        // start now shows the bitmap kept from the normal load.
        assertNotNull(((BitmapDrawable) fromMemory.getDrawable()).getBitmap());
        loader.clearCache();
    }
}
