/*
 * Tests PhoneAddressBookActivityNew against the Contacts provider from
 * PhoneAddressBookActivityTest, filled with name and number pairs per test. rows() flattens each
 * row of the screen's single list into "catalog|name|introduction" once rows appear. The tests
 * check grouping by initial, number matching across formats, unnamed contacts, duplicates and the
 * empty case. tearDown clears the shared contact list and the two session entries so each test
 * starts from the same state.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-list contacts screen (PhoneAddressBookActivityNew; no file opens it, so it is started by
 * its intent): it reads the phone's contacts, sends their hashed numbers to the guba server's
 * stand-in (which matches the hashes of users.txt "user_mobile") and lists, by the contact's
 * initial, the guba users found and the contacts to invite.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAddressBookActivityNewTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Registers the test provider under ContactsContract.AUTHORITY, so contact queries made
        // through the resolver reach its static PEOPLE list.
        Robolectric.buildContentProvider(PhoneAddressBookActivityTest.Contacts.class).create(ContactsContract.AUTHORITY);
        // READ_CONTACTS is granted up front so the screen can read contacts without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        // PEOPLE is static and shared with PhoneAddressBookActivityTest, so it must be emptied
        // after every test.
        PhoneAddressBookActivityTest.Contacts.PEOPLE.clear();
        GubaSessionManager session = new GubaSessionManager(RuntimeEnvironment.getApplication());
        // Removes the "PHONE_CONTACT" and "PHONE_CONTENT_LIST" session entries so a later test
        // starts without them. The session is closed with its own DAO once done.
        session.deleteByKey("PHONE_CONTACT");
        session.deleteByKey("PHONE_CONTENT_LIST");
        session.close(session.getGubaDao());
    }

    private static PhoneAddressBookActivityNew open() {
        ActivityController<PhoneAddressBookActivityNew> controller = Robolectric.buildActivity(PhoneAddressBookActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneAddressBookActivityNew.class));
        // The AppCompat theme must be set before setup() creates the activity and inflates its
        // layout.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** Each row as "catalog|name|introduction" (the catalog empty where the row shows none). */
    private static List<String> rows(PhoneAddressBookActivityNew screen) throws Exception {
        List<String> rows = new ArrayList<String>();
        GListView list = (GListView) screen.findViewById(R.id.listview);
        for (int wait = 0; wait < 200 && rows.isEmpty(); wait++) {
            StockHomeActivityTest.idle();
            // When the list has header or footer views, its adapter is a HeaderViewListAdapter.
            // Unwrapping it counts only the data rows, so the size asserts ignore headers.
            ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                TextView catalog = (TextView) row.findViewById(R.id.contactitem_catalog);
                // A catalog letter counts only when visible. Rows after the first in the same
                // group hide it and contribute "" instead.
                rows.add((catalog.getVisibility() == View.VISIBLE ? catalog.getText() : "") + "|"
                        + ((TextView) row.findViewById(R.id.list_item_hots_title)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.list_item_hots_content)).getText());
            }
        }
        return rows;
    }

    @Test
    public void listsTheGubaUsersAndTheContactsToInviteByInitial() throws Exception {
        PhoneAddressBookActivityTest.Contacts.PEOPLE.add(new String[]{"小王", "138 0000 1002"});
        // The spaced number and the "+86"-prefixed number are expected to match users, as the
        // "股吧昵称" rows below show.
        PhoneAddressBookActivityTest.Contacts.PEOPLE.add(new String[]{"老李", "+86 138 0000 1004"});
        PhoneAddressBookActivityTest.Contacts.PEOPLE.add(new String[]{"同事", "13900000000"});
        PhoneAddressBookActivityNew screen = open();
        List<String> rows = rows(screen);
        assertEquals(3, rows.size());
        // Rows come ordered by catalog letter (L, T, X). Matched users show their guba nickname,
        // and the non-user shows R.string.user_un_join_eastmoney.
        assertEquals("L|老李|股吧昵称：新手小白", rows.get(0));
        assertEquals("T|同事|" + screen.getString(R.string.user_un_join_eastmoney), rows.get(1));
        assertEquals("X|小王|股吧昵称：短线快手", rows.get(2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sideBar).getVisibility());
    }

    @Test
    public void withNoGubaUserAmongTheContactsOnlyInvitesAreListed() throws Exception {
        PhoneAddressBookActivityTest.Contacts.PEOPLE.add(new String[]{"Anna", "13900000001"});
        List<String> rows = rows(open());
        assertEquals(1, rows.size());
        // Only the prefix is checked, since the invite text is a resource string.
        assertTrue(rows.get(0).startsWith("A|Anna|"));
    }

    @Test
    public void aContactWithoutANameIsListedByNumber() throws Exception {
        PhoneAddressBookActivityTest.Contacts.PEOPLE.add(new String[]{"Anna", "13900000001"});
        PhoneAddressBookActivityTest.Contacts.PEOPLE.add(new String[]{"", "13900000002"});
        List<String> rows = rows(open());
        assertEquals(2, rows.size());
        // An unnamed contact shows its number as the name with no catalog letter, and it sorts
        // ahead of "A|Anna". The row is the assertion message, so a failure prints it.
        assertTrue(rows.get(0), rows.get(0).startsWith("|13900000002|"));
    }

    @Test
    public void aGubaUserSavedTwiceIsListedOnceAndNotInvited() throws Exception {
        PhoneAddressBookActivityTest.Contacts.PEOPLE.add(new String[]{"小王", "138 0000 1002"});
        // Both entries hold the same number, once with spaces and once without. They must collapse
        // to one matched row and give no invite row.
        PhoneAddressBookActivityTest.Contacts.PEOPLE.add(new String[]{"王哥", "13800001002"});
        List<String> rows = rows(open());
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).endsWith("|股吧昵称：短线快手"));
    }

    @Test
    public void withoutContactsItSaysSo() throws Exception {
        PhoneAddressBookActivityNew screen = open();
        ErrorLayout error = (ErrorLayout) screen.findViewById(R.id.view_error);
        // With PEOPLE empty no rows ever appear, so this waits up to 200 idle rounds for the error
        // layout instead.
        for (int wait = 0; wait < 200 && error.getVisibility() != View.VISIBLE; wait++) {
            StockHomeActivityTest.idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(texts(error).contains("暂无通讯录好友"));
    }

    /**
     * Collects the text of every TextView under the view, depth first. A TextView is not a
     * ViewGroup, so no view is counted twice.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
