/*
 * Builds the result page directly from an intent that carries the change state, the verify mode
 * and the remark for each step under ChangeCardNavigator's keys, then reads the rendered texts. A
 * small helper reads a TextView's text by id, so each assertion fits on one line. The checks cover
 * the failure heading, the fixed identity text shown when the ID remark is empty, the face
 * recognition step with its remark, and the visible resubmit button.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The change-card request's result page, with the extras ChangeCardNavigator puts for a refused
 * face-recognition request: it shows the failure, each step's remark and the resubmit button.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardAdvancedResultActivityTest {

    /**
     * Casts without a check, so an id whose view is not a TextView throws ClassCastException, and
     * an id with no view throws NullPointerException.
     */
    private static String text(FundChangeCardAdvancedResultActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aRefusedFaceRequestShowsItsRemarksAndResubmit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundChangeCardAdvancedResultActivity.class);
        // State 2 with verify mode "2" is the combination that the assertions below treat as a
        // refused face recognition request.
        intent.putExtra(ChangeCardNavigator.changeStateKey, 2);
        // With an empty ID card remark, the identity step shows the fixed text asserted below
        // instead of a remark.
        intent.putExtra(ChangeCardNavigator.cardIdRemarkKey, "");
        intent.putExtra(ChangeCardNavigator.verifyModeTypeKey, "2");
        intent.putExtra(ChangeCardNavigator.faceRecognitionRemarkKey, "人脸与证件不符");
        intent.putExtra(ChangeCardNavigator.bankRecordRemarkKey, "凭证不清");
        ActivityController<FundChangeCardAdvancedResultActivity> controller =
                Robolectric.buildActivity(FundChangeCardAdvancedResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardAdvancedResultActivity page = controller.setup().get();
        // Runs the posted main-looper work so that texts set after layout are present before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("换卡申请失败", text(page, R.id.f_activity_change_card_result_info));
        assertEquals("资料审核通过", text(page, R.id.f_activity_change_card_result_identity_sub));
        assertEquals("人脸识别", text(page, R.id.f_activity_change_card_result_second));
        assertEquals("人脸与证件不符", text(page, R.id.f_activity_change_card_result_second_sub));
        assertEquals(View.VISIBLE, page.findViewById(R.id.f_change_card_btn_resubmit).getVisibility());
    }
}
