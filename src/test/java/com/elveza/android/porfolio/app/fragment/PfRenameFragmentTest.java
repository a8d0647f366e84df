/*
 * Hosts the rename page in the shell by passing the fragment class, the portfolio's name and its
 * account as extras. save types a name, taps the title bar's right action, confirms the warning
 * dialog, and then polls until a different dialog that is not a progress dialog appears: that is
 * the server's answer. The test renames once and checks the message, the result code and the
 * returned name. It then opens a fresh screen for the same account and expects a second rename to
 * get a dialog while the screen stays open. tearDown resets StubServer's shared portfolios, so the
 * used rename does not carry over into other tests.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rename screen, hosted by the portfolio shell as the program hosts its pages: it shows the
 * portfolio's name, and a confirmed new name goes to the portfolio server's stand-in, which allows
 * one rename per portfolio.
 */
@RunWith(RobolectricTestRunner.class)
public class PfRenameFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        StubServer.shared().resetPortfolios();
    }

    private PfShellActivity open(String zjzh, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)
                .putExtra("fragment_class", PfRenameFragment.class)
                .putExtra("pf_name", name)
                .putExtra("zjzh", zjzh);
        // setup() takes the activity through create, start and resume, so the fragment's views
        // exist when the test reads them.
        return Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
    }

    /** Saves name: confirms the warning, then waits for the answer's dialog. */
    private static AlertDialog save(PfShellActivity activity, String name) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EMTitleBar) activity.findViewById(R.id.title_bar)).getRightCtv().performClick();
        // Right after the tap, the latest dialog is the warning. Pressing its positive button is
        // what sends the rename.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for at most 100 rounds of 50 ms, about 5 s, then fails.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so it must be excluded explicitly, or the
            // waiting spinner would be taken for the answer.
            if (latest != confirm && latest != null && !(latest instanceof android.app.ProgressDialog)) {
                return latest;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void renamesOnceAndReturnsTheNewName() throws Exception {
        PfShellActivity activity = open("80002003", "红利低波");
        assertEquals("红利低波", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());

        AlertDialog notice = save(activity, "红利价值");
        assertTrue(notice.isShowing());
        assertEquals("组合名称修改成功", String.valueOf(org.robolectric.Shadows.shadowOf(notice).getMessage()));
        // Accepting the success notice finishes the screen with RESULT_OK and returns the new name
        // under "pf_name", the same key the screen read its starting name from.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertEquals("红利价值", org.robolectric.Shadows.shadowOf(activity).getResultIntent().getStringExtra("pf_name"));

        // The stand-in refuses a second rename: the screen shows its message and stays.
        PfShellActivity again = open("80002003", "红利价值");
        // Only the arrival of a dialog is checked here, not its message.
        AlertDialog error = save(again, "红利成长");
        assertNotNull(error);
        assertFalse(again.isFinishing());
    }
}
