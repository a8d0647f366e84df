/*
 * Checks the upload button of the fund image chooser against the extras it is opened with. The
 * button text counts the earlier picks that still exist on disk over maxSelect. It is enabled with
 * one such pick and disabled with none. open builds the intent with maxSelect, the earlier picks
 * and the callback screen name, and sets an AppCompat theme before setup. Files come from a
 * TemporaryFolder rule, so each test gets its own folder, which is removed afterwards.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FundSelectImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opened as the fund pages' image chooser opens it: how many may be picked and what was picked before. */
    private FundSelectImageActivity open(int maxSelect, ArrayList<String> selected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSelectImageActivity.class);
        intent.putExtra("maxSelect", maxSelect);
        // An ArrayList has no putExtra overload of its own, so this call stores the list as a
        // Serializable extra.
        intent.putExtra("selected", selected);
        intent.putExtra("callbackActivity", "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity");
        org.robolectric.android.controller.ActivityController<FundSelectImageActivity> controller =
                Robolectric.buildActivity(FundSelectImageActivity.class, intent);
        // the chooser's theme as declared for it (the fund pages' image screens)
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void picksCarriedInThatStillExistCountTowardsTheUploadButton() throws Exception {
        File kept = folder.newFile("front.jpg");
        ArrayList<String> selected = new ArrayList<String>();
        selected.add(kept.getAbsolutePath());
        // This path is never created, so only the first of the two picks exists.
        selected.add(new File(folder.getRoot(), "deleted.jpg").getAbsolutePath());
        FundSelectImageActivity chooser = open(3, selected);
        TextView upload = (TextView) chooser.findViewById(com.elveza.android.fund.base.R.id.f_change_card_btn_upload);
        // One surviving pick over maxSelect 3.
        assertEquals("(1/3)完成", upload.getText().toString());
        assertTrue(upload.isEnabled());
    }

    @Test
    public void withNothingPickedYetTheUploadButtonWaits() {
        FundSelectImageActivity chooser = open(2, new ArrayList<String>());
        TextView upload = (TextView) chooser.findViewById(com.elveza.android.fund.base.R.id.f_change_card_btn_upload);
        // No picks over maxSelect 2.
        assertEquals("(0/2)完成", upload.getText().toString());
        assertFalse(upload.isEnabled());
    }
}
