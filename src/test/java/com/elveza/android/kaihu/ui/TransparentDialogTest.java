/*
 * Checks that a shown TransparentDialog sizes its window to the full display width and to the
 * display height less the status bar, with the fullscreen flag set.
 */
package com.elveza.android.kaihu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

import com.elveza.android.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransparentDialogTest {

    @Test
    public void theDialogFillsTheScreenBelowTheStatusBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TransparentDialog dialog = new TransparentDialog(activity);
        dialog.show();

        assertTrue(dialog.isShowing());
        Display display = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // For a display 1920 pixels tall with a 63-pixel status bar, the dialog height must be
        // 1857.
        assertEquals(display.getHeight() - ScreenUtil.getStatusBarHeight(activity), lp.height);
        assertEquals(display.getWidth(), lp.width);
        // Other flags may be set too; only the fullscreen bit is tested.
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
