/*
 * Builds a PopupMenu over a bare Robolectric activity for a RecordEntity parsed from JSON, and
 * checks which of its shield, report and delete items are visible and what each click hands to the
 * listener. setUp makes "u-me" the signed-in user, so a record whose anchor is "u-me" counts as
 * the user's own. The listener writes each callback as one line of text into calls, so a test can
 * compare the whole sequence of clicks with a single string. setUp keeps the previous user and
 * tearDown puts it back, so the change of user does not reach other tests.
 */
package com.elveza.emlive.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A record's menu: the signed-in user's own record can only be deleted, another's can be shielded
 * and reported, a label-spec record only reported; the window is dimmed while it is up.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {

    private Activity activity;
    private User userBefore;
    /**
     * Filled by the listener in menu() in click order; JUnit makes a new instance for each test,
     * so it starts empty every time.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        // The database is set up before UserManager reads or stores a user.
        DatabaseInitializer.initialize();
        // Kept so that tearDown can restore whoever was signed in before this test.
        userBefore = UserManager.getUser2();
        User me = new User();
        me.setId("u-me");
        UserManager.setUser(me);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set on the built activity before any menu is made, so the menu's views are
        // inflated under it.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    @After
    public void tearDown() {
        UserManager.setUser(userBefore);
    }

    @Test
    public void anothersRecordCanBeShieldedAndReportedWithItsUserAndId() {
        PopupMenu menu = menu("u-other", false, "2017-01-02 10:00");

        assertEquals(View.VISIBLE, item(menu, R.id.ly_shield));
        assertEquals(View.VISIBLE, item(menu, R.id.ly_report));
        assertEquals(View.GONE, item(menu, R.id.ly_delete));
        // While the menu is up the window's alpha is 0.6; the delete test checks that it returns
        // to 1 after a click.
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.001f);

        menu.getContentView().findViewById(R.id.ly_report).performClick();
        menu.getContentView().findViewById(R.id.ly_shield).performClick();
        // Report comes first because it was clicked first; it passes the anchor's id and the
        // record's id 42 as text.
        assertEquals("[report u-other 42, shield u-other]", calls.toString());
    }

    @Test
    public void theUsersOwnPublishedRecordIsCancelledFromTheMenu() {
        PopupMenu menu = menu("u-me", false, "2017-01-02 10:00");

        assertEquals(View.GONE, item(menu, R.id.ly_shield));
        assertEquals(View.GONE, item(menu, R.id.ly_report));
        assertEquals(View.VISIBLE, item(menu, R.id.ly_delete));

        menu.getContentView().findViewById(R.id.ly_delete).performClick();
        // Delete calls onCancelPublish with the whole record, not onDelSocialClick, so the line
        // reads "cancel 42".
        assertEquals("[cancel 42]", calls.toString());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void aLabelSpecRecordCanOnlyBeReported() {
        // A label-spec record is shown with an empty publish time; only report stays visible even
        // though the anchor is not the user.
        PopupMenu menu = menu("u-other", true, "");

        assertEquals(View.GONE, item(menu, R.id.ly_shield));
        assertEquals(View.VISIBLE, item(menu, R.id.ly_report));
        assertEquals(View.GONE, item(menu, R.id.ly_delete));
    }

    private PopupMenu menu(String anchorId, boolean labelSpec, String published) {
        // The JSON is built by concatenation, so anchorId and published must not contain quotes or
        // backslashes; the id 42 is a JSON number.
        RecordEntity record = new Gson().fromJson("{\"id\":42,\"publishTimeStamp\":\"" + published
                + "\",\"anchor\":{\"id\":\"" + anchorId + "\"}}", RecordEntity.class);
        // The decor view serves as the anchor the menu is placed against.
        PopupMenu menu = new PopupMenu(activity, activity.getWindow().getDecorView(), record, labelSpec);
        menu.setOnItemClickListener(new PopupMenu.OperateSocialListener() {
            @Override
            public void onShieldClick(String uid) {
                calls.add("shield " + uid);
            }

            @Override
            public void onDelSocialClick(String uid) {
                calls.add("delete " + uid);
            }

            @Override
            public void onReportClick(String uid, String socialId) {
                calls.add("report " + uid + " " + socialId);
            }

            @Override
            public void onCancelPublish(RecordEntity recordEntity) {
                calls.add("cancel " + recordEntity.getId());
            }
        });
        return menu;
    }

    /**
     * Returns one of View.VISIBLE, INVISIBLE or GONE for the item with this id in the menu's
     * content view.
     */
    private static int item(PopupMenu menu, int id) {
        return menu.getContentView().findViewById(id).getVisibility();
    }
}
