package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.request.RequestManager;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.news.helper.NewsNavigator;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.RelevantNewsAdapter;
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.android.stockpick.lists.InvestNewsLoader;
import com.elveza.stock.bean.Stock;

/**
 * 相关资讯: the news of one theme (category code), shown in the list of the given root view. The
 * section stays hidden until news arrive and hides again when none come back. A news opens its
 * detail, its stock the stock's page and its theme tag that theme's page.
 */
public class RelevantNewsModule implements Lifecycle.Observer {

    /** Page type 1 is a detail page: it shows only the first few news, without paging. */
    private static final int DETAIL_PAGE_SIZE = 5;

    private final View rootView;
    private final RelevantNewsAdapter adapter;
    private final InvestNewsLoader newsLoader;

    public RelevantNewsModule(Activity activity, View rootView, RequestManager requestManager, int pageType) {
        this.rootView = rootView;
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_relevant_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new RelevantNewsAdapter();
        recyclerView.setAdapter(adapter);
        final Activity host = activity;
        adapter.setListener(new RelevantNewsAdapter.OnRelevantNewsActionListener() {
            @Override
            public void onNewsCodeClick(String code) {
                NewsNavigator.openNewsDetail(host, RelevantNewsModule.this.rootView, code, "1", false);
            }

            @Override
            public void onStockClick(String codeWithMarket, String securityName) {
                FollowHintNavigator.openStock(host, null, new Stock(codeWithMarket, securityName));
            }

            @Override
            public void onCategoryClick(boolean isTop, String categoryCode, String categoryName, String rootName) {
                FollowHintNavigator.openTheme(host, isTop, categoryCode, categoryName, rootName);
            }
        });
        newsLoader = new InvestNewsLoader(pageType != 1, new ListCallback() {
            @Override
            public void onSuccess(boolean refreshing, boolean nomore, boolean noData) {
                showNews();
            }

            @Override
            public void onError(int errorCode, String message, boolean canRetry) {
                showNews();
            }

            @Override
            public void onNoData(String message) {
                showNews();
            }
        });
        if (pageType == 1) {
            newsLoader.setPageSize(DETAIL_PAGE_SIZE);
        }
        requestManager.addHandler(newsLoader);
        rootView.setVisibility(View.GONE);
    }

    /** Asks for the first page of news of the theme (category) code. */
    public void loadNews(String categoryCode) {
        newsLoader.setCategoryCodes(categoryCode);
        newsLoader.startRefresh();
    }

    private void showNews() {
        adapter.setDataList(newsLoader.getDataList());
        adapter.notifyDataSetChanged();
        rootView.setVisibility(newsLoader.hasNoData() ? View.GONE : View.VISIBLE);
    }

    /** Redraws the rows already loaded (their quotes may have changed while away). */
    public void onResume() {
        if (!newsLoader.hasNoData()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(Lifecycle.Event event) {
        // onResume is called by the host screen itself.
        if (event == Lifecycle.Event.ON_DESTROY) {
            newsLoader.cancel();
        }
    }
}
