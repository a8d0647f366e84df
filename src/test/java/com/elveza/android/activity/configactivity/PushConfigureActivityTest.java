/*
 * Enters a host with a non-numeric port on PushConfigureActivity, then restores. After each click
 * it checks the activity's shared preferences and MessageParser.currentServer(). On open, the
 * label shows the default push.example with port 1862.
 */
package com.elveza.android.activity.configactivity;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.push.logic.common.MessageParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushConfigureActivityTest {

    @Test
    public void aBadPortKeepsTheHostAndRestoreGoesBackToTheDefaults() {
        PushConfigureActivity activity = Robolectric.buildActivity(PushConfigureActivity.class).setup().get();
        assertEquals("默认地址： push.example : 1862",
                ((TextView) activity.findViewById(R.id.push_cur_address)).getText().toString());

        ((EditText) activity.findViewById(R.id.push_et_ip)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.push_et_port)).setText("x1");
        activity.findViewById(R.id.push_bt_set).performClick();
        SharedPreferences prefs = activity.getSharedPreferences("eastmoney", 0);
        assertEquals("127.0.0.1", prefs.getString("pushHost", null));
        // "x1" is not a number, so no port is stored, and currentServer pairs the new host with
        // the default port 1862.
        assertEquals(false, prefs.contains("pushPort"));
        assertEquals("127.0.0.1:1862", MessageParser.currentServer());

        activity.findViewById(R.id.push_bt_restore).performClick();
        // Restore removes the stored host key rather than writing the default, and the server
        // falls back to push.example:1862.
        assertEquals(false, prefs.contains("pushHost"));
        assertEquals("push.example:1862", MessageParser.currentServer());
    }
}
