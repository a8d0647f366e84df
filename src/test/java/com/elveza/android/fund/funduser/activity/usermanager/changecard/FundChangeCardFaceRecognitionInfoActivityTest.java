/*
 * Walks the notes page through two taps: "next" opens a terms dialog, and the dialog's agree
 * button starts the liveness activity for a result. withText searches a view tree depth-first for
 * the first TextView whose whole text equals the given string; it finds both the dialog's heading
 * and its button. CAMERA is granted along with the usual permissions, so the agree path can go on
 * to the liveness check. The started intent is then read from the page's shadow, and its plan and
 * sequence extras are checked.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.facerecognition.FundLiveNessActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The change-card face recognition notes as ChangeCardNavigator opens them (the cards and the ID
 * photo's path in the intent): "next" shows the terms, and agreeing, with the camera allowed,
 * starts the liveness check with the blink/mouth/nod sequence the page builds.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardFaceRecognitionInfoActivityTest {

    /**
     * Matches the exact full text only, so a label with extra spaces or punctuation is not found,
     * and null comes back when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = withText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Test
    public void agreeingToTheTermsStartsTheLivenessCheck() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS, Manifest.permission.CAMERA);
        Intent started = new Intent(app, FundChangeCardFaceRecognitionInfoActivity.class)
                .putExtra("regoginIdNumber", "110101199001011234");
        ActivityController<FundChangeCardFaceRecognitionInfoActivity> controller = Robolectric.buildActivity(FundChangeCardFaceRecognitionInfoActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardFaceRecognitionInfoActivity page = controller.setup().get();
        // The title is read through GTitleBar's own getter, not from a TextView.
        assertEquals("人脸识别认证", ((GTitleBar) page.findViewById(R.id.gt_title)).getTitleName());

        page.findViewById(R.id.f_btn_nextstep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog, which after the tap is the terms
        // dialog checked for its heading.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertNotNull(terms);
        assertNotNull(withText(terms.getWindow().getDecorView(), "使用须知"));
        withText(terms.getWindow().getDecorView(), "同意").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivityForResult takes the intent off the page's queue, so the liveness
        // start must be the first for-result start the page made.
        Intent liveness = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(FundLiveNessActivity.class.getName(), liveness.getComponent().getClassName());
        assertEquals("liveface", liveness.getStringExtra("plan"));
        String sequence = liveness.getStringExtra("sequence_json");
        // The sequence JSON must contain the three named actions and not YAW; passing the sequence
        // as the message shows its content if the check fails.
        assertTrue(sequence, sequence.contains("BLINK") && sequence.contains("MOUTH") && sequence.contains("NOD") && !sequence.contains("YAW"));
    }
}
