/*
 * Builds the face-check intent from a JSON plan string with LivenessIntentBuilder and checks that
 * it targets FundLiveNessActivity. It then starts that page and walks its return path. The first
 * tap on the return button only raises a confirmation dialog, and clicking the dialog's 确定 label
 * finishes the page with RESULT_CANCELED. withText finds that label by walking the dialog's view
 * tree.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard.facerecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.linkface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The face check of a card change, as LivenessIntentBuilder builds its intent from a "liveface"
 * plan: the library's title bar is hidden and the page's own return button shown; it asks first,
 * then leaves with no face (RESULT_CANCELED), as the face detector cannot run here.
 */
@RunWith(RobolectricTestRunner.class)
public class FundLiveNessActivityTest {

    /**
     * Depth-first search from view that visits children in order and returns the first TextView
     * whose text equals text exactly, or null if there is none. Buttons match too, because Button
     * extends TextView.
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
    public void theReturnButtonLeavesWithoutAFace() throws Exception {
        Intent intent = new LivenessIntentBuilder(RuntimeEnvironment.getApplication())
                .buildIntent("{\"plan\":\"liveface\",\"uuid\":\"U1\",\"userid\":\"880012345\",\"action\":\"BLINK\"}", 1);
        // The builder must resolve the plan to this activity class before the page is started with
        // its intent.
        assertEquals(FundLiveNessActivity.class.getName(), intent.getComponent().getClassName());
        // No theme or permissions are set first; the page is built and set up with defaults.
        FundLiveNessActivity page = Robolectric.buildActivity(FundLiveNessActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The library's own title bar is hidden once setup completes.
        assertEquals(View.GONE, page.findViewById(R.id.title_bar_layout).getVisibility());
        View back = page.findViewById(R.id.linkface_return_btn);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // The first tap does not leave. The page stays open until the dialog is answered.
        assertFalse(page.isFinishing());
        // Takes the newest dialog, the one the return tap opened, and clicks the view labelled 确定.
        // If no view has that label, withText returns null and this line throws a
        // NullPointerException.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(page.isFinishing());
        // The shadow records the result code the page set before finishing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
