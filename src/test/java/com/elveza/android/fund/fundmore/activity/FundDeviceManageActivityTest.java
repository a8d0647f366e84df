package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.bean.FundDeviceBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The device pages of the security settings: the device list as FundSettingsPasswordActivity opens
 * it (an intent naming FundDeviceManageActivity), and a device's details as a tapped row of that
 * list opens them (the row's device as the "device" extra), from which the rename page opens and a
 * new name comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDeviceManageActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private Context app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // The fund pages send the user to the splash until these are granted, and the forms
        // carry the app's version name, which an installed app always has.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // The pages send their user back to login unless one is logged in.
        AccountManager.getInstance().setHasLogined(app, true);
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void theListSwitchesIntoEditMode() {
        Intent intent = new Intent().setClassName(app, "com.elveza.android.fund.fundmore.activity.FundDeviceManageActivity");
        FundDeviceManageActivity page = open(FundDeviceManageActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        TextView edit = ((GTitleBar) page.findViewById(R.id.title_bar)).getRightButton();
        assertEquals("编辑", edit.getText().toString());
        // Until the server says the devices are protected, the warning is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.f_device_validate_tip).getVisibility());

        edit.performClick();
        assertEquals("完成", edit.getText().toString());
    }

    @Test
    public void theDetailsShowTheDeviceAndTakeBackItsNewName() {
        FundDeviceBean device = new FundDeviceBean();
        device.setDeviceInfoId("D1002");
        device.setDeviceName("办公平板");
        device.setDeviceOS("Android 8");
        device.setLastTime("2026-12-01 20:15:40");
        // as FundDeviceManageActivity's row opens it
        FundDeviceDetailActivity detail = open(FundDeviceDetailActivity.class,
                new Intent(app, FundDeviceDetailActivity.class).putExtra("device", device));
        assertEquals("办公平板", ((TextView) detail.findViewById(R.id.f_device_name)).getText().toString());
        assertEquals("Android 8", ((TextView) detail.findViewById(R.id.f_device_os)).getText().toString());
        assertEquals("最近登录：2026-12-01 20:15:40", ((TextView) detail.findViewById(R.id.f_device_recently_time)).getText().toString());

        detail.findViewById(R.id.f_device_modify_name).performClick();
        Intent rename = shadowOf(detail).getNextStartedActivity();
        assertEquals(FundModifyDeviceNameActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals("D1002", ((FundDeviceBean) rename.getSerializableExtra("device")).getDeviceInfoId());

        // the rename page's answer after the server saved the name
        shadowOf(detail).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("newName", "出差平板"));
        assertEquals("出差平板", ((TextView) detail.findViewById(R.id.f_device_name)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(!detail.isFinishing());
    }
}
