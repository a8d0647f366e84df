/*
 * Drives the fund image screens under Robolectric: picture preview, mosaic editor, share preview,
 * screenshot thumbnail and the saved page-shot share screen. Each test writes a real 64x48 PNG
 * through writeImage, builds the intent its caller would send, and opens the screen through open
 * with an AppCompat theme. It then checks what is drawn, returned, saved or started. open records
 * every screen in opened so tearDown can take them off the shared ActivityStack, and tearDown also
 * deletes the share package that one test installs. Bitmaps that may appear after open returns are
 * waited for by idling the main looper.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.activity.screenshot.FundImageEditActivity;
import com.elveza.android.activity.screenshot.FundMosaicActivity;
import com.elveza.android.activity.screenshot.FundScreenShotActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.activitystack.ActivityStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The fund pages' image screens, each opened with the intent its caller builds. */
@RunWith(RobolectricTestRunner.class)
public class FundImageScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every screen open started, so tearDown removes exactly these from the shared stack.
     */
    private final ArrayList<Activity> opened = new ArrayList<Activity>();

    /** The fund screens list themselves in the shared activity stack; take them off again. */
    @After
    public void tearDown() {
        // Removes only the screens this test opened and leaves any other entries in place.
        ActivityStack.getInstance().getActivities().removeAll(opened);
        // Runs after every test, including those that never installed the package.
        shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
    }

    /** A small checkered PNG (so mosaic cells differ from the pixels) written as a real image file. */
    private String writeImage(String dir, String name) throws Exception {
        return writeImage(new File(dir, name).getPath());
    }

    private String writeImage(String path) throws Exception {
        // The width is 64 so later checks can recognise the decoded file by a bitmap width of 64.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // (x + y) % 2 alternates, for example (0,0) black, (1,0) white, (1,1) black, so
                // every pixel differs from its neighbours and covering any cell changes the file's
                // bytes.
                img.setRGB(x, y, (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File f = new File(path);
        // Creates missing parent folders, which the page-shot test needs for its path under the
        // storage dir.
        f.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    /** The intent among those the screen started that carries this action, or null. */
    private Intent started(Activity from, String action) {
        Intent found = null;
        // Drains the whole queue of started intents, including those that do not match; if two
        // carry the action, the later one is returned.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // The theme is set on the not yet created activity because setup runs onCreate, and
        // AppCompat views need an AppCompat theme when inflated.
        c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T a = c.setup().get();
        opened.add(a);
        // Runs work posted during create and resume before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void previewFromTheChooserShowsTheTappedPictureAndTheCount() throws Exception {
        String first = writeImage(app.getCacheDir().getPath(), "a.png");
        String second = writeImage(app.getCacheDir().getPath(), "b.png");
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(first);
        pictures.add(second);
        ArrayList<String> selected = new ArrayList<String>();
        selected.add(first);
        // as FundBaseSelectImageActivity.openPreview builds it
        Intent intent = new Intent(app, FundImagePreviewActivity.class);
        intent.putExtra("callbackActivity", "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity");
        intent.putExtra("maxSelect", 3);
        intent.putExtra("preSelectCount", 0);
        intent.putExtra("picselectdirtag", (String) null);
        intent.putExtra("repeatedSelect", false);
        intent.putExtra("compressNeeded", false);
        intent.putExtra("compressSize", 1080);
        intent.putStringArrayListExtra("picture", pictures);
        // Position 1 is the second picture, so the pager must open on item 1.
        intent.putExtra("position", 1);
        intent.putStringArrayListExtra("selected", selected);
        FundImagePreviewActivity preview = open(FundImagePreviewActivity.class, intent);

        ViewPager pager = (ViewPager) preview.findViewById(R.id.f_change_card_images_container);
        assertEquals(1, pager.getCurrentItem());
        // The count is the one path in selected over maxSelect 3.
        assertEquals("(1/3)完成", ((TextView) preview.findViewById(R.id.f_change_card_btn_upload)).getText().toString());
        Drawable shown = null;
        // Polls up to 100 times at 20 ms, about two seconds, idling the looper each time, until
        // some pager child holds a BitmapDrawable, since the picture may be set after open
        // returns.
        for (int i = 0; i < 100 && !(shown instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                Drawable d = ((ImageView) pager.getChildAt(c)).getDrawable();
                if (d instanceof BitmapDrawable) {
                    shown = d;
                }
            }
        }
        // A width of 64 shows the written file itself was decoded at full size.
        assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());
    }

    @Test
    public void previewOfPicturesDeletedMeanwhileOpensEmpty() throws Exception {
        ArrayList<String> pictures = new ArrayList<String>();
        // The file is never written, so it stands for a picture deleted after it was listed.
        pictures.add(new File(app.getCacheDir(), "deleted.png").getAbsolutePath());
        Intent intent = new Intent(app, FundImagePreviewActivity.class);
        intent.putStringArrayListExtra("picture", pictures);
        FundImagePreviewActivity preview = open(FundImagePreviewActivity.class, intent);

        // With no existing file, the pager has no page views at all.
        assertEquals(0, ((ViewPager) preview.findViewById(R.id.f_change_card_images_container)).getChildCount());
    }

    @Test
    public void mosaicCoversTheTouchedCellAndSavesOverTheScreenshot() throws Exception {
        String shot = writeImage(app.getCacheDir().getPath(), "shot.png");
        // The bytes are kept so the save can be shown to overwrite the same file.
        byte[] before = java.nio.file.Files.readAllBytes(new File(shot).toPath());
        // as FundImageEditActivity's mosaic button builds it
        Intent intent = new Intent(app, FundMosaicActivity.class);
        intent.putExtra("screenshot", shot);
        FundMosaicActivity mosaic = open(FundMosaicActivity.class, intent);
        // Before any touch, view ccc is at half alpha. The single tap below brings it to full.
        assertEquals(0.5f, mosaic.findViewById(R.id.ccc).getAlpha(), 0.001f);

        View canvas = mosaic.findViewById(R.id.iv_content);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1,1) with the same timestamps make one tap near the image's corner.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0));
        assertEquals(1f, mosaic.findViewById(R.id.ccc).getAlpha(), 0.001f);

        mosaic.findViewById(R.id.comfirm).performClick();
        // Result code 1 equals Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(mosaic).getResultCode());
        assertTrue(mosaic.isFinishing());
        // The file at the screenshot path now differs from before, so confirm wrote the result
        // over the original.
        assertTrue(!java.util.Arrays.equals(before, java.nio.file.Files.readAllBytes(new File(shot).toPath())));
    }

    @Test
    public void sharePreviewShowsTheEditedImageAndHandsTheFileToWeChat() throws Exception {
        String shot = writeImage(app.getCacheDir().getPath(), "edited.png");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installs a package with this name in the shadow package manager so the share screen
        // finds its target installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // as FundImageEditActivity's done button builds it (share type 0 by default)
        Intent intent = new Intent();
        // The class is named by string, as its caller builds the intent.
        intent.setClassName(app, "com.elveza.android.activity.FundShareImagePreviewActivity");
        intent.putExtra("image", shot);
        FundShareImagePreviewActivity preview = open(FundShareImagePreviewActivity.class, intent);
        Drawable d = ((ImageView) preview.findViewById(R.id.iv_picture)).getDrawable();
        assertEquals(64, ((BitmapDrawable) d).getBitmap().getWidth());

        preview.findViewById(R.id.tvShare).performClick();
        // Takes the last ACTION_SEND intent the screen started.
        Intent sent = started(preview, Intent.ACTION_SEND);
        assertEquals("com.tencent.mm", sent.getPackage());
        // The stream extra must be a file Uri for the same path that was opened.
        assertEquals(Uri.fromFile(new File(shot)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void screenshotThumbnailShowsTheShotAndShareOpensTheEditor() throws Exception {
        String shot = writeImage(app.getCacheDir().getPath(), "screen.png");
        Intent intent = new Intent(app, FundScreenShotActivity.class);
        intent.putExtra("screenshot", shot);
        FundScreenShotActivity thumb = open(FundScreenShotActivity.class, intent);
        // The thumbnail is set as the view's background, not as an image drawable.
        Drawable bg = thumb.findViewById(R.id.pic).getBackground();
        // decoded at one sixth (or the nearest power of two below)
        assertTrue(((BitmapDrawable) bg).getBitmap().getWidth() < 64);

        thumb.findViewById(R.id.share).performClick();
        // Takes the first started intent, so the editor must be the first screen launched.
        Intent editor = shadowOf(thumb).getNextStartedActivity();
        assertEquals(FundImageEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(shot, editor.getStringExtra("screenshot"));
        // The default of -1 makes a missing SCREEN_TYPE extra fail the check.
        assertEquals(0, editor.getIntExtra("SCREEN_TYPE", -1));
        assertTrue(thumb.isFinishing());
    }

    @Test
    public void h5ScreenshotShareShowsTheSavedPageShot() throws Exception {
        // H5WebHelper saves the page shot under this name, then opens the screen with no extras
        String saved = writeImage(StorageDirs.getStorageDir(app) + "h5screenshotshare.jpg");
        // The finally block deletes the file in the shared storage dir even when the check fails,
        // so later tests do not find a stale page shot.
        try {
            FundH5ScreenShotShareActivity share = open(FundH5ScreenShotShareActivity.class,
                    new Intent(app, FundH5ScreenShotShareActivity.class));
            Drawable d = ((ImageView) share.findViewById(R.id.iv_picture)).getDrawable();
            assertEquals(64, ((BitmapDrawable) d).getBitmap().getWidth());
        } finally {
            new File(saved).delete();
        }
    }
}
