package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The appeal of a user kept from posting (PetitionDialogActivity), started by its intent (nothing
 * in the program links to it yet): the appeal goes to the guba server's stand-in, which takes one
 * appeal a user, and the screen hands the caller the new state (2, appealed).
 */
@RunWith(RobolectricTestRunner.class)
public class PetitionDialogActivityTest {

    private static PetitionDialogActivity appeal(String words) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetitionDialogActivity.class);
        ActivityController<PetitionDialogActivity> controller = Robolectric.buildActivity(PetitionDialogActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        PetitionDialogActivity screen = controller.setup().get();
        ((EditText) screen.findViewById(R.id.edt_petition_input)).setText(words);
        screen.findViewById(R.id.btn_petition_commit).performClick();
        for (int i = 0; i < 40 && !screen.isFinishing(); i++) {
            StockHomeActivityTest.idle();
        }
        return screen;
    }

    @Test
    public void anAppealIsSentOnceAndTheScreenHandsBackTheNewState() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // granted at the splash, or the fund screens go back there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        PetitionDialogActivity screen = appeal("误判了，请解除禁言");
        assertTrue(screen.isFinishing());
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("PETITION_STATE", 0));

        // the stand-in keeps the appeal: a second one is refused and the screen stays
        assertFalse(appeal("再申诉一次").isFinishing());
    }
}
