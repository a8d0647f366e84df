/*
 * Tests picking a user to @, with the logged-in uid set to "1001". The first test waits for a
 * heading and two followed users, narrows them with the search box, and expects a tap to finish
 * with the "@name " result. The second test seeds recent contacts in the "gubainfo" preferences
 * under keys ending in that uid. It then checks their order before and after one is picked again.
 * names reads the tv1 text of every row, and open waits for a given row count. AccountManager.user
 * is static, so tearDown clears the uid.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picking a user to @ (GubaInfoSearchAtFollowActivity), started by its intent (nothing in the
 * program links to it yet): it lists the users the logged-in user follows (the guba server's
 * stand-in), the search box narrows them, and a tap hands the "@name " back.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaInfoSearchAtFollowActivityTest {

    /**
     * AccountManager.user is shared static state; clearing the uid keeps later tests logged out.
     */
    @After
    public void tearDown() {
        AccountManager.user.setUID(null);
    }

    /**
     * Section headings also carry a tv1, which is why the first entry can be a heading string;
     * only rows without tv1, such as the load-more footer, are skipped.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv1);
            if (name != null) { // the list's load-more footer has none
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void theFollowedUsersAreListedAndATapHandsTheNameBack() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.user.setUID("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GubaInfoSearchAtFollowActivity.class);
        ActivityController<GubaInfoSearchAtFollowActivity> controller = Robolectric.buildActivity(GubaInfoSearchAtFollowActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        GubaInfoSearchAtFollowActivity screen = controller.setup().get();

        ListView list = (ListView) screen.findViewById(R.id.list);
        // Three entries means the heading plus two users; up to 100 idle rounds are allowed for
        // them to arrive.
        for (int i = 0; i < 100 && names(list).size() < 3; i++) {
            StockHomeActivityTest.idle();
        }
        assertEquals(Arrays.asList(screen.getString(R.string.gubainfo_ac_tabmain_guanzhuderen) + ":", "茅台信徒", "短线快手"), names(list));

        ((EditText) screen.findViewById(R.id.searchbox)).setText("短线");
        // This is checked without idling, so the narrowing must happen within setText itself; the
        // heading row is gone from the result.
        assertEquals(Arrays.asList("短线快手"), names(list));

        // After narrowing, position 0 is the single remaining user, not a heading.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("@短线快手 ", shadowOf(screen).getResultIntent().getStringExtra("AT_FOLLOW"));
    }

    /**
     * This opens the screen without setting AppContext or a uid, so callers must set both first;
     * it waits up to 100 idle rounds for at least the given number of rows.
     */
    private static GubaInfoSearchAtFollowActivity open(int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GubaInfoSearchAtFollowActivity.class);
        ActivityController<GubaInfoSearchAtFollowActivity> controller = Robolectric.buildActivity(GubaInfoSearchAtFollowActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        GubaInfoSearchAtFollowActivity screen = controller.setup().get();
        for (int i = 0; i < 100 && names((ListView) screen.findViewById(R.id.list)).size() < rows; i++) {
            StockHomeActivityTest.idle();
        }
        return screen;
    }

    @Test
    public void recentUsersWithEmptyFieldsStayListedAfterOneIsPickedAgain() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.user.setUID("1001");
        // Five parallel keys, each ending in the uid, hold two entries joined by the same
        // separator and aligned by index; the heads key holds two empty entries, and the last key
        // one empty entry. commit() writes synchronously, so the screen reads these values on
        // creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("gubainfo", Context.MODE_PRIVATE).edit()
                .putString("userids_1001", "2001∪∠∈2002").putString("usernicknames_1001", "老王∪∠∈小李")
                .putString("userheads_1001", "∪∠∈").putString("userv_1001", "0∪∠∈0")
                .putString("userfirstennames_1001", "l∪∠∈").commit();
        // Six rows: the recent-contact heading with two users, and the followed heading with the
        // two followed users from the first test.
        GubaInfoSearchAtFollowActivity screen = open(6);
        ListView list = (ListView) screen.findViewById(R.id.list);
        String recent = screen.getString(R.string.ac_search_recent_contact);
        // The recent users are listed in the reverse of their stored order: the entry stored
        // second comes first.
        assertEquals(Arrays.asList(recent, "小李", "老王"), names(list).subList(0, 3));

        // Position 1 is the first user below the recent heading.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("@小李 ", shadowOf(screen).getResultIntent().getStringExtra("AT_FOLLOW"));
        // Picking the user who is already first and then reopening must keep both entries in the
        // same order, even though their stored fields include empty entries.
        assertEquals(Arrays.asList(recent, "小李", "老王"), names((ListView) open(6).findViewById(R.id.list)).subList(0, 3));
    }
}
