/*
 * Base fragment for one category tab of the search screen: it inflates a pull-to-load result list
 * plus an empty/error text view and fills the list through one shared adapter of type
 * SearchAdapter. Subclasses fetch a page, add it to their own accumulated list and pass the whole
 * list to showResults, which draws it, switches bottom loading on or off from the total count and
 * advances pageIndex. clearResults resets paging for a new keyword, and showErrorMessage marks
 * errorShown so that a tap on the empty view asks the host activity to search again.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.ui.pullableList.OnRefreshListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 各个分类下搜索结果的实现基类
 *
 * @param <T> 每个具体分类下，结果元数据的类型
 */
public class FundSearchFragment<T> extends FundSearchBaseFragment {

    /**
     * Page size used by updateResults when deciding whether more pages remain; the subclasses in
     * this package request pages of 20 to match it.
     */
    protected static final int DEFAULT_PAGE_SIZE = 20;

    protected FundMoreSearchActivity.SearchAdapter adapter;
    protected PullableList resultList;
    protected TextView emptyView;
    protected OnRefreshListener refreshListener;
    /**
     * True only while showErrorMessage's text is on the empty view; updateResults and
     * showEmptyMessage reset it so a tap on a plain "no results" message does not trigger a new
     * search.
     */
    protected boolean errorShown;
    /**
     * Number of the next page to request, starting at 1; it is advanced after every non-empty
     * result update and reset by clearResults.
     */
    protected int pageIndex = 1;

    @Override
    protected void createView(LayoutInflater inflater,
                              ViewGroup container) {
        final Activity activity = getActivity();
        // Without an attached activity nothing is inflated, so contentView and the view fields
        // stay unset.
        if (activity == null) {
            return;
        }

        contentView = (ViewGroup) inflater.inflate(R.layout.f_fragment_search, container, false);
        resultList = (PullableList) contentView.findViewById(R.id.f_search_results);
        emptyView = (TextView) contentView.findViewById(R.id.textView_empty);
        // A listener given through setRefreshListener before the view existed is only stored, so
        // it is attached here; setRefreshListener covers the opposite order.
        if (refreshListener != null) {
            resultList.setOnRefreshListener(refreshListener);
        }

        // Retry on tap only works when the host is a FundSearchActivity and the visible text is an
        // error message.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof FundSearchActivity) {
                    if (errorShown) {
                        ((FundSearchActivity) activity).searchByInput();
                    }
                }
            }
        });
        // Pull-down refresh at the top is turned off; only the bottom end is switched by
        // updateResults.
        resultList.setTopRefreshable(false);
    }

    /**
     * 设置搜索类型
     *
     * @param searchType 搜索类型
     */
    public void setSearchType(FundMoreSearchActivity.SearchType searchType) {
        this.searchType = searchType;
    }

    /**
     * 设置点击搜索结果item项的监听器，并传给adapter
     *
     * @param listener 列表条目点击后的监听器
     */
    @Override
    public void setListener(BaseSearchItem.FundCodeListener listener) {
        // The listener is kept by the base class so ensureAdapter can hand it to an adapter
        // created later; an existing adapter gets it straight away.
        super.setListener(listener);
        if (null != adapter) {
            adapter.setItemListener(listener);
        }
    }

    /**
     * 设置结果列表的刷新监听器
     *
     * @param refreshListener 刷新监听器
     */
    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        if (resultList != null) {
            resultList.setOnRefreshListener(refreshListener);
        }
    }

    /**
     * 显示结果，如果有总数则带上总数，否则需要自行比较结果个数与总数
     *
     * @param results    搜索结果的实体列表
     * @param totalCount 结果的总数
     */
    public void showResults(List<T> results, int totalCount) {
        showKeywordResults(query, results, totalCount);
    }

    /**
     * 显示结果，如果有总数则带上总数，否则需要自行比较结果个数与总数
     * @param keyword 关键词
     * @param results 搜索结果的实体列表
     * @param totalCount 结果的总数
     */
    public void showKeywordResults(String keyword, List<T> results, int totalCount){
        updateResults(keyword, results, null, totalCount);
    }

    /**
     * Passing a total of 0 leaves the list's bottom-loading state as it was, because updateResults
     * only changes it for a positive total.
     */
    public void showFilteredResults(String keyword, List<T> results, HashSet<String> addedSet) {
        updateResults(keyword, results, addedSet, 0);
    }

    public void updateResults(String keyword, List<T> results,
                              HashSet<String> addedSet, int totalCount) {
        // Any new result display clears the error state, so a tap on the empty view no longer
        // retries.
        errorShown = false;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (keyword == null) {
            keyword = "";
        }
        // An empty or null list still creates the adapter, then shows the empty message; query and
        // pageIndex stay unchanged on this path.
        if (results == null || results.size() == 0) {
            ensureAdapter(activity);
            showEmptyMessage(keyword);
            return;
        }
        resultList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        ensureAdapter(activity);

        // results is expected to hold every item loaded so far for this keyword, not just the
        // newest page, since the adapter's data is replaced by it.
        adapter.setData(results, addedSet, keyword);
        adapter.notifyDataSetChanged();

        // Stores the keyword shown, which showResults, showLastKeywordEmpty and clearAdapterList
        // reuse later.
        query = keyword;

        // Example with total 45: on page 1, 45 > 20 enables bottom loading; on page 2, 45 > 40
        // keeps it on; on page 3, 45 <= 60 turns it off.
        if (totalCount > 0) {
            if (totalCount > (pageIndex) * DEFAULT_PAGE_SIZE) {
                resultList.setBottomEnable(true);
            } else if (totalCount <= (pageIndex) * DEFAULT_PAGE_SIZE) {
                resultList.setBottomEnable(false);
            }
        }

        // Advanced after drawing, so the next getPageIndex call returns the page still to be
        // fetched.
        pageIndex = pageIndex + 1;
    }

    private void ensureAdapter(Activity activity) {
        if (adapter == null) {
            // The adapter is built once with the searchType set at that moment; a later
            // setSearchType does not change an existing adapter.
            adapter = new FundMoreSearchActivity.SearchAdapter(activity, searchType);
            if (null != listener) {
                adapter.setItemListener(listener);
            }
            resultList.setAdapter(adapter);
        }
    }

    /**
     * 通知adapter用户加自选的状态变了
     *
     * @param watchSet 已加自选的代码集合
     */
    @Override
    public void showHistory(HashSet<String> watchSet) {
        if (null != adapter) {
            // Re-marks the items whose codes are in watchSet and redraws, without changing the
            // data or the paging.
            adapter.markSelected(watchSet);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置分页的游标，即切换了一个新的搜索关键词时，需要重置页码，调用它来实现。
     * 并且隐藏结果列表和空提示
     */
    public void clearResults() {
        scrollToTop();
        // Called when the keyword changes so the next request starts again at page 1; both views
        // are hidden until results or a message arrive.
        pageIndex = 1;
        if (resultList != null) {
            resultList.setVisibility(View.GONE);
        }
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 删除当前页面adapter的所有要显示的结果
     */
    public void clearAdapterList() {
        if (null != adapter) {
            // The adapter gets an empty list but keeps the last query as its keyword; pageIndex is
            // not reset here.
            adapter.setData(new ArrayList<T>(), null, query);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 用最后一次的关键词显示没有搜索结果的提示
     */
    public void showLastKeywordEmpty() {
        showEmptyMessage(query);
    }

    /**
     * 显示没有搜索结果的时提示，
     * 显示到emptyView上，并高亮搜索关键词
     *
     * @param keyword 搜索的关键词，用于告诉用户，哪一个关键词没有搜索结果
     */
    public void showEmptyMessage(String keyword) {
        errorShown = false;
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        // The keyword is embedded in the message and then highlighted in it, so an empty keyword
        // gives the message with nothing highlighted.
        String message = "暂无 " + keyword + " 的匹配信息，请重新输入";
        CharSequence msg = DisplayFormatUtil.highlightDefault(message, keyword);
        emptyView.setText(msg);
    }

    /**
     * 设置是否要隐藏EmptyView
     *
     * @param hidden 是否隐藏
     */
    public void setEmptyHidden(boolean hidden) {
        if (null != emptyView) {
            emptyView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置结果列表是否可见
     *
     * @param visible 列表是否可见
     */
    public void setListVisible(boolean visible) {
        if (null != resultList) {
            resultList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 接口调用出错时调用，
     * 仅在第一页时隐藏结果列表，并在emptyView上显示错误信息
     *
     * @param msg 要显示在界面上的出错信息
     */
    public void showErrorMessage(CharSequence msg) {

        // Errors on later pages leave the already loaded list on screen; only a failing first page
        // replaces it with the message.
        if (pageIndex == 1) {
            errorShown = true;
            resultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(msg);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void scrollToTop() {
        if (null != resultList){
            // Scrolls to the first row with no offset over 100 ms; it is called at the start of
            // clearResults.
            resultList.smoothScrollToPositionFromTop(0, 0, 100);
        }
    }

    public PullableList getResultList() {
        return resultList;
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    public void setErrorShown(boolean errorShown) {
        this.errorShown = errorShown;
    }

}
