/*
 * Tests of the protocol reading screen. Each test builds KaihuPaperActivity from intent extras and
 * idles the main looper so that PaperContentFragment is added. It then gathers the fragment's
 * TextViews in layout order to check the title, the body and the button. A fund protocol with HTML
 * content finishes with RESULT_OK when its agree button is clicked. A protocol opened by position
 * and finished without agreeing reports RESULT_CANCELED.
 */
package com.elveza.android.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.kaihu.fragment.PaperContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KaihuPaperActivityTest {

    /**
     * Depth-first, in child order, adds each TextView it meets. Button extends TextView, so
     * buttons are collected too, which lets the first test cast index 2 to Button. Views that are
     * neither a TextView nor a ViewGroup add nothing.
     */
    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * setup() takes the activity through resume, and idling the main looper then runs pending work
     * such as fragment commits, so the fragment can be found by tag once this returns.
     */
    private static KaihuPaperActivity open(Intent intent) {
        KaihuPaperActivity activity = Robolectric.buildActivity(KaihuPaperActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aFundProtocolIsAgreedToAndReportsOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaihuPaperActivity.class)
                .putExtra("is_fund_protocol", true)
                .putExtra("protocol_name", "基金业务协议")
                .putExtra("protocol_content", "<p>第一条 风险提示</p>");
        KaihuPaperActivity activity = open(intent);
        // The tag is the class's simple name, the same "PaperContentFragment" literal that the
        // second test uses.
        PaperContentFragment paper = (PaperContentFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PaperContentFragment.class.getSimpleName());
        assertNotNull(paper);
        List<TextView> texts = new ArrayList<TextView>();
        collect(paper.getView(), texts);
        // The list order follows the layout: title, then content, then the agree button. The
        // content's HTML tags are gone once it is shown, and trim drops the whitespace around the
        // rendered paragraph.
        assertEquals("基金业务协议", texts.get(0).getText().toString());
        assertEquals("第一条 风险提示", texts.get(1).getText().toString().trim());
        Button agree = (Button) texts.get(2);
        // The click handler runs synchronously, so finishing and setting the result are both
        // visible right after this call.
        agree.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingAProtocolWithoutAgreeingReportsCanceled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaihuPaperActivity.class)
                .putExtra("protocol_position", 0)
                .putExtra("protocol_name", "三方存管协议");
        KaihuPaperActivity activity = open(intent);
        List<TextView> texts = new ArrayList<TextView>();
        collect(activity.getSupportFragmentManager().findFragmentByTag("PaperContentFragment").getView(), texts);
        // With only a position and a name, the fragment holds two text views, unlike the three of
        // the fund protocol.
        assertEquals(2, texts.size());
        // Finishing without any click leaves the activity's default result, RESULT_CANCELED.
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
