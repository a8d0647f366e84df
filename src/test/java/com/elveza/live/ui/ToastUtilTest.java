/*
 * Checks ToastUtil after init with the application. An empty string shows no toast,
 * showNetworkError shows the network_error string resource, and a non-empty string appears as
 * given.
 */
package com.elveza.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.emlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void callsWithoutTextShowTheNetworkErrorAndEmptyTextShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtil.init(app);

        // The empty-string check comes first, because getLatestToast is only null while no toast
        // has yet been shown in this test.
        ToastUtil.show("");
        assertNull(ShadowToast.getLatestToast());

        ToastUtil.showNetworkError();
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        ToastUtil.show("ok");
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
    }
}
