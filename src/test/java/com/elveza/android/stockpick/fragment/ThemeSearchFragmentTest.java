/*
 * Robolectric tests that host ThemeSearchFragment in a bare FragmentActivity and type into it by
 * calling onSearchTextChanged with a SpannableStringBuilder. After each call they run the main
 * looper until rows or the hint appear, then read the rows' text views. Search records persist in
 * the ThemeSearchRecordManager cache, which outlives a single test, so every test starts and ends
 * by saving from a fresh manager. The helper awaitRows must succeed before text is called, because
 * text reads view holders that only exist once the list has been laid out.
 */
package com.elveza.android.stockpick.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.ThemeSearchRecordManager;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The theme search page (no file of the program hosts it; hosted here as a screen would host it,
 * typed into through onSearchTextChanged): typed words list the matching themes of the stand-in's
 * theme/themes.txt; a tapped theme opens its page and goes into the search records, which show
 * again once the words are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSearchFragmentTest {

    /**
     * Sets AppContext to the Robolectric application before the record manager or the fragment is
     * built.
     */
    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
        new ThemeSearchRecordManager().saveRecords(); // no records left by an earlier test
    }

    /**
     * Repeats the reset from init after the test, so the record the first test adds does not carry
     * over into later tests.
     */
    @After
    public void forgetRecords() {
        new ThemeSearchRecordManager().saveRecords();
    }

    @Test
    public void typedWordsListTheMatchingThemesAndATappedOneBecomesARecord() throws Exception {
        // setup() takes the host through create, start and resume, so it can accept a fragment
        // right away.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeSearchFragment fragment = new ThemeSearchFragment();
        // commitNow attaches the fragment synchronously, which is why getView on the next line
        // already returns its layout.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        assertEquals(View.GONE, view.findViewById(R.id.ll_search_record).getVisibility()); // no records yet
        assertEquals(View.GONE, view.findViewById(R.id.ll_search_result).getVisibility());

        // Because results arrive asynchronously, the lines below wait for rows instead of reading
        // the list at once.
        fragment.onSearchTextChanged(new SpannableStringBuilder("chip"));
        RecyclerView results = (RecyclerView) view.findViewById(R.id.rv_search_result);
        awaitRows(results, 2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_search_result).getVisibility());
        // "chip" matches both "Edge AI chips" and "Chiplet packaging", so the match ignores case,
        // and the rows come in the order asserted here.
        assertEquals("Edge AI chips", text(results, 0, R.id.tv_topic_name));
        assertEquals("Chiplet packaging", text(results, 1, R.id.tv_topic_name));
        // tv_tag of a result row holds the theme's tag, here the one for row 1.
        assertEquals("Semiconductors", text(results, 1, R.id.tv_tag));

        // Tapping row 1 ("Chiplet packaging") starts an activity; the shadow hands back the intent
        // it started, whose theme_id extra must be T2002.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("T2002", opened.getStringExtra("theme_id"));

        // Clearing the words hides the results pane and brings back the records pane, which now
        // holds the theme just tapped.
        fragment.onSearchTextChanged(new SpannableStringBuilder(""));
        assertEquals(View.GONE, view.findViewById(R.id.ll_search_result).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_search_record).getVisibility());
        RecyclerView records = (RecyclerView) view.findViewById(R.id.rv_search_record);
        awaitRows(records, 1);
        assertEquals("Chiplet packaging", text(records, 0, R.id.tv_topic_name));
        // A fresh manager reads the record back from the cache, so the tap both listed the record
        // and saved it.
        assertEquals("T2002", new ThemeSearchRecordManager().getRecords().get(0).getCategoryCode());
    }

    @Test
    public void wordsThatMatchNothingShowTheHint() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeSearchFragment fragment = new ThemeSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onSearchTextChanged(new SpannableStringBuilder("zzz"));
        TextView empty = (TextView) fragment.getView().findViewById(R.id.tv_search_empty);
        // Polls for at most 250 × 20 ms, about 5 s, idling the main looper on each pass so that
        // posted results reach the view.
        for (int i = 0; i < 250 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有找到相关题材", empty.getText().toString());
    }

    /**
     * Waits until the adapter reports at least `rows` items and the last one has a view holder,
     * then asserts the count is exactly `rows`, so extra rows fail as well.
     */
    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 250 && (list.getAdapter().getItemCount() < rows || list.findViewHolderForAdapterPosition(rows - 1) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // RecyclerView creates and binds holders only during layout, so each pass measures and
            // lays the list out at a fixed 1080 × 1920; without this, the holder lookup stays
            // null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /**
     * Assumes a holder exists at `position`; called before awaitRows, it would throw a
     * NullPointerException.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
