/*
 * Saves a new host in PortfolioConfigActivity, then an empty host, then resets, checking
 * NetworkConfig.zuheUrl after each click. A second pair of buttons sets and resets vpfUrl.
 * Expected addresses are built from the zuheUrl read before the screen opens.
 */
package com.elveza.android.activity.configactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elveza.android.base.R;
import com.elveza.android.network.net.NetworkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The portfolio config screen swaps the host of both portfolio addresses, keeps their paths,
 * ignores an empty host and puts the official host back.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioConfigActivityTest {

    @Test
    public void testDomainIsSwappedInBothAddressesAndReset() {
        String ownUrl = NetworkConfig.zuheUrl;
        String path = ownUrl.substring(ownUrl.indexOf('/', "http://".length()));
        PortfolioConfigActivity activity = Robolectric.buildActivity(PortfolioConfigActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_address);

        input.setText("zuhe.test");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("http://zuhe.test" + path, NetworkConfig.zuheUrl);
        // The backup address gets the same host; only its prefix is checked.
        assertTrue(NetworkConfig.zuheBackupUrl.startsWith("http://zuhe.test/"));

        input.setText("");
        activity.findViewById(R.id.btn_save).performClick();
        // An empty host is ignored, so the address keeps the test host.
        assertEquals("http://zuhe.test" + path, NetworkConfig.zuheUrl);

        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals(ownUrl, NetworkConfig.zuheUrl);

        ((EditText) activity.findViewById(R.id.et_vpf_address)).setText("http://vpf.test/JS.aspx");
        activity.findViewById(R.id.btn_vpf_save).performClick();
        assertEquals("http://vpf.test/JS.aspx", NetworkConfig.vpfUrl);
        activity.findViewById(R.id.btn_vpf_reset).performClick();
        // Reset builds vpfUrl from zuheBaseUrl plus /zuheV6/JS.aspx, not from the value held
        // before the save.
        assertEquals(NetworkConfig.zuheBaseUrl + "/zuheV6/JS.aspx", NetworkConfig.vpfUrl);
    }
}
