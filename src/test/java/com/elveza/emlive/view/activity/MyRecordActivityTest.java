/*
 * Signs an account in locally, opens the records screen and polls the looper until the list
 * adapter holds that user's records from the stub server. It then lays the RecyclerView out by
 * hand so that rows exist to read and click. One test checks a row's title, its view count and the
 * player it opens; the other uses a uid with no records and waits for the empty view's tip.
 * tearDown only signs out, and each test's open signs in afresh.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.database.DatabaseInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The signed-in user's recorded lives, opened from the user's own page (its "my lives" count):
 * the user's records from the live service's stand-in (stub-server/live/records.txt), a tap on
 * one playing it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecordActivityTest {

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void listsTheUsersRecordsAndPlaysOne() throws Exception {
        // Uid 80012 has three records.
        MyRecordActivity page = open("80012");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.record_file_list_view);
        // Waits up to 250 turns of about 40 ms for the third row; the assert below fails if it
        // never comes.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 3; i++) {
            idle();
        }
        // Without this measure and layout no row views are attached, and findViewByPosition would
        // return null.
        layOut(list);
        assertEquals(3, page.adapter.getData().size());
        // Position 1 is the second record.
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("银行股周评", ((TextView) row.findViewById(R.id.tv_record_title)).getText().toString());
        assertEquals("860人看过", ((TextView) row.findViewById(R.id.tv_record_viewers)).getText().toString());

        row.performClick();
        // The intent is read right after the click with no idling, and carries the tapped record
        // as a serializable extra with id 5004.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5004, ((RecordEntity) next.getSerializableExtra("extra_record_item")).getId());
    }

    @Test
    public void aUserWithoutRecordsSeesTheEmptyTip() throws Exception {
        // Uid 80099 has no records, so the adapter shows its empty view.
        MyRecordActivity page = open("80099");
        TextView empty = (TextView) page.adapter.getEmptyView().findViewById(R.id.tv_empty);
        // Polls on the tip text itself rather than on the item count, which stays zero either way.
        for (int i = 0; i < 250 && !"还没有录播".equals(empty.getText().toString()); i++) {
            idle();
        }
        assertEquals("还没有录播", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private static MyRecordActivity open(String uid) {
        // Initialized here, since the class has no setUp.
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid(uid);
        // nanoTime gives each opened screen a different ctoken.
        account.setCtoken("record-ctoken-" + System.nanoTime());
        account.setUtoken("record-utoken");
        AccountManager.login(account);
        return Robolectric.buildActivity(MyRecordActivity.class).setup().get();
    }

    private static void layOut(RecyclerView list) {
        // A fixed 480 by 2000 size gives the layout manager room to attach rows from position 0
        // on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private static void idle() throws InterruptedException {
        // Idling moves the main looper's clock 20 ms, and the sleep lets work on other threads
        // post back.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
