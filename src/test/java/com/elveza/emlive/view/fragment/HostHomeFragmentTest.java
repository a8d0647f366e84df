/*
 * Signs in as 80012 and hosts HostHomeFragment for host 80014, then waits until the page's user is
 * set and the list holds the profile header and one record. It then blocks the host by clicking
 * the block button and confirming the dialog, and waits for both the toast and the button's new
 * label. tearDown logs out and calls resetLiveCash on the shared StubServer.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A host's home page (HostHomeFragment; no file of the app opens it, so it is hosted
 * here): the host of the live stand-in's users.txt over the host's records (records.txt), and
 * blocking the host through the confirm dialog, which the stand-in keeps for the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class HostHomeFragmentTest {

    @After
    public void tearDown() throws Exception {
        AccountManager.logout();
        StubServer.shared().resetLiveCash();
    }

    @Test
    public void showsTheHostOverItsRecordsAndBlocksTheHostAfterConfirming() throws Exception {
        DatabaseInitializer.initialize();
        LiveListTests.signIn("80012");
        // The random ctoken set by signIn is overwritten with a fixed value on the account that
        // AccountManager.getAccount2 returns.
        Account account = AccountManager.getAccount2();
        account.setCtoken("live-ctoken-12");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final HostHomeFragment page = new HostHomeFragment("80014");
        Bundle args = new Bundle();
        // Arguments must be set before the fragment is added; channelId is given as -1.
        args.putInt("channelId", -1);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.record_file_list_view);
        // Both conditions are awaited: page.user is set apart from the list, and the two items are
        // the header at position 0 and the single record at position 1.
        LiveListTests.waitFor(() -> page.user != null && list.getAdapter().getItemCount() >= 2);

        View header = LiveListTests.row(list, 0);
        assertEquals("港股夜话", LiveListTests.text(header, R.id.host_nick_name));
        assertEquals("港股收评", LiveListTests.text(header, R.id.host_user_signature));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("港股收评回放", LiveListTests.text(LiveListTests.row(list, 1), R.id.tv_record_title));
        assertEquals("拉黑", buttonText(page.blackButton));

        // The click only opens a confirmation dialog; the block takes effect once its positive
        // button is pressed.
        page.getView().findViewById(R.id.host_add_black).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the toast and the new button label together, since the label changes only
        // after the server has answered.
        LiveListTests.waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()) && "取消拉黑".equals(buttonText(page.blackButton)));
        assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
        assertEquals("取消拉黑", buttonText(page.blackButton));
    }

    /**
     * Returns the text of the first TextView found depth-first, so a button that wraps its label
     * in a layout still yields text. Returns null when the view holds no TextView.
     */
    private static String buttonText(View button) {
        if (button instanceof TextView) {
            return ((TextView) button).getText().toString();
        }
        for (int i = 0; button instanceof ViewGroup && i < ((ViewGroup) button).getChildCount(); i++) {
            String text = buttonText(((ViewGroup) button).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
