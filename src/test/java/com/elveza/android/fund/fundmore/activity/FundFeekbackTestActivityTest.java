/*
 * Runs the feedback page twice through Robolectric. The first test uses the intent that
 * TestPageModule supplies and checks the submit label and the RTX field filled from shared
 * preferences. The second test uses a hand-built intent with feedstyle "1" and submits, first with
 * empty content and then with filled-in content. The texts helper reads dialog texts by walking a
 * dialog's view tree. The second test waits on real time and on the paused main looper together,
 * because the submit answer comes back later.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The testers' feedback page, as the stock search opens it for "tttttt" through the launcher's
 * TestPageModule: it offers to submit and fills in the tester's RTX name as last stored. As 我的's
 * 意见反馈 opens it (feedstyle "1"), it asks for the content first, and posts typed content with an
 * RTX name to the feedback server (FundFeedbackTestStub), which takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFeekbackTestActivityTest {

    /**
     * The first test writes the mRTX key, so it is removed after every test and neither test
     * starts with a value the other stored.
     */
    @After
    public void clear() {
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().remove("mRTX").apply();
    }

    @Test
    public void theTestPageModuleOpensTheFeedbackWithTheStoredRtx() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // apply updates the in-memory preferences at once, so the page sees the name when it reads
        // it during setup.
        SharedPrefsHelper.getPreferences(app).edit().putString("mRTX", "tester01").apply();

        // The intent comes through ModuleFacade's service lookup, so this also checks that the
        // service is found and names this activity.
        Intent intent = ModuleFacade.getService(TestPageModule.class).getTestFeedbackIntent(app);
        assertEquals(FundFeekbackTestActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FundFeekbackTestActivity> controller = Robolectric.buildActivity(FundFeekbackTestActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFeekbackTestActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The right title-bar button carries the submit label, with a space between its two
        // characters.
        assertEquals("提 交", ((GTitleBar) page.findViewById(R.id.titleBar)).getRightButton().getText().toString());
        assertEquals("tester01", ((EditText) page.findViewById(R.id.et_rtx)).getText().toString());
    }

    @Test
    public void typedFeedbackWithAnRtxNameIsSubmitted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The class is named by string, and feedstyle is passed as the String "1", not an int.
        Intent intent = new Intent().setClassName(app, "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity")
                .putExtra("feedstyle", "1");
        ActivityController<FundFeekbackTestActivity> controller = Robolectric.buildActivity(FundFeekbackTestActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFeekbackTestActivity page = controller.setup().get();
        // The same title-bar view is clicked twice below, first with nothing typed and then with
        // content.
        View submit = ((GTitleBar) page.findViewById(R.id.titleBar)).getRightButton();

        // With empty content, the click raises a dialog instead of posting, and the looper is
        // drained so that the dialog is shown.
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请留下反馈信息"));
        // Dismissed so that it is no longer showing when the loop below polls the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.feedBackContent)).setText("自选页的净值没有刷新");
        ((EditText) page.findViewById(R.id.et_rtx)).setText("tester01");
        // This click posts the content and RTX name, and the answer is waited for below.
        submit.performClick();
        String shown = "";
        // Polls up to 200 times. Each pass sleeps 50 ms of real time for background work and
        // advances the paused looper by 50 ms, so the wait is about 10 s at most. It stops once a
        // showing dialog contains the prompt title; a missing or hidden dialog counts as empty
        // text.
        for (int i = 0; i < 200 && !shown.contains("反馈提示"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog latest = ShadowDialog.getLatestDialog();
            shown = latest == null || !latest.isShowing() ? "" : texts(latest.getWindow().getDecorView());
        }
        // The loop may also end on timeout, so the gathered text is the failure message. On
        // success, the content field is emptied.
        assertTrue(shown, shown.contains("提交成功"));
        assertEquals("", ((EditText) page.findViewById(R.id.feedBackContent)).getText().toString());
    }

    /**
     * Joins the text of every TextView under the view, depth-first in child order, one per line.
     * EditTexts and Buttons are TextViews, so their text is included too. A view with no TextView
     * inside yields an empty string.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
