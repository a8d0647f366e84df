/*
 * Signs in uid 80012, builds HomeActivity, clicks its right-menu button, and starts SearchActivity
 * from the intent that click recorded. The test types into the search field and polls the main
 * looper until the search adapter holds exactly one user, then lays the list out to read that row.
 * It then types a name with no match and waits for the empty view's tip. tearDown logs out after
 * each test.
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
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The live user search, opened from the live home's search button: the users of the stand-in's
 * users.txt whose nickname holds what is typed, or the server's tip when none does.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void findsUsersByNicknameFromTheLiveHome() throws Exception {
        SearchActivity search = openFromLiveHome();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.user_relationship_list);
        ((TextView) search.findViewById(R.id.search_src_text)).setText("港股");
        // The loop ends only when the adapter counts exactly one item and the search adapter's
        // data list is non-empty. A count of one with empty data keeps it waiting.
        for (int i = 0; i < 250 && (list.getAdapter().getItemCount() != 1 || search.searchAdapter.getData().isEmpty()); i++) {
            idle();
        }
        // findViewByPosition needs laid-out rows, so the list is measured to 480 by 2000 and laid
        // out first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("港股夜话", ((TextView) row.findViewById(R.id.user_relation_name)).getText().toString());
        assertEquals("港股收评", ((TextView) row.findViewById(R.id.user_relation_intro)).getText().toString());

        ((TextView) search.findViewById(R.id.search_src_text)).setText("无此人");
        // The tip lives in the search adapter's empty view, not in the activity's layout, so it is
        // looked up from there.
        TextView tip = (TextView) search.searchAdapter.getEmptyView().findViewById(R.id.tv_empty);
        for (int i = 0; i < 250 && tip.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals("没有找到相关用户", tip.getText().toString());
    }

    private static SearchActivity openFromLiveHome() {
        // Fresco is started at most once per process; the guard skips the call when an earlier
        // test already made it.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80012");
        // nanoTime makes the ctoken differ on each call of this helper.
        account.setCtoken("search-ctoken-" + System.nanoTime());
        account.setUtoken("search-utoken");
        AccountManager.login(account);
        // The home page is built only after the login, so it is created while the account manager
        // already holds this account.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_right_menu).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    /**
     * One polling round: 20 ms of main-looper clock, then 20 ms of real sleep so work on other
     * threads can post back.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
