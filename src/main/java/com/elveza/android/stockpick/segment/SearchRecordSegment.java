/*
 * Keeps the search records in a list that stays in step with the record manager's saved store. The
 * constructor wires the adapter's follow toggles to a follow request. On success, that request
 * writes the new state into each matching record, saves the records and redraws. addRecord and
 * show read the same records through records(), so the view is visible only while records exist,
 * unless hide() has been called.
 */
package com.elveza.android.stockpick.segment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.request.RequestManager;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ThemeSearchAdapter;
import com.elveza.android.stockpick.list.ThemeSearchRecordManager;
import com.elveza.android.stockpick.lists.SetFocusedThemesLoader;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.ArrayList;
import java.util.List;

/**
 * 题材搜索记录: the themes last opened from the search results (at most 20, newest first, kept in
 * the cache). Shown while nothing is typed and there are records; a record opens its theme, and
 * its follow button follows or unfollows it.
 */
public class SearchRecordSegment implements Lifecycle.Observer {

    private final View recordView;
    private final ThemeSearchRecordManager recordManager;
    private final ThemeSearchAdapter adapter;
    private final SetFocusedThemesLoader followLoader;

    public SearchRecordSegment(Fragment fragment, View recordView, RequestManager requestManager) {
        this.recordView = recordView;
        recordManager = new ThemeSearchRecordManager();
        RecyclerView recyclerView = (RecyclerView) recordView.findViewById(R.id.rv_search_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        adapter = new ThemeSearchAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ThemeSearchAdapter.ThemeFollowListener() {
            @Override
            public void onFollowChanged(boolean newAction, String themeCode) {
                // This listener reads followLoader only when a row is tapped, which is after the
                // constructor has assigned the field below.
                followLoader.setThemeCodeAndFocus(themeCode, newAction);
                followLoader.startRequest();
            }
        });
        followLoader = new SetFocusedThemesLoader(new DataCallback<List<SetFocusedThemes>>() {
            @Override
            public void onSuccess(List<SetFocusedThemes> data) {
                // Every record whose category code equals the requested one takes the focus state
                // the loader sent, so repeated entries of one theme all change together.
                for (RptThemeSearch theme : records()) {
                    if (theme.getCategoryCode().equals(followLoader.getThemeCode())) {
                        theme.setIsFollowed(followLoader.getFocused());
                    }
                }
                // The new follow state is written to the store at once, as addRecord does.
                recordManager.saveRecords();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure the records are not touched and only redrawn, so each row shows the
                // follow state it held before the tap.
                adapter.notifyDataSetChanged();
            }
        });
        requestManager.addHandler(followLoader);
        // The records are shown during construction, so the view starts visible only if records
        // are already stored.
        adapter.setDataList(records());
        show();
    }

    /** The theme goes to the top of the records, which are saved at once. */
    public void addRecord(RptThemeSearch theme) {
        recordManager.addRecord(theme);
        recordManager.saveRecords();
        // The list is fetched again from the manager before the redraw, rather than relying on the
        // reference the adapter already holds.
        adapter.setDataList(records());
        adapter.notifyDataSetChanged();
    }

    public void show() {
        recordView.setVisibility(records().isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void hide() {
        recordView.setVisibility(View.GONE);
    }

    private List<RptThemeSearch> records() {
        List<RptThemeSearch> records = recordManager.getRecords();
        // A null from the manager becomes a new empty list on each call, and that list is not
        // stored, so an empty store shows no rows and show() hides the view.
        return records == null ? new ArrayList<RptThemeSearch>() : records;
    }

    @Override
    public void onEvent(Lifecycle.Event event) {
    }
}
