/*
 * Hosts the introduction editor in the shell with the starting text as an extra. It checks the
 * prefilled text, the title and the count of characters left as the text changes. Saving from the
 * title bar's right button sets RESULT_OK with the edited text and finishes the screen.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The introduction editor, hosted by the portfolio shell screen as the shell hosts its screens
 * (the fragment class and its arguments as extras): it counts down the 140 characters left and
 * hands the edited text back to the caller when saved from the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PfAddIntroFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void countsTheCharactersLeftAndReturnsTheTextOnSave() {
        // The same extra key carries the text in and back out on save.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)
                .putExtra("fragment_class", PfAddIntroFragment.class)
                .putExtra("introduce_content", "Steady growth");
        PfShellActivity activity = Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();

        EditText content = (EditText) activity.findViewById(R.id.et_content);
        TextView hint = (TextView) activity.findViewById(R.id.tv_hint);
        TextView title = (TextView) activity.findViewById(R.id.ctv_em_titlebar_title);
        assertEquals("Steady growth", content.getText().toString());
        // "Steady growth" is 13 characters, and 140 − 13 = 127.
        assertEquals("还可输入127字", hint.getText().toString());
        assertEquals("修改简介", title.getText().toString());

        content.setText("Long-term value, low turnover");
        // The new text is 29 characters, and 140 − 29 = 111; setText alone updates the hint.
        assertEquals("还可输入111字", hint.getText().toString());
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 141; i++) {
            tooLong.append('x');
        }
        // 141 characters is one over the limit.
        content.setText(tooLong);
        // Past the limit the hint is empty rather than a negative count.
        assertEquals("", hint.getText().toString());
        // Resets to valid text so the save below returns it.
        content.setText("Long-term value, low turnover");

        activity.findViewById(R.id.ctv_em_titlebar_right).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The result is read from the shadow; no caller activity exists in this test.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Long-term value, low turnover", shadow.getResultIntent().getStringExtra("introduce_content"));
        assertTrue(activity.isFinishing());
    }
}
