/*
 * Checks that the account-opening config screen refuses to store an address made of spaces only,
 * and still shows its default address.
 */
package com.elveza.android.berlin.kaihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenAccH5ConfigActivityTest {

    @Test
    public void anEmptyAddressIsNotSaved() {
        OpenAccH5ConfigActivity activity = Robolectric.buildActivity(OpenAccH5ConfigActivity.class).setup().get();
        assertEquals("开户", ((TextView) activity.findViewById(R.id.config_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.config_url_input)).setText("   ");
        activity.findViewById(R.id.config_save).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("eastmoney", 0);
        assertFalse(prefs.contains("key_test_openacc_url"));
        // The default address is shown in its own view, apart from the input.
        assertEquals("http://openaccount.example/10434",
                ((TextView) activity.findViewById(R.id.config_default_url)).getText().toString());
    }
}
