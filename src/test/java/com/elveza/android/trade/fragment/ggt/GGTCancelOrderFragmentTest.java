/*
 * Opens the trade frame with the revoke fragment's class name as an intent extra, then drives the
 * main looper by hand. The local waitFor and the result-dialog loop each alternate idle() with a
 * 50 ms sleep for at most 15 seconds. The revoke is checked at two points: first the result dialog
 * shows "撤单已提交", then the list drops to one row once that dialog is confirmed. logOut destroys the
 * activity, asks the socket stub to clear ACCOUNT's HK Connect revokes, and logs out.
 */
package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The HK Connect revoke list (港股通撤单; no file of the app opens it: opened here in the
 * trade frame by its fragment class name) lists the account's entrusts of today that can still be
 * revoked (5000; a dealt one is left out), and a confirmed revoke (5010) revokes one at the trade
 * socket stand-in, after which it is no longer listed.
 */
@RunWith(RobolectricTestRunner.class)
public class GGTCancelOrderFragmentTest {
    /**
     * Account the test logs into, and whose HK Connect revokes are cleared afterwards.
     */
    private static final String ACCOUNT = "540600012345";
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() throws Exception {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        TradeSocketStub.shared().clearGgtRevokes(ACCOUNT);
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsRevocableEntrustsAndRevokesOne() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        // The frame reads the class name of its content fragment from this extra.
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, GGTCancelOrderFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof GGTCancelOrderFragment);
        final ListView list = (ListView) page.getView().findViewById(R.id.trade_list_view);
        // Waits for two rows. waitFor returns on timeout without failing, so the row count is
        // checked by the assertion after it.
        waitFor(list, 2);
        // G20033 is dealt (flag 8) and is left out
        assertEquals(2, rows(list));
        // The single footer is the revoke-all footer, which rows() subtracts from the adapter
        // count.
        assertEquals(1, list.getFooterViewsCount());
        GGTDailyEntrust first = (GGTDailyEntrust) list.getAdapter().getItem(0);
        assertEquals("G20031", first.mWtxh32);
        assertEquals("00700", first.mZqdm9);
        assertEquals("G20032", ((GGTDailyEntrust) list.getAdapter().getItem(1)).mWtxh32);

        // getView builds a fresh row from the adapter so its revoke button can be clicked; the
        // following click confirms the revoke.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_revoke).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Same 15-second budget as waitFor. Each pass idles the main looper so the reply and the
        // result dialog get handled, then sleeps 50 ms.
        long end = System.currentTimeMillis() + 15000;
        Dialog shown = null;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowDialog.getLatestDialog();
            // The latest dialog counts only when it is showing and one of its views contains the
            // text.
            if (shown != null && shown.isShowing() && hasText(shown.getWindow().getDecorView(), "撤单已提交")) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(hasText(shown.getWindow().getDecorView(), "撤单已提交"));
        ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // From two rows to one: the revoked G20031 is no longer listed.
        waitFor(list, 1);
        assertEquals(1, rows(list));
        // The remaining row is G20032, which was second before the revoke.
        assertEquals("G20032", ((GGTDailyEntrust) list.getAdapter().getItem(0)).mWtxh32);
    }

    /**
     * Polls until the list has exactly the given number of rows, footers not counted, or until 15
     * seconds pass. Each pass runs the main looper's pending tasks, then sleeps 50 ms.
     */
    private static void waitFor(ListView list, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (rows(list) != rows && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The list's rows, without its revoke-all footer. */
    private static int rows(ListView list) {
        // For example, an adapter count of 3 with one footer gives 2 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Depth-first search for any TextView, Button included, whose text contains text; it stops at
     * the first match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
