/*
 * Shows a stock's news, notice and report lists under three radio tabs. onLoad stores the stock
 * and checks the tab named by the STOCK_ACTIVITY_ANCHOR_KEY parameter. The check listener then
 * shows or creates a StockItemNewsListFragment in news_container for that tab, sets its NEWS_TYPE
 * and loads it with the stored stock. refresh forwards to whichever list was shown last.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.stock.bean.Stock;

/***
 * 个股资讯（新闻、公告、研报）
 */

public class StockItemNewsFragment extends StockItemBaseFragment {
    private Stock stock;
    private RadioGroup tabGroup;
    private StockItemNewsListFragment newsListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock_item_news,
                container, false);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.tab_news_group);
        tabGroup.setOnCheckedChangeListener(checkListener);
        return rootView;
    }

    @Override
    protected void onLoad(Stock stock) {
        this.stock = stock;
        // Before onCreateView the tab group does not exist, so only the stock is kept.
        if (tabGroup != null) {
            // Clearing first means that checking the same tab again still fires the listener, so a
            // new stock reloads the list. The -1 sent by clearing is ignored by the listener.
            tabGroup.clearCheck();
            Object anchor = getParameter("STOCK_ACTIVITY_ANCHOR_KEY",
                    StockConstantsManager.Anchor.BOTTOM.INFO_NEWS);
            RadioButton tabButton = (RadioButton) tabGroup
                    .findViewById(anchorToTabId(anchor));
            tabButton.setChecked(true);
        }
    }

    @Override
    public void refresh() {
        newsListFragment.refresh();
    }

    private int anchorToTabId(Object anchor) {
        int id = R.id.tab_news;
        // Anchors are compared by identity; any anchor other than the three known ones falls back
        // to the news tab.
        if (anchor == StockConstantsManager.Anchor.BOTTOM.INFO_NEWS) {
            id = R.id.tab_news;
        } else if (anchor == StockConstantsManager.Anchor.BOTTOM.INFO_NOTICE) {
            id = R.id.tab_notice;
        } else if (anchor == StockConstantsManager.Anchor.BOTTOM.INFO_REPORT) {
            id = R.id.tab_report;
        }
        return id;
    }

    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A check id of -1 means nothing is checked, as after clearCheck, and is skipped.
            if (checkedId != -1) {
                RadioButton tabButton = (RadioButton) group
                        .findViewById(checkedId);
                if (tabButton.isChecked()) {
                    if (checkedId == R.id.tab_news) {
                        EMLogEvent.logClick(StockItemNewsFragment.this.getView(), "fx.btn.news");
                        // Each tab uses its own fragment tag, "1", "2" or "3", matching the
                        // NEWS_TYPE set on it.
                        newsListFragment = (StockItemNewsListFragment) showOrCreateFragment(R.id.news_container, StockItemNewsListFragment.class, "1");
                        newsListFragment.setParameter("NEWS_TYPE", 1);
                    } else if (checkedId == R.id.tab_notice) {
                        EMLogEvent.logClick(StockItemNewsFragment.this.getView(), "fx.btn.gonggao");
                        newsListFragment = (StockItemNewsListFragment) showOrCreateFragment(R.id.news_container, StockItemNewsListFragment.class, "2");
                        newsListFragment.setParameter("NEWS_TYPE", 2);
                    } else if (checkedId == R.id.tab_report) {
                        EMLogEvent.logClick(StockItemNewsFragment.this.getView(), "fx.btn.yanbao");
                        newsListFragment = (StockItemNewsListFragment) showOrCreateFragment(R.id.news_container, StockItemNewsListFragment.class, "3");
                        newsListFragment.setParameter("NEWS_TYPE", 3);
                    }
                    // Runs after the type is set, so the list loads the right kind of item for the
                    // stored stock.
                    newsListFragment.load(stock);
                }
            }
        }
    };
}
