/*
 * Opens a VodPlayerActivity from a PageSegue parsed from JSON, waits for the publisher's nickname
 * to load, taps the host area and finds the PersonSheetDialog among the activity's fragments. Each
 * wait is a bounded poll of idle(), which runs 20ms of main-looper time and sleeps 20ms so
 * background answers can arrive, giving up after 250 rounds. The sheet's card fields are checked,
 * then a tap on the follow button must switch its label.
 */
package com.elveza.emlive.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.view.activity.VodPlayerActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The person sheet, opened as the record player opens it (a tap on the host's head): the host's
 * card from the live service's stand-in (stub-server/live/users.txt) and a follow that the
 * stand-in keeps for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonSheetDialogTest {

    @After
    public void tearDown() {
        // Logs out so this test's signed-in user does not carry into the next test.
        AccountManager.logout();
    }

    @Test
    public void theHostsHeadOpensItsCardAndFollowsIt() throws Exception {
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80013");
        // The nanoTime suffix makes the ctoken different on every run.
        account.setCtoken("sheet-ctoken-" + System.nanoTime());
        account.setUtoken("sheet-utoken");
        AccountManager.login(account);

        // The segue carries channel 5001 and the isFormH5 flag and is passed to the activity as
        // the "segue" extra.
        PageSegue segue = new Gson().fromJson("{\"isFormH5\":true,\"channelId\":5001}", PageSegue.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodPlayerActivity.class);
        intent.putExtra("segue", segue);
        VodPlayerActivity page = Robolectric.buildActivity(VodPlayerActivity.class, intent).setup().get();
        View host = null;
        // Loops until the host area exists and the root view's publisher nickname shows the
        // expected name, so the tap comes only after the page has loaded the host.
        for (int i = 0; i < 250 && (host == null || !"财经小林".equals(
                ((TextView) host.getRootView().findViewById(R.id.publisher_nick_name)).getText().toString())); i++) {
            idle();
            host = page.findViewById(R.id.shape_host_top_layout);
        }
        host.performClick();
        idle();
        PersonSheetDialog sheet = null;
        // Scans every fragment; if more than one sheet were present, the last one found is kept.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonSheetDialog) {
                sheet = (PersonSheetDialog) fragment;
            }
        }
        assertNotNull("the sheet is shown", sheet);
        TextView level = (TextView) sheet.getView().findViewById(R.id.person_level);
        // A record list seen earlier may have cached the host's name and level; the location comes
        // only with the card's own answer.
        for (int i = 0; i < 250 && !("12".equals(level.getText().toString()) && text(sheet, R.id.person_location).length() > 0); i++) {
            idle();
        }
        assertEquals("财经小林", text(sheet, R.id.person_nickname));
        assertEquals("12", level.getText().toString());
        assertEquals("上海", text(sheet, R.id.person_location));
        assertEquals("银行股研究", text(sheet, R.id.host_user_signature));
        // Before the tap the button shows the not-followed label.
        assertEquals("关注", text(sheet, R.id.person_do_concerned));

        sheet.getView().findViewById(R.id.person_do_concerned).performClick();
        // Polls until the label turns to the followed one, which the assert below takes as the
        // follow having been kept.
        for (int i = 0; i < 250 && !"取消关注".equals(text(sheet, R.id.person_do_concerned)); i++) {
            idle();
        }
        assertEquals("the stand-in kept the follow", "取消关注", text(sheet, R.id.person_do_concerned));
    }

    private static String text(PersonSheetDialog sheet, int id) {
        return ((TextView) sheet.getView().findViewById(id)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // Each call advances about 20ms of both looper time and wall-clock time.
        Thread.sleep(20);
    }
}
