/*
 * Search screen that switches between a result segment and a search-history segment, depending on
 * whether the query text is empty. onActivityCreated builds both segments on the fragment's view,
 * registers them with the segment manager and hands the record segment to the result segment.
 * onSearchTextChanged, called from outside with the current text, then shows one segment and hides
 * the other. It dereferences both segments, so it must not run before onActivityCreated has
 * created them.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.segment.SearchRecordSegment;
import com.elveza.android.stockpick.segment.SearchResultSegment;

public class ThemeSearchFragment extends DsyFragment {

    private SearchResultSegment searchResultSegment;
    private SearchRecordSegment searchRecordSegment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stkpick_fragment_theme_search, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {

            // The result segment gets the whole root view, while the record segment below is
            // scoped to the ll_search_record container.
            searchResultSegment = new SearchResultSegment(this, getView(), getReqModelManager());
            getSegmentManager().addSegment(searchResultSegment);

            searchRecordSegment = new SearchRecordSegment(this, getView().findViewById(R.id.ll_search_record), getReqModelManager());
            getSegmentManager().addSegment(searchRecordSegment);

            searchResultSegment.setRecordSegment(searchRecordSegment);
        }
    }

    /**
     * Non-empty text hides the history and searches with the full text on every change; clearing
     * the text to length 0 restores the history without searching.
     */
    public void onSearchTextChanged(Editable s) {
        if (s.length() > 0) {
            searchRecordSegment.hide();
            searchResultSegment.show();
            searchResultSegment.search(s.toString());
        } else {
            searchResultSegment.hide();
            searchRecordSegment.show();
        }
    }
}
