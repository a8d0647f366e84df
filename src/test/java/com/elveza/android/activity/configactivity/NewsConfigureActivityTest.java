/*
 * Types a list address and an empty clear address into NewsConfigureActivity, saves, and checks
 * both static NetworkConfig fields. Reset must then restore both fields and the list input to the
 * values read before the screen opened.
 */
package com.elveza.android.activity.configactivity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.elveza.android.base.R;
import com.elveza.android.network.net.NetworkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news config screen applies the typed addresses and resets them to the defaults. */
@RunWith(RobolectricTestRunner.class)
public class NewsConfigureActivityTest {

    @Test
    public void testAddressesAreSavedAndReset() {
        String ownList = NetworkConfig.newsListUrl;
        String ownClear = NetworkConfig.messageClearUrl;
        NewsConfigureActivity activity = Robolectric.buildActivity(NewsConfigureActivity.class).setup().get();
        EditText list = (EditText) activity.findViewById(R.id.et_list_address);
        // On open, the list field shows the current NetworkConfig.newsListUrl.
        assertEquals(ownList, list.getText().toString());

        list.setText("http://news.test/list");
        ((EditText) activity.findViewById(R.id.et_message_clear_address)).setText("");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("http://news.test/list", NetworkConfig.newsListUrl);
        // An empty message-clear address is accepted and stored as the empty string.
        assertEquals("", NetworkConfig.messageClearUrl);

        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals(ownList, NetworkConfig.newsListUrl);
        assertEquals(ownClear, NetworkConfig.messageClearUrl);
        assertEquals(ownList, list.getText().toString());
    }
}
