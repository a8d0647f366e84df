/*
 * Builds EditTextActivity from createIntent with a four-character text and checks the edit box and
 * the count hint. It then changes the text and taps the title's right action, which must finish
 * the screen with RESULT_OK and the new text that getContent reads from the result intent.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The edit screen shows the text it is given with the characters left out of 140, and save
 * returns the edited text.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savesTheEditedText() {
        Intent intent = EditTextActivity.createIntent("abcd");
        EditTextActivity activity = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        assertEquals("abcd", activity.contentEdit.getText().toString());
        // The hint is formatted with the characters left: 140 minus the 4 of abcd gives 136.
        assertEquals(activity.getString(R.string.pf_edit_hint, 136), ((TextView) activity.findViewById(R.id.hint)).getText().toString());

        activity.contentEdit.setText("new text");
        ((com.elveza.android.porfolio.ui.PortfolioTitleBar) activity.findViewById(R.id.title_bar)).getRightTvView().performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Saving finishes the screen at once, so the result is read right after the click, with no
        // wait.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("new text", EditTextActivity.getContent(shadow.getResultIntent()));
    }
}
