/*
 * Drives GubaConfigureActivity through its submit and default buttons and reads the static
 * NetworkConfig.gubaApiUrl after each click. The value read before the screen opens serves as the
 * default the last click must bring back.
 */
package com.elveza.android.activity.configactivity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.network.net.NetworkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The guba config screen sets the guba API address the guba requests use, refuses an empty one,
 * and brings the default back.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaConfigureActivityTest {

    @Test
    public void testAddressIsSetRefusedWhenEmptyAndRestored() {
        String own = NetworkConfig.gubaApiUrl;
        GubaConfigureActivity activity = Robolectric.buildActivity(GubaConfigureActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.editUrl);

        input.setText("guba.test/gubaapi/v9");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("guba.test/gubaapi/v9", NetworkConfig.gubaApiUrl);
        // The current-address label updates right after the click, behind its "当前：" prefix.
        assertEquals("当前：guba.test/gubaapi/v9",
                ((TextView) activity.findViewById(R.id.txtCurrentUrl)).getText().toString());

        input.setText("");
        activity.findViewById(R.id.submit).performClick();
        // After a submit with an empty field, the address stays at the last accepted value.
        assertEquals("guba.test/gubaapi/v9", NetworkConfig.gubaApiUrl);

        activity.findViewById(R.id.subDefault).performClick();
        assertEquals(own, NetworkConfig.gubaApiUrl);
    }
}
