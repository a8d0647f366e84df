/*
 * Opens the voucher upload page while logged in, then feeds it a picked picture the way the image
 * picker returns one: through onNewIntent, with a "selected" string list of file paths. The grid
 * starts with a single tile and grows by one for the picture, and the submit button's text turns
 * white once a picture is present. The after-method logs out and restores the static login flag.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

/**
 * The bank voucher upload of the change-card flow: a picture handed back by the image picker joins
 * the grid before the "add" tile, and the submit button lights up.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardBankActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void aPickedPictureJoinsTheGrid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundChangeCardBankActivity.class);
        ActivityController<FundChangeCardBankActivity> controller = Robolectric.buildActivity(FundChangeCardBankActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardBankActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.f_change_card_bank_upload_list);
        // One item before anything is picked: the add tile alone.
        assertEquals(1, grid.getAdapter().getItemCount());

        // A real temporary file, so the path handed back has a file behind it.
        File picture = File.createTempFile("voucher", ".jpg");
        ArrayList<String> selected = new ArrayList<String>();
        selected.add(picture.getAbsolutePath());
        // Copies the original intent's extras and adds the list, then drives onNewIntent on the
        // live activity instead of building a new one.
        controller.newIntent(new Intent(intent).putStringArrayListExtra("selected", selected));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, grid.getAdapter().getItemCount());
        // Compares resolved color values; white text is how the test tells that submit is now
        // active.
        assertEquals(page.getResources().getColor(R.color.white), ((TextView) page.findViewById(R.id.f_change_card_btn_submit)).getCurrentTextColor());
    }
}
