/*
 * Checks three things on the home screen's first tab page in Robolectric. The first is that the
 * recommend list shows the first ten items of the recommend data file, in file order. The second
 * is that the positive button of the portrait dialog opens the recommend settings screen. The
 * third is that after a detach and re-attach, the rebuilt view still starts and ends a refresh.
 * Asynchronous answers are awaited by polling: each pass sleeps 50 ms and idles the main looper,
 * for up to 100 passes (about 5 seconds).
 */
package com.elveza.android.berlin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.RecommendSettingActivity;
import com.elveza.android.berlin.activity.SplashActivity;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page of the home screen, reached the way the program goes (splash, then home), shows
 * the recommend flow that the servers' stand-in serves from stub-server/home/recommend.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The path is relative to the working directory, so the test must run from the project root.
     * Each line of the file holds one JSON item.
     */
    private static final File ITEMS = new File("stubs/src/main/resources/stub-server/home/recommend.txt");

    @Test
    public void homePageListsTheFirstPageOfTheRecommendFlow() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the home screen", home);
        // Home is built from the intent the splash produced, so it gets exactly the extras the
        // splash passed on.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();

        // home_content holds the page of the current tab, which is the first tab right after
        // setup.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.home_content);
        assertTrue("the first page is the home page", page instanceof HomeFragment);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.ptr_recycler);

        // The first refresh asks for a page of 10: one row for each of the first ten items of the
        // data, in order, each row's title led by the item's title.
        List<String> expected = new ArrayList<>();
        // A file with fewer than ten lines makes lines.get(i) throw, before anything is compared.
        List<String> lines = Files.readAllLines(ITEMS.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < 10; i++) {
            expected.add(new JSONObject(lines.get(i)).getJSONObject("itemData").getString("title"));
        }

        List<String> shown = new ArrayList<>();
        // The loop stops early once as many visible titles as expected have been read.
        for (int waited = 0; waited < 100 && shown.size() < expected.size(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // A RecyclerView makes child views only when laid out. The 20000 px height leaves room
            // for all ten rows, so newsTitles can see every one of them.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 20000);
            shown = newsTitles(list);
        }
        // The adapter must hold exactly ten items after the first refresh, no more and no fewer.
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        assertEquals(expected.size(), shown.size());
        for (int i = 0; i < expected.size(); i++) {
            // startsWith, not equals: a row's text may go on past the item title.
            assertTrue(shown.get(i) + " shows " + expected.get(i), shown.get(i).startsWith(expected.get(i)));
        }
    }

    @Test
    public void portraitDialogLeadsToTheRecommendSettings() {
        // The portrait dialog is an AppCompat dialog, so the home needs an AppCompat theme (as the
        // manifest gives the activities that need one).
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // setTheme is called on the built activity before setup(), because the theme has to be in
        // place before the views and dialogs are made.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        HomeActivity activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        HomeFragment page = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_content);

        page.showPortraitDialog();
        ShadowLooper.idleMainLooper();
        // getLatestDialog returns the most recent dialog; the cast holds only while the portrait
        // dialog is the support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the dialog asks what to recommend", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RecommendSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRebuiltHomePageStillRefreshes() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        HomeFragment page = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_content);
        RecyclerView first = (RecyclerView) page.getView().findViewById(R.id.ptr_recycler);
        // The first load of ten items is awaited so that the refresh below is not mixed up with
        // it.
        for (int waited = 0; waited < 100 && first.getAdapter().getItemCount() < 10; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // as on leaving for the back stack and coming back: the view is rebuilt, onCreate is not run
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // The list is looked up again, because the rebuilt view holds a new list; the earlier
        // reference belongs to the discarded view.
        PtrRecyclerView list = (PtrRecyclerView) page.getView().findViewById(R.id.ptr_recycler);

        // the home tab tapped again asks for a refresh, and the flow's answer ends it
        EventBus.getDefault().post(new HomeEvent().setType(754));
        // This is checked straight after post, with no idling, so the refresh must start within
        // the post call itself.
        assertTrue(list.isRefreshing());
        for (int waited = 0; waited < 100 && list.isRefreshing(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(list.isRefreshing());
    }

    /**
     * Walks only the children the RecyclerView has laid out, in child order. It keeps a row's
     * news_title text when the view is a TextView, visible and not empty. Rows without such a view
     * are skipped, and the instanceof check also covers a null lookup.
     */
    private static List<String> newsTitles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.news_title);
            if (title instanceof TextView && title.getVisibility() == View.VISIBLE
                    && ((TextView) title).getText().length() > 0) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }
}
