/*
 * Routes a plain link to start KaihuFrameActivity, moves it to ChooseDepartmentFragment, and polls
 * until the branch field is filled by the server's answer. It checks the first branch's name, city
 * and phone, and that the two-branch list is cached in KaihuSpCache. It then opens the picker
 * dialog from the branch field and checks that choosing the second entry replaces the name and
 * phone.
 */
package com.elveza.android.kaihu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.kaihu.util.KaihuSpCache;
import com.elveza.android.lib.modules.Modules;
import com.elveza.kaihu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseDepartmentFragmentTest {

    /**
     * Polls up to 200 times with 50 ms sleeps, so about 10 s at most. Each round idles the main
     * looper so that results posted from background work can run. It stops as soon as the view has
     * text, and on timeout it returns silently, leaving the next assertEquals to fail.
     */
    private static void waitFor(TextView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theBranchStepShowsTheFirstBranchOfTheServerAndAPickedBranchReplacesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle plain = new Bundle();
        plain.putString("uri", "dfcft://kaihu?spreadType=ad7");
        assertTrue(Modules.route(app, ModuleNames.kaihuModule, plain));
        Intent started = null;
        // Drains the whole queue and keeps the last intent aimed at KaihuFrameActivity.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && KaihuFrameActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        KaihuFrameActivity frame = Robolectric.buildActivity(KaihuFrameActivity.class, started).setup().get();
        // the opening flow moves on to the branch step
        frame.showFragment(ChooseDepartmentFragment.class);
        // Idling commits the fragment transaction so the tag lookup below finds the page.
        shadowOf(Looper.getMainLooper()).idle();
        ChooseDepartmentFragment page = (ChooseDepartmentFragment) frame.getSupportFragmentManager()
                .findFragmentByTag("ChooseDepartmentFragment");
        TextView branch = (TextView) page.getView().findViewById(R.id.text_board_department);
        waitFor(branch);
        assertEquals("上海浦东南路营业部", branch.getText().toString());
        assertEquals("上海", ((TextView) page.getView().findViewById(R.id.text_board_address)).getText().toString());
        ListItemView tel = (ListItemView) page.getView().findViewById(R.id.view_board_department_tel);
        assertEquals("021-50000001", tel.getMiddleText());
        // the list is kept for the next visit
        assertEquals(2, KaihuSpCache.getDepartments(app).size());

        // picking the second branch of the province shows it
        branch.performClick();
        // Clicking the branch field shows an AlertDialog list, and getLatestDialog returns the
        // most recently shown dialog.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        // The two entries match the two branches kept in the cache.
        assertEquals(2, picker.getListView().getAdapter().getCount());
        // Entry positions count from zero, so 1 is the second branch; the idle lets the fragment
        // update its views before they are read.
        shadowOf(picker).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海徐汇营业部", branch.getText().toString());
        assertEquals("021-50000002", tel.getMiddleText());
    }
}
