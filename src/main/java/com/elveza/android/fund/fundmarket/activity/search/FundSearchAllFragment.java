/*
 * Runs the "all" tab of fund search. createView inflates a scrolling layout, looks up each result
 * section and binds its clicks, and the host then pushes results in through updateSearchResult,
 * showCaifuhaoResult and showManagerCompanyResult. In each update, updateSearchResult puts at most
 * one detail card (fund, index or stock) at the top of resultLayout and fills the list sections
 * for everything else. The query stored in the base class is shared by the entry rows, click
 * logging, navigation and search history. Scroll events go to the floating title bar and then to
 * an optional outside listener, and clearSearchResults resets the whole page before a new search.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.bean.FundSearchContentHistory;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchBKBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchCompositeBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundsBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchHighFundBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchHoldFundsBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchSubjectBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchZSBean;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchBKCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchCompositeCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchDetailFundView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchDetailStockView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchDetailZSView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchFundHoldsBySubAccountCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchSimilarCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchStockHoldsCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchZSCategoryView;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.fundmarket.util.search.CaifuhaoSearchItem;
import com.elveza.android.fund.fundmarket.util.search.FloatingView;
import com.elveza.android.fund.fundmarket.util.search.FundSearchResultCategoryView;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.retrofit.bean.FundCaifuhaoSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCompanyManagerSearchBean;
import com.elveza.android.fund.ui.search.FundSearchScrollView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.stockquery.StockItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 搜索“全部”结果的Fragment
 */
public class FundSearchAllFragment extends FundSearchBaseFragment implements View.OnClickListener, FundSearchScrollView.OnScrollChangedListener {
    // 搜索的模糊、精确、分词等模式
    public static final String SEARCH_MODE_FUZZY = "模糊搜索";       // 模糊搜索
    public static final String SEARCH_MODE_EXACT = "精确搜索";       // 精确搜索
    public static final String SEARCH_MODE_SEGMENT = "分词搜索";       // 分词搜索
    public static final int PAGE_SIZE_SMALL = 3;
    public static final int PAGE_SIZE_LARGE = 5;

    /**
     * Entry rows below the result sections. Each shows the current query in its matching text view
     * and opens a fuller search when clicked.
     */
    private View userView, moreNewsView, moreBarView, moreTopicsView, moreSubjectsView;
    private TextView userText, moreNewsText, moreBarText, moreTopicsText, moreSubjectsText;
    private FundSearchScrollView scrollView;
    private FloatingView floatingView;
    private LinearLayout resultLayout;
    /**
     * Progress row at the end of the list. It is visible from clearSearchResults until caifuhao or
     * manager/company results arrive, and isLoadingInView checks its position.
     */
    private View moreLoadingView;
    /**
     * Generic result sections whose "more" clicks route to onClick; clearSearchResults empties
     * them through setData(null, null, null).
     */
    private FundSearchResultCategoryView fundsCategoryView, subjectsCategoryView,
            caifuhaoCategoryView, managerCompanyCategoryView, stocksCategoryView, gaoduanCategoryView;
    private FundSearchCompositeCategoryView compositeCategoryView;
    private FundSearchSimilarCategoryView similarCategoryView;
    // 基金详情页
    private FundSearchDetailFundView detailFundView;
    // 股票详情页
    private FundSearchDetailStockView detailStockView;
    // 指数详情页
    private FundSearchDetailZSView detailZSView;

    // 专属 板块基金分类
    private FundSearchBKCategoryView bkCategoryView;
    // 专属 指数分类
    private FundSearchZSCategoryView zsCategoryView;
    // 专属 个股详情的持仓分类
    private FundSearchStockHoldsCategoryView stockHoldsView;
    // 专属 上市股持仓分类
    private FundSearchStockHoldsCategoryView secondStockHoldsView;
    // 专属 子账户持仓分类
    private FundSearchFundHoldsBySubAccountCategoryView subAccountHoldsView;
    /**
     * Optional outside listener. onScrolled and onTouchDown forward to it after local handling;
     * while it is null nothing is forwarded.
     */
    private FundSearchScrollView.OnScrollChangedListener scrollListener;
    // 沪市、深市、B股、港股、美股、全部股票
    private String[] MARKET_NAMES = {"\u6caa\u5e02", "\u6df1\u5e02", "B\u80a1", "\u6e2f\u80a1", "\u7f8e\u80a1",
            "\u5168\u90e8\u80a1\u7968"};

    /**
     * contentView is both the inflated root and the scroll view, so the cast to
     * FundSearchScrollView relies on the layout's root type.
     */
    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        contentView = (ViewGroup) inflater.inflate(R.layout.f_fragment_search_all, container, false);
        // Reruns updateFloatingTitles after every layout pass, so the floating titles track
        // section tops as sections grow, shrink or hide.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateFloatingTitles();
            }
        });

        scrollView = (FundSearchScrollView) contentView;
        scrollView.setOnScrollChangedListener(this);

        moreLoadingView = contentView.findViewById(R.id.f_search_category_more_loading);
        // The spinner inside the loading row is switched on once here, so it shows whenever the
        // row itself is visible.
        moreLoadingView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        fundsCategoryView = (FundSearchResultCategoryView) contentView.findViewById(R.id.f_search_category_funds);
        similarCategoryView = (FundSearchSimilarCategoryView) contentView.findViewById(R.id.f_search_category_similar);
        subAccountHoldsView = (FundSearchFundHoldsBySubAccountCategoryView) contentView.findViewById(R.id.f_search_category_fund_holds_by_subaccount);
        stockHoldsView = (FundSearchStockHoldsCategoryView) contentView.findViewById(R.id.f_search_category_stock_holds);
        secondStockHoldsView = (FundSearchStockHoldsCategoryView) contentView.findViewById(R.id.f_search_category_stock_holds2);
        subjectsCategoryView = (FundSearchResultCategoryView) contentView.findViewById(R.id.f_search_category_subjects);
        compositeCategoryView = (FundSearchCompositeCategoryView) contentView.findViewById(R.id.f_search_category_composite);
        gaoduanCategoryView = (FundSearchResultCategoryView) contentView.findViewById(R.id.f_search_category_gaoduan);
        stocksCategoryView = (FundSearchResultCategoryView) contentView.findViewById(R.id.f_search_category_stocks);
        bkCategoryView = (FundSearchBKCategoryView) contentView.findViewById(R.id.f_search_category_bk);
        zsCategoryView = (FundSearchZSCategoryView) contentView.findViewById(R.id.f_search_category_zs);
        caifuhaoCategoryView = (FundSearchResultCategoryView) contentView.findViewById(R.id.f_search_category_caifuhao);
        managerCompanyCategoryView = (FundSearchResultCategoryView) contentView.findViewById(R.id.f_search_category_managerCompany);
        userView = contentView.findViewById(R.id.f_search_user);

        moreSubjectsText = (TextView) contentView.findViewById(R.id.f_search_more_subjects_text);
        moreSubjectsView = contentView.findViewById(R.id.f_search_more_subjects);
        userText = (TextView) contentView.findViewById(R.id.f_search_user_text);
        moreNewsView = contentView.findViewById(R.id.f_search_more_news);
        moreNewsText = (TextView) contentView.findViewById(R.id.f_search_more_news_text);
        moreBarView = contentView.findViewById(R.id.f_search_more_bar);
        moreBarText = (TextView) contentView.findViewById(R.id.f_search_more_bar_text);
        moreTopicsView = contentView.findViewById(R.id.f_search_more_topics);
        moreTopicsText = (TextView) contentView.findViewById(R.id.f_search_more_topics_text);

        floatingView = (FloatingView) contentView.findViewById(R.id.floatingView);
        resultLayout = (LinearLayout) contentView.findViewById(R.id.resultLayout);
        // Listeners are bound only after every lookup above, because bindCategoryListeners
        // dereferences all of these views.
        bindCategoryListeners();
    }

    /**
     * Routes the "more" and entry-row clicks to this fragment's onClick. Item clicks go to the
     * shared fund listener for the fund list, and to empty listeners for the other sections.
     */
    private void bindCategoryListeners() {
        fundsCategoryView.setOnMoreClickedListener(this);
        subjectsCategoryView.setOnMoreClickedListener(this);
        compositeCategoryView.setOnMoreClickedListener(this);
        gaoduanCategoryView.setOnMoreClickedListener(this);
        stocksCategoryView.setOnMoreClickedListener(this);
        caifuhaoCategoryView.setOnMoreClickedListener(this);
        managerCompanyCategoryView.setOnMoreClickedListener(this);
        moreSubjectsView.setOnClickListener(this);
        moreNewsView.setOnClickListener(this);
        moreBarView.setOnClickListener(this);
        moreTopicsView.setOnClickListener(this);
        userView.setOnClickListener(this);

        // The fund item listener may be set before or after the view exists. This covers the
        // earlier case; setListener covers the later one.
        if (this.listener != null) {
            fundsCategoryView.setOnItemClickListener(this.listener);
        }

        // Item clicks in subjects, composite, high-end, stock, caifuhao and manager/company
        // sections are given listeners whose bodies do nothing.
        subjectsCategoryView.setOnItemClickListener(new BaseSearchItem.FundCodeListener() {
            @Override
            public void onCodeSelected(String extInfo) {
                // 专题中的基金点击目前无操作
            }
        });

        compositeCategoryView.setOnItemClickListener(new BaseSearchItem.FundCodeListener() {
            @Override
            public void onCodeSelected(String fundCode) {
                // 组合点击目前无操作
            }
        });

        gaoduanCategoryView.setOnItemClickListener(new BaseSearchItem.FundCodeListener() {
            @Override
            public void onCodeSelected(String extInfo) {
                // 目前点击高端理财，不做任何处理
            }
        });

        stocksCategoryView.setOnItemClickListener(new BaseSearchItem.FundCodeListener() {
            @Override
            public void onCodeSelected(String extInfo) {
                // 目前点击搜索里面的股票，不做任何处理
            }
        });

        caifuhaoCategoryView.setOnItemClickListener(new BaseSearchItem.FundCodeListener() {
            @Override
            public void onCodeSelected(String extInfo) {
                // 目前点击搜索里面的财富号，不做任何处理
            }
        });

        managerCompanyCategoryView.setOnItemClickListener(new BaseSearchItem.FundCodeListener() {
            @Override
            public void onCodeSelected(String extInfo) {
                // 目前点击搜索里面的基金经理、基金公司，不做任何处理
            }
        });
    }

    /**
     * Keeps the listener in the base class and, when the fund list already exists, passes it on so
     * later item clicks reach it.
     */
    @Override
    public void setListener(BaseSearchItem.FundCodeListener listener) {
        super.setListener(listener);
        if (this.fundsCategoryView != null) {
            this.fundsCategoryView.setOnItemClickListener(listener);
        }
    }

    public void setScrollListener(FundSearchScrollView.OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 更新第一页搜索的结果
     */
    public void updateSearchResult(String query,
                                   List<FundSearchFundsBean> fundItems,
                                   List<FundSearchHoldFundsBean> holdFunds,
                                   List<FundSearchSubjectBean> subjectItems,
                                   List<FundSearchCompositeBean> compositeItems,
                                   List<FundSearchHighFundBean> highFundItems,
                                   List<? extends StockItem> stockItems,
                                   List<FundSearchZSBean> zsItems,
                                   List<FundSearchBKBean> bkItems,
                                   HashSet<String> selfFundCodes,
                                   String url, String searchMode) {
        // Returns early when the fragment is detached. A null query is stored as empty, and with
        // an empty query only the section resets below run.
        if (getActivity() == null) {
            return;
        }

        this.query = query == null ? "" : query;

        // A section whose new list is non-empty is first emptied with null data; the lists are set
        // again further down.
        if (fundItems != null && fundItems.size() > 0) {
            fundsCategoryView.setData(null, null, null);
        }
        if (subjectItems != null && subjectItems.size() > 0) {
            subjectsCategoryView.setData(null, null, null);
        }
        if (compositeItems != null && compositeItems.size() > 0) {
            compositeCategoryView.setData(null, null, null);
        }
        if (highFundItems != null && highFundItems.size() > 0) {
            gaoduanCategoryView.setData(null, null, null);
        }
        if (stockItems != null && stockItems.size() > 0) {
            stocksCategoryView.setData(null, null, null);
        }

        if (this.query.length() > 0) {
            // Worked case: one fund in fuzzy or exact mode puts the fund card at index 0 and fills
            // the similar-fund and sub-account sections. Two funds, or one fund in segment mode,
            // remove the card and list the funds instead.
            boolean hasFundDetail = false;
            // 非分词搜索且只返回一条基金时，直接显示详情页
            if (fundItems == null || fundItems.size() != 1 ||
                    searchMode.equals(FundSearchAllFragment.SEARCH_MODE_SEGMENT)) {	// 多条结果显示列表
                resultLayout.removeView(detailFundView);
                fundsCategoryView.setData(fundItems, selfFundCodes, this.query);
            } else {     // 一条结果直接显示详情页
                hasFundDetail = true;
                if (detailFundView == null) {
                    detailFundView = new FundSearchDetailFundView(getContext(), fundItems.get(0));
                } else {
                    detailFundView.setFund(fundItems.get(0));
                }
                // Removed before re-adding because Android's addView throws when the child already
                // has a parent. Reinserting at index 0 also keeps the card first.
                resultLayout.removeView(detailFundView);
                resultLayout.addView(detailFundView, 0);
                similarCategoryView.setSearchInfo(fundItems.get(0), null, selfFundCodes);
                subAccountHoldsView.setSearchInfo(fundItems.get(0), null, selfFundCodes);
            }

            // True only for exactly one index whose name or code equals the query. For example, a
            // query equal to that item's getIndexCode() matches, while any other query leaves the
            // index in the list section.
            boolean hasZsDetail = (zsItems != null && zsItems.size() == 1 && !TextUtils.isEmpty(this.query) ? (this.query.equals(zsItems.get(0).getIndexName()) || this.query.equals(zsItems.get(0).getIndexCode())) : false);
            boolean showZsDetail = false;
            // An index card appears only when no fund card did. It then sets hasFundDetail, so the
            // stock card below is suppressed and the bk section is skipped.
            if (!hasFundDetail && hasZsDetail) {
                if (detailZSView == null) {
                    detailZSView = new FundSearchDetailZSView(getContext(), zsItems.get(0));
                } else {
                    detailZSView.setZSBean(zsItems.get(0));
                }
                resultLayout.removeView(detailZSView);
                resultLayout.addView(detailZSView, 0);
                showZsDetail = true;
                hasFundDetail = true;
            } else {
                resultLayout.removeView(detailZSView);
                // Without an index card, the index section gets the whole zsItems list.
                zsCategoryView.setSearchInfo(zsItems, this.query, null);
            }

            if (!showZsDetail && bkItems != null && bkItems.size() > 0) {
                bkCategoryView.setSearchInfo(bkItems, this.query, null);
            }

            // 个股详情页
            boolean hasStockDetail = false;
            // Single stock item: the card qualifies when the query equals its code or name. In
            // segment mode the one item qualifies even without a match.
            if (stockItems != null && stockItems.size() == 1) {
                hasStockDetail = !TextUtils.isEmpty(query) ? (query.equals(stockItems.get(0).getCode()) || query.equals(stockItems.get(0).getName())) : false;
                hasStockDetail |= searchMode.equals(SEARCH_MODE_SEGMENT);
            }
            // The card is also gated on the item being a FundSearchStockBean, since the card and
            // its holdings section are built from that type.
            if (!hasFundDetail && (hasStockDetail) && stockItems.get(0) instanceof FundSearchStockBean) {
                FundSearchStockBean stockBean = (FundSearchStockBean) stockItems.get(0);
                if (detailStockView == null) {
                    detailStockView = new FundSearchDetailStockView(getContext(), stockBean);
                } else {
                    detailStockView.setStockBean(stockBean);
                }
                // The url is set on every update, for a new card and for a reused one alike.
                detailStockView.setUrl(url);
                resultLayout.removeView(detailStockView);
                resultLayout.addView(detailStockView, 0);
                stockHoldsView.setSearchInfo(stockItems.get(0), query, selfFundCodes);
            } else {
                resultLayout.removeView(detailStockView);
                stocksCategoryView.setData(stockItems, null, query);

                // Counts stocks whose TYPE is one of MARKET_NAMES and remembers the last such
                // item.
                StockItem listStockItem = null;
                int listStockCount = 0;
                if (null != stockItems) {
                    for (StockItem stockItem : stockItems) {
                        if (stockItem instanceof FundSearchStockBean) {
                            if (isMarketType(((FundSearchStockBean) stockItem).getTYPE())) {
                                listStockCount++;
                                listStockItem = stockItem;
                            }
                        }
                    }
                }

                // 上市股票持仓专属
                if (listStockItem != null && listStockCount == 1) {
                    // Filled only when exactly one listed-market stock is found. For example, one
                    // such stock plus two of other types qualifies, while two such stocks do not.
                    secondStockHoldsView.setSearchInfo(listStockItem, query, selfFundCodes);
                }

            }
            // Subjects are shown only when both the index list and the bk list are null or empty.
            if (zsItems == null || zsItems.size() == 0) {
                if (bkItems == null || bkItems.size() == 0) {
                    subjectsCategoryView.setData(subjectItems, null, query);
                }
            }

            compositeCategoryView.setSearchInfo(compositeItems, this.query, selfFundCodes);
            gaoduanCategoryView.setData(highFundItems, selfFundCodes, this.query);
            // Every entry row shows the current query as its text.
            moreSubjectsText.setText(this.query);
            userText.setText(this.query);
            moreNewsText.setText(this.query);
            moreBarText.setText(this.query);
            moreTopicsText.setText(this.query);

            // Looks for the first visible child of resultLayout. If that child is the fund list,
            // the list gets no top margin; otherwise it gets dip_10, so the gap appears only when
            // something sits above it.
            if (fundsCategoryView.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < resultLayout.getChildCount(); i++) {
                    View view = resultLayout.getChildAt(i);
                    if (view.getVisibility() == View.VISIBLE) {
                        // 基金列表是第一个可见的view时不留间隔，否则上间隔10dp
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fundsCategoryView.getLayoutParams();
                        if (lp != null) {
                            // Only the fund list's layout params change; the first visible child
                            // is just compared against it.
                            boolean isFirstView = (resultLayout.getChildAt(i) == fundsCategoryView);
                            int topMargin = isFirstView ? 0 : getResources().getDimensionPixelSize(R.dimen.dip_10);
                            lp.setMargins(0, topMargin, 0, 0);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 股票类型是否属于列出的市场之一
     */
    public boolean isMarketType(String type) {
        // Exact, case-sensitive match against MARKET_NAMES. A null type returns false, since
        // equals(null) is false.
        String[] was = MARKET_NAMES;
        for (String string : was) {
            if (string.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新第一页财富号搜索的结果
     *
     * @param items
     * @param totalCount
     */
    public void showCaifuhaoResult(List<FundCaifuhaoSearchBean> items, int totalCount) {
        // Either late-arriving result hides the loading row that clearSearchResults made visible.
        moreLoadingView.setVisibility(View.GONE);
        caifuhaoCategoryView.setData(items, totalCount, query);
    }

    /**
     * 更新第一页基金经理、基金公司搜索的结果
     *
     * @param items
     * @param totalCount
     */
    public void showManagerCompanyResult(List<FundCompanyManagerSearchBean> items, int totalCount) {
        moreLoadingView.setVisibility(View.GONE);
        managerCompanyCategoryView.setData(items, totalCount, query);
    }

    /**
     * 让用户，更多新闻，更多吧，更多话题四个入口可见
     */
    public void showMoreEntries() {
        userView.setVisibility(View.VISIBLE);
        moreNewsView.setVisibility(View.VISIBLE);
        moreBarView.setVisibility(View.VISIBLE);
        moreTopicsView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载中的view可见且已滚动到可视范围内时返回true
     *
     * @param scrollY 滚动距离
     */
    public boolean isLoadingInView(int scrollY) {
        // Example: scrollY 400 with a view height of 800 gives a bottom edge of 1200. A loading
        // row whose top is 1100 counts as in view, but only while it is visible.
        int scrollYBottom = scrollY + scrollView.getHeight();
        int loadingViewTop = moreLoadingView.getTop();
        return moreLoadingView.getVisibility() == View.VISIBLE && scrollYBottom >= loadingViewTop;
    }

    /**
     * Called on each global layout. It may run before createView finishes, hence the null guard.
     */
    public void updateFloatingTitles() {
        if (contentView == null || floatingView == null) {
            return;
        }
        ArrayList<FloatingView.TitleEntry> titles = new ArrayList<FloatingView.TitleEntry>();
        for (int i = 0; i < resultLayout.getChildCount(); i++) {
            View view = resultLayout.getChildAt(i);
            // Only visible children that are FundSearchResultCategoryView instances give titles,
            // each with its title views and its current top within resultLayout.
            if (view instanceof FundSearchResultCategoryView && view.getVisibility() == View.VISIBLE) {
                FundSearchResultCategoryView categoryView = (FundSearchResultCategoryView) view;
                titles.add(new FloatingView.TitleEntry(categoryView.getTitleLayout(), categoryView.getTitleContainer(), categoryView.getTop()));
            }
        }
        // Hands the ordered title list to the floating view, which uses it on later onScroll
        // calls.
        floatingView.getTitlePositions(titles);
    }

    /**
     * 回到顶部并清空全部搜索结果
     */
    public void clearSearchResults() {
        // Starts a smooth scroll to the top, then detaches whichever detail cards exist.
        scrollToTop();
        if (detailFundView != null) {
            resultLayout.removeView(detailFundView);
        }
        if (detailStockView != null) {
            resultLayout.removeView(detailStockView);
        }
        if (detailZSView != null) {
            resultLayout.removeView(detailZSView);
        }
        floatingView.reset();
        if (resultLayout != null) {
            // Empties every category section directly inside resultLayout, not only the ones
            // listed as fields.
            for (int i = 0; i < resultLayout.getChildCount(); i++) {
                View view = resultLayout.getChildAt(i);
                if (view instanceof FundSearchResultCategoryView) {
                    ((FundSearchResultCategoryView) view).setData(null, null, null);
                }
            }
        }

        moreSubjectsView.setVisibility(View.GONE);
        userView.setVisibility(View.GONE);
        moreNewsView.setVisibility(View.GONE);
        moreBarView.setVisibility(View.GONE);
        moreTopicsView.setVisibility(View.GONE);
        // The loading row is shown again so the next caifuhao or manager/company result can hide
        // it.
        moreLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the self-selected fund markers in the list sections and the fund card, each
     * guarded because this can run before createView.
     */
    @Override
    public void showHistory(HashSet<String> selfFundCodes) {
        if (fundsCategoryView != null) {
            fundsCategoryView.updateSelfFund(selfFundCodes);
        }
        if (subjectsCategoryView != null) {
            subjectsCategoryView.updateSelfFund(selfFundCodes);
        }
        if (compositeCategoryView != null) {
            compositeCategoryView.updateSelfFund(selfFundCodes);
        }
        if (gaoduanCategoryView != null) {
            gaoduanCategoryView.updateSelfFund(selfFundCodes);
        }
        if (detailFundView != null) {
            detailFundView.updateSelfFund(selfFundCodes);
        }
        refreshSubAccountSelfFund();
    }

    public void refreshSubAccountSelfFund() {
        if (subAccountHoldsView != null) {
            // Called with null rather than a code set; showHistory also routes through here after
            // the other sections.
            subAccountHoldsView.updateSelfFund(null);
        }
    }

    /**
     * Sets the follow state on every caifuhao item whose id equals fundCode: "1" marks it
     * followed, and any other value clears it. The section's data list must be non-null.
     */
    public void updateItemCheckState(String fundCode, String isAdd) {
        List<BaseSearchItem> list = caifuhaoCategoryView.getDataList();
        for (BaseSearchItem item : list) {
            if (item instanceof CaifuhaoSearchItem) {
                CaifuhaoSearchItem cItem = (CaifuhaoSearchItem) item;
                if (cItem.getCaifuhaoId().equals(fundCode)) {
                    cItem.setFollowState(isAdd.equals("1"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final Activity activity = getActivity();
        // Ignores clicks after detach and rapid repeat taps.
        if (activity == null || CommonUtils.isFastDoubleClick()) {
            return;
        }

        // Event id in the form "Entrance:<last search event name>;SearchText:<query>", for example
        // "Entrance:X;SearchText:bond" for query "bond" and event name X.
        String eventIdentifier = "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + query;

        // Branches compare v with each section's more or empty layout and then the entry rows; the
        // first match logs the click and navigates.
        if (v == fundsCategoryView.getMoreLayout() || v == fundsCategoryView.getEmptyLayout()) {
            if (v == fundsCategoryView.getEmptyLayout()) {
                EventLogger.logContextEventInfo(activity, "search.jg.xsjj", null, null, eventIdentifier);
            } else {
                EventLogger.logContextEventInfo(activity, "search.jg.jjmore", null, null, eventIdentifier);
            }

            navigateToMoreSearch(activity, "基金", query, null);
        } else if (v == subjectsCategoryView.getMoreLayout() || v == subjectsCategoryView.getEmptyLayout() || v == moreSubjectsView) {
            if (v == subjectsCategoryView.getMoreLayout()) {
                EventLogger.logContextEventInfo(activity, "search.jg.zhuti.more", null, null, eventIdentifier);
            } else {
                subjectsCategoryView.getEmptyLayout();
            }
            startMoreSearchActivity(activity, query, FundMoreSearchActivity.SearchType.SearchSubjectNew);
        } else if (v == compositeCategoryView.getMoreLayout() || v == compositeCategoryView.getEmptyLayout()) {
            if (v == compositeCategoryView.getMoreLayout()) {
                EventLogger.logClick(activity, "search.jg.combo.more");
            } else {
                compositeCategoryView.getEmptyLayout();
            }
            navigateToMoreSearch(activity, "实盘", query, FundMoreSearchActivity.SearchType.SearchComposite);
        } else if (v == gaoduanCategoryView.getMoreLayout()) {
            EventLogger.logContextEventInfo(activity, "search.jg.gdmore", null, null, eventIdentifier);
            navigateToMoreSearch(activity, "高端理财", query, FundMoreSearchActivity.SearchType.SearchGaoduan);
        } else if (v == stocksCategoryView.getMoreLayout()) {
            EventLogger.logContextEventInfo(activity, "search.jg.gpmore", null, null, eventIdentifier);
            navigateToMoreSearch(activity, "股票", query, FundMoreSearchActivity.SearchType.SearchStock);
        } else if (v == caifuhaoCategoryView.getMoreLayout()) {
            EventLogger.logContextEventInfo(activity, "search.jg.cfhmore", null, null, eventIdentifier);
            navigateToMoreSearch(activity, "财富号", query, FundMoreSearchActivity.SearchType.SearchCaifuhao);
        } else if (v == managerCompanyCategoryView.getMoreLayout()) {
            EventLogger.logContextEventInfo(activity, "search.jg.jjgsmore", null, null, eventIdentifier);
            startMoreSearchActivity(activity, query, FundMoreSearchActivity.SearchType.SearchCompany);
        } else if (v == moreNewsView) {
            EventLogger.logClick(activity, "search.jg.zx");
            navigateToMoreSearch(activity, "资讯", query, FundMoreSearchActivity.SearchType.SearchNews);
        } else if (v == moreBarView) {
            EventLogger.logClick(activity, "search.jg.jjb");
            navigateToMoreSearch(activity, "基金吧", query, FundMoreSearchActivity.SearchType.SearchBarTiezi);
        } else if (v == moreTopicsView) {
            EventLogger.logClick(activity, "search.jg.ht");
            navigateToMoreSearch(activity, "话题", query, FundMoreSearchActivity.SearchType.SearchTopic);
        } else if (v == userView) {
            EventLogger.logClick(activity, "search.jg.yh");
            navigateToMoreSearch(activity, "用户", query, FundMoreSearchActivity.SearchType.SearchUser);
        }

        // Runs after every click that passes the guard at the top, whichever branch matched.
        saveSearchHistory(query);
    }

    /**
     * 把用户搜索过的内容保存一份
     *
     * @param query 搜索词
     */
    private void saveSearchHistory(String query) {
        // Skips empty and whitespace-only queries.
        if (getActivity() == null || TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return;
        }
        // Loads the stored history object, starts a new one if none is stored, appends the query
        // and writes the whole object back under the same key.
        FundSearchContentHistory item = (FundSearchContentHistory) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(getActivity()),
                "f_key_search_content_history");
        if (item == null) {
            item = new FundSearchContentHistory();
        }
        item.getAll().add(query);
        SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(getActivity()), "f_key_search_content_history", item);
    }

    /**
     * setGoBack runs before the null check, so it is called even when activity is null.
     */
    private void navigateToMoreSearch(Activity activity, String title, String query, FundMoreSearchActivity.SearchType type) {
        setGoBack();
        if (activity == null) {
            return;
        }

        // Inside FundSearchActivity the matching tab is selected by its title string, so each
        // title passed in must match a tab title; elsewhere a new FundMoreSearchActivity is
        // opened.
        if (activity instanceof FundSearchActivity) {
            ((FundSearchActivity) activity).selectTabByTitle(title);
        } else {
            startMoreSearchActivity(activity, query, type);
        }
    }

    /**
     * Notifies the navigator first, then opens FundMoreSearchActivity with the keyword and type as
     * extras.
     */
    private void startMoreSearchActivity(Activity activity, String keyword, FundMoreSearchActivity.SearchType type) {
        FundNavigator.notifyGoBack(activity);
        Intent intent = new Intent(activity, FundMoreSearchActivity.class);
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("search_keyword", keyword);
        }
        if (type != null) {
            // Every search type travels under the "search_gaoduan" key, not just the high-end one.
            // With a null type the extra is left out.
            intent.putExtra("search_gaoduan", type);
        }
        startActivity(intent);
    }

    /**
     * Floating titles update first, then the outside listener receives the same scrollY.
     */
    @Override
    public void onScrolled(int scrollY) {
        floatingView.onScroll(scrollY);
        if (scrollListener != null) {
            scrollListener.onScrolled(scrollY);
        }
    }

    @Override
    public void onTouchDown() {
        if (scrollListener != null) {
            scrollListener.onTouchDown();
        }
    }

    /**
     * Smooth scroll, so clearSearchResults returns before the view reaches the top.
     */
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }
}
