/*
 * Opens FundSearchMoreCategoryActivity with a keyword and a SearchType extra and checks which
 * fragment lands in R.id.container and what it shows. The open helper grants permissions, builds
 * the activity, drains the main looper and returns that fragment. Each test then checks the
 * fragment's class and the category label in R.id.Type. The sector test also checks that the
 * keyword reached the fragment's search box.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "more" page of the search's sector and index rows, as their views open it ("keyword", "searchType"):
 * the type picks the page's fragment, which names its category and takes the keyword into its box.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSearchMoreCategoryActivityTest {

    /**
     * The type goes in as a serializable extra under "searchType"; the keyword under "keyword" is
     * the same in both tests.
     */
    private static Fragment open(FundSearchMoreCategoryActivity.SearchType type) {
        // Granted before the activity is built, so these permissions are already held while the
        // activity sets up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSearchMoreCategoryActivity.class)
                .putExtra("keyword", "医药").putExtra("searchType", type);
        FundSearchMoreCategoryActivity page = Robolectric.buildActivity(FundSearchMoreCategoryActivity.class, intent).setup().get();
        // Drains work queued during setup before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theSectorTypeShowsTheSectorPage() {
        Fragment shown = open(FundSearchMoreCategoryActivity.SearchType.BK);
        assertTrue(shown instanceof FundSearchMoreBKCategoryFragment);
        assertEquals("板块", ((TextView) shown.getView().findViewById(R.id.Type)).getText().toString());
        // The box is a FundSearchEditText wrapper and its inner EditText holds the text, so the
        // keyword from the intent is read from there.
        assertEquals("医药", ((com.elveza.android.fund.ui.search.FundSearchEditText) shown.getView().findViewById(R.id.search_edittext))
                .getEditText().getText().toString());
    }

    @Test
    public void theIndexTypeShowsTheIndexPage() {
        Fragment shown = open(FundSearchMoreCategoryActivity.SearchType.ZS);
        assertTrue(shown instanceof FundSearchMoreZSCategoryFragment);
        assertEquals("指数", ((TextView) shown.getView().findViewById(R.id.Type)).getText().toString());
    }
}
