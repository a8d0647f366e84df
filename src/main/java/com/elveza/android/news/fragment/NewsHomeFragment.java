package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.helper.NewsColumnManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯首页: the locked news columns (NewsColumnManager) as a row of tabs over the page of the chosen
 * column. Columns whose page this build has get a tab; the pages are kept, hidden, once shown.
 */
public class NewsHomeFragment extends NewsBaseFragment {

    private final List<NewsColumn> shownColumns = new ArrayList<NewsColumn>();
    private LinearLayout columnBar;
    private int currentColumn = -1;
    /** Column index (NewsColumn.getIndex) and sub tab asked for before the view existed. */
    private int pendingColumnIndex = -1;
    private int pendingSubIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_fragment_home, container, false);
        columnBar = (LinearLayout) root.findViewById(R.id.news_home_columns);
        if (pendingColumnIndex < 0 && currentColumn >= 0 && currentColumn < shownColumns.size()) {
            pendingColumnIndex = shownColumns.get(currentColumn).getIndex();
        }
        shownColumns.clear();
        for (NewsColumn column : NewsColumnManager.getLockedColumns()) {
            if (hasPage(column)) {
                addColumnTab(inflater, shownColumns.size(), column);
                shownColumns.add(column);
            }
        }
        currentColumn = -1;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int position = positionOf(pendingColumnIndex);
        pendingColumnIndex = -1;
        switchColumn(position < 0 ? 0 : position);
        selectSubTab(pendingSubIndex);
        pendingSubIndex = -1;
    }

    /**
     * Shows the column whose index (NewsColumn.getIndex, as NewsColumnManager.getColumnIndexById
     * gives it) is columnIndex; subIndex picks a sub tab in columns that have them, -1 for none.
     * An index without a shown column changes nothing.
     */
    public void selectColumn(int columnIndex, int subIndex) {
        if (columnBar == null) {
            pendingColumnIndex = columnIndex;
            pendingSubIndex = subIndex;
            return;
        }
        int position = positionOf(columnIndex);
        if (position >= 0) {
            switchColumn(position);
            selectSubTab(subIndex);
        }
    }

    /** The self news column's sub tab (0 all, 1 news, 2 announcements, 3 reports); -1 keeps it. */
    private void selectSubTab(int subIndex) {
        if (subIndex < 0 || currentColumn < 0) {
            return;
        }
        getChildFragmentManager().executePendingTransactions();
        Fragment page = getChildFragmentManager().findFragmentByTag("news_column_" + shownColumns.get(currentColumn).getId());
        if (page instanceof TabSelfNewsGroupFragment) {
            ((TabSelfNewsGroupFragment) page).selectTab(subIndex);
        }
    }

    /** The question-and-answer column ("qa"), as a link to it asks; nothing when it has no tab. */
    public void showQA() {
        selectColumn(NewsColumnManager.getColumnIndexById("qa"), -1);
    }

    /** The column of id "elribex", as a link to it asks; nothing when the column list has none. */
    public void showElribex() {
        selectColumn(NewsColumnManager.getColumnIndexById("elribex"), -1);
    }

    public int getCurrentColumn() {
        return currentColumn;
    }

    private int positionOf(int columnIndex) {
        for (int i = 0; i < shownColumns.size(); i++) {
            if (shownColumns.get(i).getIndex() == columnIndex) {
                return i;
            }
        }
        return -1;
    }

    /** Columns with a page: the headline lists (a "b" column code, 要闻 among them), 自选, 7x24 and 问答. */
    private static boolean hasPage(NewsColumn column) {
        return (column.getColumnId() != null && column.getColumnId().startsWith("b")) || "ywjh".equals(column.getId()) || "999".equals(column.getId()) || "zhibo".equals(column.getId()) || "qa".equals(column.getId());
    }

    private static Fragment createPage(NewsColumn column) {
        Bundle arguments = new Bundle();
        arguments.putString("column", column.getColumnId());
        Fragment page;
        if ("999".equals(column.getId())) {
            page = new TabSelfNewsGroupFragment();
        } else if ("zhibo".equals(column.getId())) {
            page = new Tab7X24GroupFragment();
        } else if ("qa".equals(column.getId())) {
            // 问答: the community page (Q&A web page, live, guba, self-stock friends)
            page = new NewsCommunityFragment();
        } else {
            page = new TabHeadlinesFragment();
        }
        page.setArguments(arguments);
        return page;
    }

    private void addColumnTab(LayoutInflater inflater, final int position, NewsColumn column) {
        TextView tab = new TextView(inflater.getContext());
        tab.setText(column.getName());
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchColumn(position);
            }
        });
        columnBar.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void switchColumn(int position) {
        if (position == currentColumn || position < 0 || position >= shownColumns.size() || !isAdded()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < shownColumns.size(); i++) {
            String tag = "news_column_" + shownColumns.get(i).getId();
            Fragment page = manager.findFragmentByTag(tag);
            if (i == position) {
                if (page == null) {
                    transaction.add(R.id.news_home_container, createPage(shownColumns.get(i)), tag);
                } else {
                    transaction.show(page);
                }
            } else if (page != null) {
                transaction.hide(page);
            }
        }
        transaction.commitAllowingStateLoss();
        currentColumn = position;
        for (int i = 0; i < columnBar.getChildCount(); i++) {
            TextView tab = (TextView) columnBar.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.shell_tab_text_selected : R.color.shell_tab_text));
        }
    }
}
