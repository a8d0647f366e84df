/*
 * Checks that the spinner's visibility, when set before show, holds once the dialog is shown and
 * can still be changed afterwards.
 */
package com.elveza.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void aHiddenSpinnerStaysHiddenWhenTheDialogShowsAndCanComeBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setStyle(0);
        // Hidden before show, so the check below proves that showing the dialog does not reset it.
        dialog.setSpinnerVisible(false);
        dialog.setMessage("...");
        dialog.show();

        View spinner = dialog.findViewById(android.R.id.progress);
        assertNotNull(spinner);
        assertEquals(View.GONE, spinner.getVisibility());

        // Changing it after show updates the view already on screen.
        dialog.setSpinnerVisible(true);
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }
}
