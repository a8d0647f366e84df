package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.module.api.TestPageModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The testers' feedback page, as the stock search opens it for "tttttt" through the launcher's
 * TestPageModule: it offers to submit and fills in the tester's RTX name as last stored.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFeekbackTestActivityTest {

    @After
    public void clear() {
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().remove("mRTX").apply();
    }

    @Test
    public void theTestPageModuleOpensTheFeedbackWithTheStoredRtx() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        SharedPrefsHelper.getPreferences(app).edit().putString("mRTX", "tester01").apply();

        Intent intent = ModuleFacade.getService(TestPageModule.class).getTestFeedbackIntent(app);
        assertEquals(FundFeekbackTestActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FundFeekbackTestActivity> controller = Robolectric.buildActivity(FundFeekbackTestActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFeekbackTestActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("提 交", ((GTitleBar) page.findViewById(R.id.titleBar)).getRightButton().getText().toString());
        assertEquals("tester01", ((EditText) page.findViewById(R.id.et_rtx)).getText().toString());
    }
}
