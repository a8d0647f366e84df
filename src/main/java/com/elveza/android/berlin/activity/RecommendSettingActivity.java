/*
 * Runs a chain of choosing steps on one screen. open() makes a ChoosePresenter current and
 * attaches this view, and the presenter then drives the view through the ChooseListView calls.
 * next() collects the selected items shown, stores them under the step's key, detaches the step
 * and moves to its next page. When there is no next page, the whole map goes to saveUserPortrait
 * and the screen closes. The selection state lives on the item objects themselves and is flipped
 * by taps.
 */
package com.elveza.android.berlin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.bean.ConceptIndustryResponse;
import com.elveza.android.berlin.choose.ChooseListView;
import com.elveza.android.berlin.choose.ChoosePresenter;
import com.elveza.android.berlin.choose.page.ConceptChoosePage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the home page's recommend flow sends a user who wants to set what it recommends: the
 * choosing steps (concepts, then industries, then stocks), each a ChoosePresenter that hands this
 * view its picks in batches. A tap picks or unpicks; "another batch" asks the step for the next
 * batch; "next" keeps the step's picks under its key and opens the next step, and after the last
 * step reports them all as the user's portrait (ChoosePresenter.saveUserPortrait).
 */
public class RecommendSettingActivity extends BaseActivity implements ChooseListView<ConceptIndustryResponse.ConceptIndustry> {

    /**
     * Picks per step key, in the order the steps were finished; a step stored again under the same
     * key replaces its earlier picks.
     */
    private final Map<String, List<ConceptIndustryResponse.ConceptIndustry>> picks = new LinkedHashMap<>();
    /**
     * Every item put on screen during the current step, across all batches; open() clears it and
     * next() reads it.
     */
    private final List<ConceptIndustryResponse.ConceptIndustry> shown = new ArrayList<>();
    private ChoosePresenter presenter;
    private GridLayout itemsView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_setting);
        itemsView = (GridLayout) findViewById(R.id.choose_items);
        loadingView = findViewById(R.id.choose_loading);
        findViewById(R.id.choose_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // presenter is already set when this can be tapped, because open() runs at the end
                // of onCreate.
                presenter.loadNextBatch();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // The first step; each step's getNextPage chains on to the rest.
        open(new ConceptChoosePage());
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    private void open(ChoosePresenter page) {
        presenter = page;
        // Both are cleared before attaching, otherwise the new step's items would mix with the old
        // ones and next() would report the old step's selections under the new key.
        shown.clear();
        itemsView.removeAllViews();
        ((TextView) findViewById(R.id.choose_title)).setText(page.getTitle());
        page.attach(this);
    }

    private void next() {
        List<ConceptIndustryResponse.ConceptIndustry> chosen = new ArrayList<>();
        for (ConceptIndustryResponse.ConceptIndustry item : shown) {
            // The contains check, which uses the items' equals, keeps an item once if it was shown
            // in two batches: with A, B, A again and all selected, chosen is [A, B].
            if (item.isSelected() && !chosen.contains(item)) {
                chosen.add(item);
            }
        }
        picks.put(presenter.getKey(), chosen);
        // The finished step is detached before the next one is attached in open(), so only one
        // step is attached at a time.
        presenter.detach();
        ChoosePresenter nextPage = presenter.getNextPage();
        // A null next page marks the last step, so all picks, this step's included, are saved
        // together.
        if (nextPage == null) {
            presenter.saveUserPortrait(picks);
            finish();
        } else {
            open(nextPage);
        }
    }

    @Override
    public void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showItems(List<ConceptIndustryResponse.ConceptIndustry> items) {
        hideLoading();
        // Only the grid is cleared here; shown keeps the items of earlier batches, so their
        // selections still count in next().
        itemsView.removeAllViews();
        appendItems(items);
    }

    @Override
    public void showEnd() {
        hideLoading();
    }

    @Override
    public void appendItems(List<ConceptIndustryResponse.ConceptIndustry> items) {
        hideLoading();
        // The loop runs over a copy, so a change to the caller's list during the loop cannot break
        // it.
        for (final ConceptIndustryResponse.ConceptIndustry item : new ArrayList<>(items)) {
            shown.add(item);
            final TextView view = new TextView(this);
            view.setText(item.getName());
            view.setGravity(Gravity.CENTER);
            view.setPadding(8, 16, 8, 16);
            // An item arrives with the selection the presenter gave it, so an item that is already
            // picked shows marked.
            mark(view, item.isSelected());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap flips the item itself, which is the state next() reads.
                    item.setSelected(!item.isSelected());
                    mark(view, item.isSelected());
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Width 0 with column weight 1 makes the cells share the width of each row equally.
            params.width = 0;
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            itemsView.addView(view, params);
        }
    }

    private static void mark(TextView view, boolean selected) {
        view.setSelected(selected);
        view.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        view.setBackgroundColor(selected ? Color.parseColor("#EA5504") : Color.parseColor("#F2F2F2"));
    }
}
