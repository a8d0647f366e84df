/*
 * Drives the card-holder page under Robolectric. The page is built from an intent that carries a
 * context ID and a phone number, and the test first checks that "next" is disabled. It then clicks
 * the rare-character link and captures the lookup activity started for a result. Finally it feeds
 * a result back and checks that the character is inserted at the cursor.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The card-holder page of the add-card flow (ContextID and phone from the SMS step): "next" starts
 * off, and the rare-character lookup inserts the chosen character into the holder's name.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAddCardFirstActivityTest {

    /**
     * Runs after each test to reset the shared ActivityBackStack, so entries left by this page do
     * not reach later tests.
     */
    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    @Test
    public void aRareCharacterIsInsertedIntoTheName() {
        // Grants these permissions in the sandbox before the page is built, so any permission
        // checks it makes during creation succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundAddCardFirstActivity.class)
                .putExtra("contextID", "ctx-1").putExtra("phone_number", "13812345678");
        ActivityController<FundAddCardFirstActivity> controller = Robolectric.buildActivity(FundAddCardFirstActivity.class, intent);
        // The theme is set on the bare activity before setup() runs onCreate, so the layout
        // inflates under an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup() drives the activity through create, start, post-create, resume and visible.
        FundAddCardFirstActivity page = controller.setup().get();
        // Runs any tasks posted to the main looper during setup, so deferred UI work is finished
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.findViewById(R.id.btn_nextstep).isEnabled());

        EditText name = (EditText) page.findViewById(R.id.et_name);
        name.setText("王");
        // Places the cursor after the single character, making index 1 the insertion point. The
        // expected result is therefore "王" followed by the returned character, giving "王堃".
        name.setSelection(1);
        page.findViewById(R.id.textview_rareWord).performClick();
        // Returns both the started intent and its request code. receiveResult below looks up that
        // request code through the same intent.
        ShadowActivity.IntentForResult lookup = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FundSearchRarelyWordActivity.class.getName(), lookup.intent.getComponent().getClassName());
        // Delivers RESULT_OK with the chosen character under "raretext" to the page's
        // onActivityResult.
        shadowOf(page).receiveResult(lookup.intent, Activity.RESULT_OK, new Intent().putExtra("raretext", "堃"));
        assertEquals("王堃", name.getText().toString());
    }
}
