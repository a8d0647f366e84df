package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.bean.FundDeviceBean;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The device name page as the device list opens it (the tapped device as the "device" extra): the
 * name is saved at the fund account server's stand-in (FundDeviceStub, fund/devices.txt), and the
 * trimmed new name goes back to the list; an unchanged or empty name is refused on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundModifyDeviceNameActivityTest {

    private static FundModifyDeviceNameActivity open(String id, String name) {
        Context app = RuntimeEnvironment.getApplication();
        // The fund pages send the user to the splash until these are granted, and the form
        // carries the app's version name, which an installed app always has.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // The page sends its user back to login unless one is logged in.
        AccountManager.getInstance().setHasLogined(app, true);
        FundDeviceBean device = new FundDeviceBean();
        device.setDeviceInfoId(id);
        device.setDeviceName(name);
        Intent intent = new Intent(app, FundModifyDeviceNameActivity.class).putExtra("device", device);
        ActivityController<FundModifyDeviceNameActivity> controller =
                Robolectric.buildActivity(FundModifyDeviceNameActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static void save(FundModifyDeviceNameActivity page, String name) {
        ((ClearEditText) page.findViewById(R.id.f_edittext_devicename)).setText(name);
        ((GTitleBar) page.findViewById(R.id.title_bar)).getRightButton().performClick();
    }

    private static void waitForReply(Activity page) throws InterruptedException {
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!page.isFinishing()) {
                Thread.sleep(50);
            }
        }
    }

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void restore() throws Exception {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        // The stand-in keeps the given name for the rest of the run: the tablet gets its own back.
        new OkHttpClient().newCall(new Request.Builder().url(FundApiUrls.accountHomeUrl + "ModifyDeviceName")
                .post(new FormBody.Builder().add("DeviceInfoId", "D1002").add("DeviceName", "办公平板").build())
                .build()).execute().close();
    }

    @Test
    public void aNewNameIsSavedAtTheServerAndHandedBack() throws Exception {
        FundModifyDeviceNameActivity page = open("D1002", "办公平板");
        assertEquals("办公平板", ((ClearEditText) page.findViewById(R.id.f_edittext_devicename)).getText().toString());

        save(page, "  出差平板 ");
        waitForReply(page);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("出差平板", shadowOf(page).getResultIntent().getStringExtra("newName"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The server keeps the new name: a page still showing the old name may not save the new
        // one again, the server refuses it as unchanged.
        FundModifyDeviceNameActivity again = open("D1002", "办公平板");
        save(again, "出差平板");
        for (int i = 0; i < 40 && !"操作失败，请重试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void anUnchangedOrEmptyNameIsRefusedOnThePage() {
        FundModifyDeviceNameActivity page = open("D1001", "我的手机");
        save(page, "我的手机 ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备名称不能相同！", ShadowToast.getTextOfLatestToast());

        save(page, "   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备名称不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
