/*
 * Robolectric tests that build the update dialog from Gson-parsed update data and check what it
 * shows and what cancelling stores. data(hint) always yields version 7.3.1 with size 36M, and only
 * displayHint changes. The third constructor argument picks the dialog form: these tests use 0 for
 * the update form and 1 for the install form. AppContext is given the Robolectric application
 * before each test, so code that reads it has an application.
 */
package com.elveza.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.AppContext;
import com.elveza.home.bean.SilenceUpdateData;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update dialog shows the version, the size on the update button and the "don't remind me"
 * box; cancelling with the box ticked stores that this version is not to be offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Before
    public void setUp() {
        // Runs before each test, so every dialog and DownloadHelper call below finds an
        // initialised AppContext.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static SilenceUpdateData data(boolean hint) {
        // The hint is joined into the JSON as a bare true or false so Gson reads it as a boolean;
        // the Java "\\n" becomes a JSON "\n" escape, which is a newline in details.
        return new Gson().fromJson("{\"versionName\":\"7.3.1\",\"details\":\"1. faster\\n2. fixes\","
                + "\"upGradeUrl\":\"http://update.test/app-7.3.1.apk\",\"size\":\"36M\",\"displayHint\":" + hint + "}",
                SilenceUpdateData.class);
    }

    @Test
    public void cancelWithTheBoxTickedStopsTheNotice() {
        UpdateDialog dialog = new UpdateDialog(RuntimeEnvironment.getApplication(), data(true), 0);
        dialog.show();
        // The shown version is the data's versionName with a "V" prefix, e.g. "7.3.1" becomes
        // "V7.3.1", and the button text carries the data's size, "36M".
        assertEquals("V7.3.1", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("立即更新（36M）", ((TextView) dialog.findViewById(R.id.tv_update_now)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_download_notice).getVisibility());
        CheckBox box = (CheckBox) dialog.findViewById(R.id.cb_update_notice);
        assertEquals(View.VISIBLE, box.getVisibility());

        // The box must be ticked before cancel is clicked, because cancelling reads the box to
        // decide what to store.
        box.setChecked(true);
        dialog.findViewById(R.id.iv_cancel).performClick();

        assertFalse(dialog.isShowing());
        // The key is "isUpdateNotice" plus the version name; the default of true means a false
        // result proves the cancel wrote false for 7.3.1.
        assertFalse(DownloadHelper.getBoolean("isUpdateNotice7.3.1", true));
    }

    @Test
    public void installTypeOffersInstallWithoutTheBox() {
        UpdateDialog dialog = new UpdateDialog(RuntimeEnvironment.getApplication(), data(false), 1);
        dialog.show();
        assertEquals("立即安装", ((TextView) dialog.findViewById(R.id.tv_update_now)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_download_notice).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cb_update_notice).getVisibility());
        // Nothing was clicked, so the install-form dialog is still showing.
        assertTrue(dialog.isShowing());
    }
}
