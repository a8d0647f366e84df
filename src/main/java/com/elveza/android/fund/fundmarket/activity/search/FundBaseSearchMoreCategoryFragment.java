/*
 * Base search fragment that pages search results for a typed keyword and shows them in a load-more
 * list, while subclasses supply the two requests and the row binding. A text change resets
 * pageIndex to 1 and calls loadPage, and reaching the list end calls onLoadMore, which advances
 * pageIndex. loadPage runs a search request, then a details request for its results, on an io
 * thread and posts holders to the main thread. There a holder is applied only if its page and
 * keyword still equal the fragment's pageIndex and keyword, so these two fields are the shared
 * state that separates the current load from stale ones.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchCategoryView2;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.search.FundSearchEditText;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import app.format.InputUtil;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * ResultBean is one search hit, DetailBean is what requestDetails returns for a page of hits, and
 * Item is the row holder that the adapter creates and binds.
 */
public abstract class FundBaseSearchMoreCategoryFragment<ResultBean, DetailBean, Item extends BaseSearchItem>
        extends FundBaseFragment implements FundMoreRecyclerView.OnLoadMoreListener {

    View rootView;
    TextView goBackView;
    TextView cancelView;
    TextView emptyTextView;
    FundSearchEditText searchEditText;
    FundMoreRecyclerView recyclerView;
    SimpleTextWatcher textWatcher;
    FundSearchCategoryView2<ResultBean, DetailBean, Item> resultAdapter;
    BaseActivity baseActivity;
    /**
     * A page shorter than this is taken as the last one.
     */
    protected final int PAGE_SIZE = 20;
    /**
     * Page number of the latest request. It is 1-based, reset to 1 for each new keyword, and
     * compared in onNext to drop stale results.
     */
    int pageIndex = 1;
    /**
     * Keyword of the current search. Only the text watcher sets it, and only for non-blank input.
     */
    String keyword = "";
    String initialKeyword = "";

    /**
     * Only stores the keyword. The runnable posted in initViews reads it, so it takes effect only
     * when set before that runnable runs.
     */
    public void onNewSearch(String keyword) {
        initialKeyword = keyword;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Progress is shown only when the host is a BaseActivity; otherwise baseActivity stays
        // null and every progress call is skipped.
        if (activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept when the view is recreated. If it is still attached to
        // an old parent it is detached first, because a view that has a parent cannot be added to
        // another one.
        if (rootView == null) {
            initViews(inflater, container);
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    void initViews(LayoutInflater inflater, ViewGroup container) {
        final View rootView = inflater.inflate(R.layout.f_fragment_search_category, container, false);
        this.rootView = rootView;
        cancelView = (TextView) rootView.findViewById(R.id.f_search_titlebar_cancel);
        goBackView = (TextView) rootView.findViewById(R.id.f_search_titlebar_goback);
        // One listener serves both title bar buttons, so cancel and go back behave the same.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBackStack.goBack(FundBaseSearchMoreCategoryFragment.this.getActivity());
            }
        };
        cancelView.setOnClickListener(clickListener);
        goBackView.setOnClickListener(clickListener);

        searchEditText = (FundSearchEditText) rootView.findViewById(R.id.search_edittext);
        emptyTextView = (TextView) rootView.findViewById(R.id.emptyText);
        recyclerView = (FundMoreRecyclerView) rootView.findViewById(R.id.recyclerView);

        TextView type = (TextView) rootView.findViewById(R.id.Type);
        // getTypeText returns "" by default, so the type label stays hidden unless a subclass
        // overrides it.
        if (!TextUtils.isEmpty(getTypeText())) {
            type.setText(getTypeText());
            type.setVisibility(View.VISIBLE);
        } else
            type.setVisibility(View.GONE);

        // The adapter hands row creation and binding to the subclass through createItem and
        // bindItems.
        resultAdapter = new FundSearchCategoryView2<ResultBean, DetailBean, Item>() {
            @Override
            public Item createItemHolder() {
                return FundBaseSearchMoreCategoryFragment.this.createItem();
            }

            @Override
            public void bindItem(Item item, ResultBean result, ArrayList<DetailBean> details) {
                FundBaseSearchMoreCategoryFragment.this.bindItems(item, result, details);
            }


        };

        recyclerView.setLoadMoreListener(this);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(resultAdapter);
        recyclerView.setScrollListener(new FundMoreRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrolled(int x, int y) {
                // Any scroll hides the keyboard.
                CommonUtils.hideSoftKeyboard(FundBaseSearchMoreCategoryFragment.this.searchEditText.getEditText());
            }
        });

        textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChange(final String s) {
                // The work is moved to the UI thread because it touches views and the shared
                // pageIndex and keyword.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Empty or blank text shows an empty message and starts no request.
                        // keyword and pageIndex keep their old values.
                        if (s.length() == 0 || DisplayFormatUtil.isBlankSpaces(s)) {
                            emptyTextView.setText("");
                            emptyTextView.setVisibility(View.VISIBLE);
                            return;
                        }

                        keyword = s;
                        // A new keyword always restarts at page 1, so its results replace the list
                        // instead of being appended.
                        pageIndex = 1;
                        loadPage(pageIndex, keyword);
                    }
                });
            }
        };


        searchEditText.getEditText().addTextChangedListener(textWatcher);

        // Posted so that it runs after the view is attached. Setting the text fires the text
        // listener added above, which is how an initial keyword can start a search. With no
        // keyword, the keyboard is opened instead.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (initialKeyword != null && initialKeyword.trim().length() > 0) {
                    searchEditText.getEditText().setText(initialKeyword);
                    searchEditText.getEditText().setSelection(initialKeyword.length());
                    searchEditText.getEditText().clearFocus();
                    searchEditText.moveImmediately(false);
                } else {
                    CommonUtils.showSoftKeyboard(searchEditText.getEditText());
                }


            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is started on resume and stopped on pause, in step with the fragment
        // lifecycle.
        textWatcher.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        textWatcher.stop();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced before loading, and onPageFailed moves it back if this page draws
        // nothing.
        pageIndex += 1;
        loadPage(pageIndex, keyword);
    }

    private void onPageFailed(int page, String keyword) {
        // Rolls back only a load-more page that is still the current page and keyword. For
        // example, if page 3 fails while pageIndex is 3, pageIndex returns to 2 and the list is
        // told the load finished. A failed page 1 changes nothing.
        if (page > 1 && pageIndex == page && keyword.equals(this.keyword)) {
            pageIndex = page - 1;
            recyclerView.notifyMoreFinish(true);
        }
    }

    public void loadPage(final int page, final String keyword) {
        // A holder is emitted up to three times: empty, with results, then with details.
        // Requests run on the io scheduler, and the list is updated on the main thread.
        Observable.create(new ObservableOnSubscribe<SearchResultHolder>() {
            // The holder last emitted by this loadPage call; each step emits a new one.
            SearchResultHolder holder = new SearchResultHolder();

            @Override
            public void subscribe(ObservableEmitter<SearchResultHolder> emitter) throws Exception {
                // an empty holder first, so the subscriber shows the progress
                emitter.onNext(holder);

                FundLogger.debug("FundBaseSearchMoreCategoryFragment", "111111111111111111111111111111111");
                // An exception from executeOrThrow ends the stream in onError, which closes the
                // progress and gives a load-more page back.
                BaseSearchBean<List<ResultBean>, String> resultBeanBaseSearchBean = new FundCall<BaseSearchBean<List<ResultBean>, String>>(requestSearch(FundBaseSearchMoreCategoryFragment.this.keyword, page), null).executeOrThrow();
                // A null response or null data completes without a results holder, so shown stays
                // false and onComplete rolls the page back.
                if (resultBeanBaseSearchBean != null && resultBeanBaseSearchBean.getDatas() != null) {
                    holder = new SearchResultHolder();
                    holder.results = resultBeanBaseSearchBean.getDatas();
                    emitter.onNext(holder);

                    FundLogger.debug("FundBaseSearchMoreCategoryFragment", "222222222222222222222222222222222222");
                    // The details request uses the results just fetched. The results-only holder
                    // emitted above changes nothing in onNext, which draws only holders that have
                    // both lists.
                    BaseSearchBean<List<DetailBean>, String> detailBeanBaseSearchBean = new FundCall<BaseSearchBean<List<DetailBean>, String>>(requestDetails(resultBeanBaseSearchBean.getDatas()), null).executeOrThrow();
                    if (detailBeanBaseSearchBean != null && detailBeanBaseSearchBean.getDatas() != null) {
                        holder = new SearchResultHolder();
                        holder.results = resultBeanBaseSearchBean.getDatas();
                        holder.details = detailBeanBaseSearchBean.getDatas();
                        emitter.onNext(holder);
                        FundLogger.debug("FundBaseSearchMoreCategoryFragment", "3333333333333333333333333333333333");
                        emitter.onComplete();
                    } else {
                        emitter.onComplete();
                    }
                } else {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchResultHolder>() {

            // Set in onSubscribe and used to stop this stream once its page or keyword is
            // outdated.
            Disposable disposable;
            // Becomes true once this stream has drawn its page. onError and onComplete check it to
            // decide whether to roll the page back.
            boolean shown;

            @Override
            public void onNext(SearchResultHolder holder) {
                FundLogger.debug("FundBaseSearchMoreCategoryFragment", "onNext");
                // results of an outdated page or keyword are dropped
                if (pageIndex == page && keyword.equals(FundBaseSearchMoreCategoryFragment.this.keyword)) {
                    // The first, empty holder only starts the progress.
                    if (holder.results == null && holder.details == null) {
                        if (baseActivity != null) {
                            baseActivity.startProgress();
                        }
                        return;
                    }
                    FundLogger.debug("FundBaseSearchMoreCategoryFragment", "onNext:" + holder.results + "," + holder.details);
                    if (holder.results != null && holder.details != null) {
                        boolean noMore = false;

                        // For example, 13 results with PAGE_SIZE 20 means noMore, so load more is
                        // turned off; exactly 20 results keeps it on.
                        if (holder.results.size() < PAGE_SIZE) {
                            noMore = true;
                        }
                        FundLogger.debug("FundBaseSearchMoreCategoryFragment", "size:" + holder.results.size() + ",noMore:" + noMore);

                        // Page 1 replaces the adapter's data, and later pages append to both
                        // lists.
                        if (page == 1) {
                            resultAdapter.setResults(holder.results);
                            resultAdapter.setDetails(holder.details);
                        } else {
                            resultAdapter.appendResults(holder.results);
                            resultAdapter.appendDetails(holder.details);
                        }

                        recyclerView.notifyMoreFinish(!noMore);
                        shown = true;
                        recyclerView.noMore(noMore);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // If the list is empty after the update, a message with the keyword
                        // highlighted is shown.
                        if (resultAdapter.getItemCount() == 0) {
                            emptyTextView.setText(DisplayFormatUtil.highlightDefault("暂无 " + keyword + " 的匹配信息，请重新输入", keyword));
                            emptyTextView.setVisibility(View.VISIBLE);
                        } else {

                            emptyTextView.setText("");
                            emptyTextView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A stale stream is disposed so that its later holders never arrive, and any
                    // progress it started is closed.
                    disposable.dispose();
                    if (baseActivity != null) {
                        baseActivity.closeProgress();
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                FundLogger.debug("FundBaseSearchMoreCategoryFragment", "onSubscribe");
                this.disposable = d;
            }

            @Override
            public void onError(Throwable e) {
                FundLogger.debug("FundBaseSearchMoreCategoryFragment", "onError:" + e.getMessage());
                if (baseActivity != null) {
                    baseActivity.closeProgress();
                }
                // The page is rolled back only if this stream drew nothing, which covers a failure
                // in either request.
                if (!shown) {
                    onPageFailed(page, keyword);
                }
            }

            @Override
            public void onComplete() {
                FundLogger.debug("FundBaseSearchMoreCategoryFragment", "onComplete");
                if (baseActivity != null) {
                    baseActivity.closeProgress();
                }
                if (!shown) {
                    onPageFailed(page, keyword);
                }
            }
        });
    }

    /**
     * Called on the io thread with the fragment's keyword field and the 1-based page.
     */
    public abstract Call<BaseSearchBean<List<ResultBean>, String>> requestSearch(String keyword, int pageIndex);


    /**
     * Called on the io thread with one page of results, after those results have been emitted.
     */
    public abstract Call<BaseSearchBean<List<DetailBean>, String>> requestDetails(List<ResultBean> results);

    /**
     * Called by the adapter to fill a row from one result and the details.
     */
    public abstract void bindItems(Item holder, ResultBean result, ArrayList<DetailBean> details);

    public String getTypeText() {
        return "";
    }

    /**
     * Called by the adapter for each new row holder.
     */
    public abstract Item createItem();

    /**
     * When both lists are null the holder is the opening one; when both are set the page is ready
     * to draw.
     */
    class SearchResultHolder {
        List<ResultBean> results;
        List<DetailBean> details;
    }

}
