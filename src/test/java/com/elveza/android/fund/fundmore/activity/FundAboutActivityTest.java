/*
 * Checks the "about" page when it is opened directly by intent. After setup and an idle main
 * looper, the version view should read "V" plus the installed versionName from the package
 * manager. The identity view should read a fixed prefix plus the value of DeviceIdUtil.getDeviceId
 * for the same context.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.util.DeviceIdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fund "about us" page, opened by intent as no built file opens it: it shows the app's
 * version and the device's unique code.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAboutActivityTest {

    @Test
    public void theVersionAndDeviceCodeAreShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundAboutActivity.class);
        ActivityController<FundAboutActivity> controller = Robolectric.buildActivity(FundAboutActivity.class, intent);
        // The theme has to be in place before setup creates the page, since it needs an AppCompat
        // theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundAboutActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected version is read from the package manager at run time, so the test does not
        // depend on a fixed version string.
        String installed = page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName;
        assertEquals("V" + installed, ((TextView) page.findViewById(R.id.version)).getText().toString());
        // The device code is taken from the same utility the page uses, so the check covers only
        // the prefix and the wiring, not how the code is produced.
        assertEquals("唯一码:" + DeviceIdUtil.getDeviceId(page), ((TextView) page.findViewById(R.id.tv_identify)).getText().toString());
    }
}
