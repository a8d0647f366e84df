/*
 * Adds HotGubaFragment with "is_black_flag" set to true and polls until its ListView has an
 * adapter with rows. It then reads two text fields from every row through the rows helper. The
 * checks cover the login prompt's visibility, the bar names and the bar codes.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hot bars of the self-stock guba page (HotGubaFragment), given as that page gives it to a
 * logged-out user ("is_black_flag"): the login prompt shows, and the bars come from the guba
 * server's stand-in, most posts first, each with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class HotGubaFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds every row view and reads the TextView with the given id. It returns an empty list
     * when the list has no adapter.
     */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aLoggedOutUserSeesTheHotBarsAndTheLoginPrompt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotGubaFragment hot = new HotGubaFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_black_flag", true);
        hot.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();

        ListView list = (ListView) hot.getView().findViewById(R.id.listview);
        // Checks for a null adapter first, since it may be set only once data arrives. The loop
        // ends when rows exist or after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // With the flag set, the not-logged-in panel is visible.
        assertEquals(View.VISIBLE, hot.getView().findViewById(R.id.tab_main_no_login).getVisibility());
        // Names and codes are read row by row, so the two lists line up: index 0 is 浦发银行 with
        // 600000, and so on.
        assertEquals(Arrays.asList("浦发银行", "贵州茅台", "平安银行"), rows(list, R.id.list_item_hots_title));
        assertEquals(Arrays.asList("600000", "600519", "000001"), rows(list, R.id.txt_guba_pic));
    }
}
