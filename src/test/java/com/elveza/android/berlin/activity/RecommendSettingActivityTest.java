/*
 * Walks the recommend settings flow the way a user would. open() builds HomeActivity, shows its
 * portrait dialog, confirms it and starts the activity from the intent the home issued. The test
 * then picks items across the concept, industry and stock steps and waits for the portrait list
 * saved in CacheManager under a key holding the user's uid; forgetPortrait() deletes that entry
 * after each test. names() and text() read the screen back from its views.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.HomeFragment;
import com.elveza.library.cache.db.CacheManager;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recommend settings, opened from the home page's portrait dialog: the concepts and industries
 * of the stand-in's stub-server/home/concept_industry.txt in batches of nine, then the stock step;
 * the picks end up as the user's portrait.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendSettingActivityTest {

    /**
     * The key ends with the current user's uid, so the portrait read and deleted belongs to that
     * user.
     */
    private String portraitKey() {
        return "user_portrait" + AccountManager.user.getUID();
    }

    @After
    public void forgetPortrait() {
        // Deleting the entry stops a portrait saved by one test from satisfying the poll in the
        // next.
        CacheManager.forKey(portraitKey()).delete();
    }

    @Test
    public void picksOfEachStepBecomeThePortrait() throws Exception {
        RecommendSettingActivity page = open();
        assertEquals("概念", text(page, R.id.choose_title));
        assertEquals("喜欢的概念", text(page, R.id.description_choose));
        assertEquals(Arrays.asList("新能源汽车", "人工智能", "5G概念", "锂电池", "医疗器械", "芯片概念", "在线教育", "云计算", "国产软件"),
                waitForItems(page));
        ViewGroup items = (ViewGroup) page.findViewById(R.id.choose_items);
        // Picks the second concept of the first batch.
        items.getChildAt(1).performClick();
        // The change button moves to the next batch; eleven concepts in batches of nine leave two.
        page.findViewById(R.id.choose_change).performClick();
        assertEquals(Arrays.asList("区块链", "光伏概念"), names(page));
        // Picks the first concept of the second batch, so two concepts are picked in all.
        items.getChildAt(0).performClick();

        page.findViewById(R.id.tv_next).performClick();
        assertEquals("行业", text(page, R.id.choose_title));
        assertEquals("喜欢的行业", text(page, R.id.description_choose));
        assertEquals(Arrays.asList("银行", "证券", "食品饮料", "医药制造", "房地产"), names(page));
        // Clicking the same industry twice picks it and then unpicks it, so of the industries only
        // the fifth stays picked.
        items.getChildAt(1).performClick();
        items.getChildAt(1).performClick();
        items.getChildAt(4).performClick();

        page.findViewById(R.id.tv_next).performClick();
        assertEquals("个股", text(page, R.id.choose_title));
        assertEquals("完成", text(page, R.id.tv_next));
        assertEquals(Arrays.asList("自选股", "+"), names(page));
        // The stock step starts with its first item picked.
        assertTrue("自选股 comes picked", items.getChildAt(0).isSelected());
        // This click unpicks it, so the stock step adds nothing and the portrait below has three
        // codes: two concepts and one industry.
        items.getChildAt(0).performClick();

        page.findViewById(R.id.tv_next).performClick();
        assertTrue(page.isFinishing());
        List<String> portrait = null;
        // The portrait may not be in the cache yet when the page finishes, so this polls up to 100
        // times, 20 ms apart.
        for (int i = 0; i < 100 && portrait == null; i++) {
            Thread.sleep(20);
            portrait = CacheManager.forKey(portraitKey()).get(new TypeToken<List<String>>() {
            });
        }
        assertEquals(Arrays.asList("BK0800", "BK0612", "BK0451"), portrait);
    }

    private static RecommendSettingActivity open() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // The theme is set on the unstarted activity, before setup() inflates anything; the
        // support AlertDialog cast below needs an AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        HomeActivity home = controller.setup().get();
        ShadowLooper.idleMainLooper();
        // The page in home_content is cast to HomeFragment, so the test fails here if the home's
        // first page is anything else.
        HomeFragment homePage = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        homePage.showPortraitDialog();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The confirm button is expected to have started RecommendSettingActivity from the home.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RecommendSettingActivity.class.getName(), next.getComponent().getClassName());
        // Reusing the home's intent gives the settings page the same extras it gets in the app.
        return Robolectric.buildActivity(RecommendSettingActivity.class, next).setup().get();
    }

    private static List<String> waitForItems(RecommendSettingActivity page) throws InterruptedException {
        // Up to 150 polls, 20 ms apart (about three seconds), idling the main looper until the
        // first batch has item views.
        for (int i = 0; i < 150 && names(page).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return names(page);
    }

    private static List<String> names(RecommendSettingActivity page) {
        // Each child of choose_items is read as a TextView, in on-screen order.
        ViewGroup items = (ViewGroup) page.findViewById(R.id.choose_items);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            names.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static String text(RecommendSettingActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
