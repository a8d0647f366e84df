/*
 * Opens the ID card step on the white-list route, checks its second step title, and taps "next"
 * with no photos to reach the dialog that asks for both sides of the card. CommonUtils keeps the
 * time of the last click in a static field, and the test sets it to zero by reflection first, so a
 * click recorded earlier in the same JVM has no bearing on this tap. The texts helper joins the
 * text of every TextView in the dialog's tree, one per line, so a contains check finds the message
 * wherever it sits.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The ID card step of the change-card flow on the white-list route: its second step is the face
 * recognition, and "next" without both sides of the card asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardIdentityActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Walks the tree depth-first and appends each TextView's text followed by a newline; other
     * views add nothing, so a tree with no text views yields an empty string.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void nextWithoutBothSidesAsksForThem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        // lastClickTime is static, so the object passed to setLong is null.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundChangeCardIdentityActivity.class);
        // true selects the white-list route, whose step 2 is face recognition.
        intent.putExtra(ChangeCardNavigator.typeIsWhiteKey, true);
        ActivityController<FundChangeCardIdentityActivity> controller = Robolectric.buildActivity(FundChangeCardIdentityActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardIdentityActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("人脸识别", ((TextView) page.findViewById(R.id.f_change_card_step2_title)).getText().toString());
        page.findViewById(R.id.f_change_card_btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the tap showed no dialog, getLatestDialog is null and this line fails with
        // NullPointerException instead of an assertion message.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请上传身份证正反面照片"));
    }
}
