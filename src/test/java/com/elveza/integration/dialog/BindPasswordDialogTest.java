/*
 * BindPasswordDialog is shown over a bare Activity under LauncherApplication, with two choices and
 * a third argument of 1. The test then takes the dialog Robolectric last saw shown and checks its
 * list and its dismiss view.
 */
package com.elveza.integration.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.elveza.android.berlin.LauncherApplication;
import com.elveza.android.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The bottom dialog of the fund binding: it lists the choices and its dismiss view closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class BindPasswordDialogTest {

    @Test
    public void showsTheChoicesAndClosesOnDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BindPasswordDialog dlg = new BindPasswordDialog(activity, new String[]{"A", "B"}, 1);
        dlg.show();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        ListView list = (ListView) shown.findViewById(R.id.list);
        // The adapter holds one row for each of the two choices passed in.
        org.junit.Assert.assertEquals(2, list.getAdapter().getCount());

        // A click on the dismiss view is enough to close the dialog, with no choice made first.
        shown.findViewById(R.id.dismiss).performClick();
        assertFalse(shown.isShowing());
    }
}
