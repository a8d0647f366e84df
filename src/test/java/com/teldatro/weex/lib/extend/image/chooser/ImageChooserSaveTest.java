/*
 * Calls ImageChooser.saveImage with a JSON argument and collects each Map the callback receives.
 * The first test writes five bytes to a cache file and saves it, waiting for the answer. It then
 * expects code 0, identical bytes under the same file name in LocalFileHelper.getImageSaveDir(),
 * and a media-scanner broadcast for the saved path. The second test passes JSON without "filePath"
 * and expects code 1 at once.
 */
package com.teldatro.weex.lib.extend.image.chooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.util.LocalFileHelper;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A page saves an image into the album: the file is copied there and the gallery is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageChooserSaveTest {

    /**
     * Answers in arrival order; each is cast to a Map, so an answer of another type would fail the
     * test with a ClassCastException.
     */
    private final List<Map<?, ?>> answers = new ArrayList<>();
    /**
     * Both ways of answering record the data, so the count of answers covers either one.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add((Map<?, ?>) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add((Map<?, ?>) data);
        }
    };
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // AppContext gets the application before any helper that reads it runs.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Write permission is granted before any test, so it is already held when saveImage runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, and stops at the first answer. Sleeping
     * lets work on other threads progress, and idling the main looper delivers anything posted to
     * it.
     */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aLocalImageIsCopiedIntoTheAlbumAndScanned() throws Exception {
        File src = new File(activity.getCacheDir(), "nav-chart.png");
        byte[] bytes = {1, 2, 3, 4, 5};
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(bytes);
        }
        // The file path is placed in the JSON string by concatenation.
        ImageChooser.getInstance().saveImage(activity, "{\"filePath\":\"" + src.getPath() + "\"}", callback);
        awaitAnswer();

        // Exactly one answer: a second one would mean the callback fired twice.
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).get("code"));
        // The save directory is joined to the name without a separator, so it is expected to end
        // with one.
        File saved = new File(LocalFileHelper.getImageSaveDir() + "nav-chart.png");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        boolean scanned = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The |= keeps the flag true once any broadcast matches both the scan action and the
            // saved path.
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && saved.getPath().equals(i.getData().getPath());
        }
        assertTrue(scanned);
    }

    @Test
    public void withoutAFilePathNothingIsSaved() {
        ImageChooser.getInstance().saveImage(activity, "{\"url\":\"x\"}", callback);
        // No wait here: the code-1 answer must already be present, or get(0) throws.
        assertEquals(1, answers.get(0).get("code"));
    }
}
