/*
 * Shows a UnifiedAccountDialog over a plain activity with a null listener and binds a bean whose
 * phone is empty. It then reads the four text views back, and finally clicks the single button and
 * expects the dialog to have closed.
 */
package com.elveza.android.fund.funduser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.FundUnifiedAccBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The unified account's summary, as a row's note of FundUnifiedAccView opens it (no listener):
 * it shows the account's fields, "--" for the empty ones, and its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnifiedAccountDialogTest {

    @Test
    public void itShowsTheAccountAndItsButtonClosesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FundUnifiedAccBean account = new FundUnifiedAccBean();
        account.setUID("7712345678");
        account.setAlias("理财小王");
        account.setRegistTime("2018-03-01");
        account.setPhone("");
        account.setPorfolioCount("3");

        // With a null listener the button click below must still close the dialog on its own.
        UnifiedAccountDialog dialog = new UnifiedAccountDialog(host, null);
        dialog.show();
        // bindData is called after show, the order this test covers.
        dialog.bindData(account);
        // Runs anything show or the binding posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("理财小王", ((TextView) dialog.findViewById(R.id.untv1)).getText().toString());
        assertEquals("2018-03-01", ((TextView) dialog.findViewById(R.id.untv2)).getText().toString());
        // The phone was set to the empty string, and its view shows -- in its place.
        assertEquals("--", ((TextView) dialog.findViewById(R.id.untv3)).getText().toString());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.untv4)).getText().toString());

        dialog.findViewById(R.id.single_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
