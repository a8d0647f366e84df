/*
 * Checks the blacklist screen end to end: it is opened through the privacy settings' click, and a
 * user is removed through the row's button and the dialog that follows. openFromPrivacySettings
 * builds the settings screen, clicks its blacklist row, then builds the blacklist screen from the
 * intent that the click recorded. The names method reads rows by binding detached view holders,
 * and it first polls the main looper until the adapter holds the expected count. The removal is
 * checked three times: in the same list, in the toast, and in a second screen opened the same way.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The blacklist, opened from the privacy settings the way they open it, over the guba server's
 * stand-in: it lists the users on the blacklist; taking one off asks the server, and the user is
 * gone from the list then and when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistSettingActivityTest {

    /**
     * Runs before every test, ahead of building any activity, so each screen finds the Robolectric
     * application already set in AppContext.
     */
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Robolectric only records a started intent and does not launch it, so the blacklist screen is
     * built here from that recorded intent, which carries whatever extras the settings screen put
     * on it.
     */
    private static BlacklistSettingActivity openFromPrivacySettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HideSettingActivity.class);
        HideSettingActivity settings = Robolectric.buildActivity(HideSettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.blacklist_setting_layout).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(BlacklistSettingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BlacklistSettingActivity.class, started).setup().get();
    }

    /**
     * Creates and binds a new holder through the adapter instead of reading laid-out children, so
     * any position can be read; every call returns a fresh holder, and a click on it goes through
     * whatever listener the adapter bound.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), and idles the main looper each time so
     * posted results reach the adapter; if the count never matches, it returns what is there and
     * the caller's assertion shows the difference.
     */
    private static List<String> names(RecyclerView list, int expected) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).itemView.findViewById(R.id.tv_user_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void aUserTakenOffTheBlacklistIsGoneThenAndWhenOpenedAgain() throws Exception {
        BlacklistSettingActivity blacklist = openFromPrivacySettings();
        RecyclerView list = (RecyclerView) blacklist.findViewById(R.id.rv_datalist);
        assertEquals(Arrays.asList("短线快手", "新手小白"), names(list, 2));

        // The relieve button opens a dialog; idling lets it show, and its first list item is
        // clicked with a freshly built view because performItemClick needs one.
        row(list, 0).itemView.findViewById(R.id.btn_relieve).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertEquals(Arrays.asList("新手小白"), names(list, 1));
        assertEquals("已解除黑名单", ShadowToast.getTextOfLatestToast());

        // A new pair of activities means a new load, so the single remaining name shows the
        // removal outlasted the first screen.
        RecyclerView again = (RecyclerView) openFromPrivacySettings().findViewById(R.id.rv_datalist);
        assertEquals(Arrays.asList("新手小白"), names(again, 1));
    }
}
