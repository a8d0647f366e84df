package com.elveza.android.fund.funduser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The family assets' statement period picker, as FundFamilyAssetsActivity builds it: loaded from a
 * start date up to the current month (December too), it opens on the current month.
 */
@RunWith(RobolectricTestRunner.class)
public class CycleDatePickerDialogTest {

    @Test(timeout = 60000)
    public void itOpensOnTheCurrentMonth() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CycleDatePickerDialog dialog = new CycleDatePickerDialog(host, com.elveza.android.fund.base.R.style.dialog_theme);
        dialog.loadDates("2018-11-05 10:00:00", null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), dialog.getSelectedDate());
    }
}
