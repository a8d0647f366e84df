/*
 * Builds WebH5Activity from the intent that the registered H5ActivityHost service creates, then
 * takes the H5Fragment that the activity attached. The intent's extras set the title text, title
 * size and right button. The test then checks that setTitleBar changes the size and shows the code
 * view, and that a condition set on the fragment keeps a click on the left button from finishing
 * the activity until the condition is cleared.
 */
package com.elveza.android.berlin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.H5Predicate;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.module.h5.R;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5FragmentTest {

    /**
     * getTextSize is in pixels, so dividing by scaledDensity turns it back into sp; for example,
     * 24px at a scaled density of 2.0 reads as 12sp.
     */
    private static float sp(TextView view) {
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void theArgumentsSetTheTitleBarAndAHostConditionKeepsThePageOpen() throws Exception {
        H5ActivityHost host = Modules.getService(H5ActivityHost.class);
        // Checking the host's fragment class first makes the cast to H5Fragment below a checked
        // expectation rather than an assumption.
        assertEquals(H5Fragment.class, host.getFragmentClass());
        Intent intent = host.createIntent(RuntimeEnvironment.getApplication())
                .putExtra("url", StubServer.shared().baseUrl() + "/data/h5/notice.html")
                .putExtra("title", "a title longer than fourteen")
                .putExtra("rightbtn", "分享");
        // setup() runs create, start and resume, so the fragment is attached and the title bar
        // views exist before the lookups below.
        WebH5Activity activity = Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
        // This takes the first fragment in the manager, so it relies on H5Fragment being the first
        // one the activity adds.
        H5Fragment fragment = (H5Fragment) activity.getSupportFragmentManager().getFragments().get(0);

        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals("a title longer than fourteen", title.getText().toString());
        // The 28-character title gives 12sp, while "short" gives 17sp after setTitleBar; the 0.01
        // tolerance absorbs rounding from the pixel-to-sp division.
        assertEquals(12f, sp(title), 0.01f);
        // The second argument is the code that the title_code view shows, and that view becomes
        // visible.
        fragment.setTitleBar("short", "600000");
        assertEquals(17f, sp(title), 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_code).getVisibility());

        // the left button defaults to "close"; the right one is the share button
        TextView left = (TextView) activity.findViewById(R.id.left_btn);
        TextView right = (TextView) activity.findViewById(R.id.right_btn);
        assertEquals("关闭", left.getText().toString());
        // The right button's label from the "rightbtn" extra is checked as the view's tag, not its
        // text.
        assertEquals("分享", right.getTag());
        // The result code is already 4096 after setup, before any button is clicked.
        assertEquals(4096, org.robolectric.Shadows.shadowOf(activity).getResultCode());

        // while the host's condition holds, closing the page leaves the activity open
        ((EastmoenyBaseH5Fragment) fragment).setCondition(new H5Predicate() {
            @Override
            public boolean isAllowed() {
                // Returning true is what makes the close click below leave the activity open.
                return true;
            }
        });
        // performClick runs the listener synchronously, so isFinishing can be checked on the next
        // line.
        left.performClick();
        assertFalse(activity.isFinishing());
        // With the condition cleared, the same click falls back to closing, and the activity
        // finishes.
        fragment.setCondition(null);
        left.performClick();
        assertTrue(activity.isFinishing());
    }
}
