/*
 * Hosts FundCaifuhaoHomeFragment in a bare AppCompatActivity and checks the module views it builds
 * from the server's module reply. A second test checks that a FundCaifuhaoListView row stays
 * clickable when its item has a link but no gifts. The fragment fills R.id.parentView
 * asynchronously, so the first test drives the main looper and polls until children appear. The
 * texts helper then collects every TextView's text so the caifuhao names can be checked.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundCaifuhaoGridView;
import com.elveza.android.fund.centralis.ui.FundCaifuhaoListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The caifuhao home (no file of the app adds it): it asks the caifuhao server's stand-in
 * (FundGiftStub, fund/caifuhao-modules.txt) for its modules and shows one view per module type it
 * knows, in order: the caifuhao list with each caifuhao's name, then the column grid.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCaifuhaoHomeFragmentTest {

    @Test
    public void theModulesTheServerNamesAreShownInOrder() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because the AppCompat widgets inflated during creation
        // need an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        FundCaifuhaoHomeFragment home = new FundCaifuhaoHomeFragment();
        // commitNow attaches the fragment synchronously, so getView() on the next line already
        // returns its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ViewGroup modules = (ViewGroup) home.getView().findViewById(R.id.parentView);
        // Advancing the looper clock by 600 ms lets delayed posts run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Polls up to 200 rounds of 50 ms, about ten seconds in all, and idles the main looper
        // each round so that posted callbacks run. The loop stops as soon as any module view is
        // added.
        for (int i = 0; i < 200 && modules.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly two children, the list and then the grid, pins both the number of modules and
        // their order.
        assertEquals(2, modules.getChildCount());
        assertTrue(modules.getChildAt(0) instanceof FundCaifuhaoListView);
        assertTrue(modules.getChildAt(1) instanceof FundCaifuhaoGridView);
        List<String> texts = new ArrayList<String>();
        texts(modules.getChildAt(0), texts);
        assertTrue(texts.toString(), texts.contains("银河理财号") && texts.contains("长盈资管号"));
    }

    @Test
    public void aCaifuhaoWithoutGiftsCanStillBeTapped() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCaifuhaoListView list = new FundCaifuhaoListView(controller.setup().get());
        // The JSON item has a name and a Link but no gift fields, and setData is called directly
        // with no fragment involved.
        list.setData("{\"ModuldType\":1212,\"Title\":\"热门财富号\",\"Items\":[{\"CFHName\":\"长盈资管号\","
                + "\"Link\":{\"LinkType\":1,\"LinkTo\":\"fund://page/rankhome\"}}]}");
        View row = list.findViewById(R.id.f_top_caifuhao_layout);
        assertTrue(row.hasOnClickListeners());
    }

    /**
     * Walks the tree depth-first in child order: a TextView adds its text, a ViewGroup recurses
     * into each child, and any other view is skipped.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
