/*
 * Starts the sample page with a drawable resource id in the "resource" extra and checks that the
 * image view shows that drawable. The drawable's shadow records the resource id it was created
 * from, which tells the passed picture apart from any other drawable the layout could set.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The voucher sample, as the change-card introduction's "查看样例" link opens it: it shows the
 * picture whose resource the link passes.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardExampleActivityTest {

    @Test
    public void itShowsThePassedSample() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundChangeCardExampleActivity.class);
        intent.putExtra("resource", R.drawable.img_bank_evd_sample);
        ActivityController<FundChangeCardExampleActivity> controller = Robolectric.buildActivity(FundChangeCardExampleActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardExampleActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView image = (ImageView) page.findViewById(R.id.f_image_example);
        // Checked first, so a missing drawable fails here instead of as a NullPointerException
        // inside shadowOf.
        assertNotNull(image.getDrawable());
        assertEquals(R.drawable.img_bank_evd_sample, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
