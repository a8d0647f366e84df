/*
 * Tests the three-tab PhoneAddressBookActivity with the Contacts provider serving a static
 * name/number list. The stored "matching_status" flag in the "eastmoney" preferences acts as the
 * user's consent. With consent, the tabs list matched users, contacts to invite, and the followed
 * count. Without it, no tab is created and the flag stays false. page() and rows() poll until the
 * tab's fragment, list and rows exist, because each tab is created only once shown.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.gubainfo.list.GListView;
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
 * The contacts matching screen (PhoneAddressBookActivity; nothing in the program opens it, so it is
 * started by its intent): its first tab reads the phone's contacts and lists those who are guba
 * users (the guba server's stand-in matches users.txt "user_mobile") whom the user does not follow
 * yet.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAddressBookActivityTest {

    /** The phone's contacts: name and number of each. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is {display name, number}. setUp adds three entries and tearDown clears them,
         * so tests never see each other's contacts.
         */
        static final List<String[]> PEOPLE = new ArrayList<String[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The uri, selection and sort order are ignored, and every query returns all of PEOPLE in
         * insertion order. The requested projection sets the columns, and a null projection throws
         * here.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PEOPLE.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[c])) {
                        row[c] = PEOPLE.get(i)[0];
                    } else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[c])) {
                        row[c] = PEOPLE.get(i)[1];
                    } else {
                        // Any column other than name and number, such as an id, gets the row's
                        // 1-based position. For example, the third contact gets 3, so values stay
                        // distinct across rows.
                        row[c] = i + 1;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Two of these numbers belong to guba users and 13900000000 to none. This gives two
        // matched rows and one invite row.
        Contacts.PEOPLE.add(new String[]{"小王", "138 0000 1002"});
        Contacts.PEOPLE.add(new String[]{"老李", "+86 138 0000 1004"});
        Contacts.PEOPLE.add(new String[]{"同事", "13900000000"});
    }

    @After
    public void tearDown() {
        Contacts.PEOPLE.clear();
        // Resets consent to false so the no-consent test, whatever its order, starts without it.
        matched(false);
    }

    private static void matched(boolean allowed) {
        // commit() writes synchronously, so the flag is stored before the activity is built and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean("matching_status", allowed).commit();
    }

    private static PhoneAddressBookActivity open() {
        ActivityController<PhoneAddressBookActivity> controller = Robolectric.buildActivity(PhoneAddressBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneAddressBookActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** The page of the tab (0 to 2), once it is made. */
    private static View page(PhoneAddressBookActivity screen, int tab) {
        // Tab fragments are tagged with their titles from R.array.ac_address_tab_title. The result
        // is null until the fragment for that tab has been created.
        String tag = screen.getResources().getStringArray(R.array.ac_address_tab_title)[tab];
        android.support.v4.app.Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    private static List<String> rows(PhoneAddressBookActivity screen) throws Exception {
        return rows(screen, 0, R.id.list_item_hots_title);
    }

    private static List<String> rows(PhoneAddressBookActivity screen, int tab, int textId) throws Exception {
        List<String> names = new ArrayList<String>();
        // Up to 200 idle rounds. Each round looks up the page, list and adapter afresh, because
        // any of them may not exist yet, and stops once any text is read.
        for (int wait = 0; wait < 200 && names.isEmpty(); wait++) {
            StockHomeActivityTest.idle();
            View page = page(screen, tab);
            GListView list = page == null ? null : (GListView) page.findViewById(R.id.listview);
            ListAdapter adapter = list == null ? null : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                names.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void theFirstTabListsTheContactsWhoAreGubaUsers() throws Exception {
        matched(true);
        List<String> names = rows(open());
        assertEquals(2, names.size());
        // contains() is used because the order of the matched rows is not asserted.
        assertTrue(names.contains("短线快手"));
        assertTrue(names.contains("新手小白"));
    }

    @Test
    public void theInviteTabListsTheContactsWhoAreNoGubaUsers() throws Exception {
        matched(true);
        PhoneAddressBookActivity screen = open();
        // Waiting for the first tab's rows first ensures matching has finished before switching to
        // the invite tab.
        rows(screen);
        ((com.elveza.android.gubainfo.ui.GubaTabBarLine) screen.findViewById(R.id.guba_tab_bar)).setItemClicked(1);
        // Invite rows keep the name in R.id.list_item_tv, not in the title field used by the first
        // tab.
        List<String> names = rows(screen, 1, R.id.list_item_tv);
        assertEquals(1, names.size());
        assertEquals("同事", names.get(0));
    }

    @Test
    public void theFollowedTabSaysHowManyAreFollowedWhenNoneIs() throws Exception {
        matched(true);
        PhoneAddressBookActivity screen = open();
        rows(screen);
        ((com.elveza.android.gubainfo.ui.GubaTabBarLine) screen.findViewById(R.id.guba_tab_bar)).setItemClicked(2);
        View error = null;
        // isShown() also requires every ancestor to be visible, so the wait lasts until the
        // followed tab is actually on screen. This loop also fails with a NullPointerException at
        // the assert if the page never appears.
        for (int wait = 0; wait < 200 && (error == null || !error.isShown()); wait++) {
            StockHomeActivityTest.idle();
            error = page(screen, 2) == null ? null : page(screen, 2).findViewById(R.id.view_error);
        }
        assertTrue(error.isShown());
        // None of the matched users is followed yet, so the count shown is 0.
        assertTrue(texts(error).contains("已关注的吧友0位"));
    }

    /**
     * Same depth-first text collection as in PhoneAddressBookActivityNewTest, kept private to this
     * class.
     */
    private static List<String> texts(View view) {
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

    @Test
    public void withoutConsentNoTabOpensAndNothingIsRead() throws Exception {
        // No matched(true) call is made here, so the stored consent is false when the screen
        // opens.
        PhoneAddressBookActivity screen = open();
        StockHomeActivityTest.idle();
        assertEquals(0, screen.getSupportFragmentManager().getFragments().size());
        // The screen must not store consent by itself when it opens.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getBoolean("matching_status", false));
    }
}
