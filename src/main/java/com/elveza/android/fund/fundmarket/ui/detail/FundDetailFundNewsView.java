/*
 * Shows a fund detail page's news section. After a fund is set, requestData asks the related-news
 * endpoint for the first page of up to five items, and the callback renders at most two of them
 * inline by calling a PortfolioNewsAdapter's view-holder methods by hand. updateMoreState switches
 * the footer between a tall, inert empty-state label and a short clickable link that opens a Weex
 * news page for the fund. The request is handed to the hosting Context only when it is a
 * FundRequestManager. The loaded flag is only stored and returned for the LazyLoadable caller.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.PortfolioNewsAdapter;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorflioNewsBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.ui.FundTabBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.teldatro.weex.lib.api.FundPlayground;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 通栏-基金资讯
 */
public class FundDetailFundNewsView extends LinearLayout implements View.OnClickListener, LazyLoadable {
    private LinearLayout newsContainer;
    private PortfolioNewsAdapter newsAdapter;
    private FundTabBar tabBar;
    private TextView moreTextView, loadingTextView, errorTextView;
    /**
     * May be null, in which case requestData sends an empty FundCodes value.
     */
    private FundDetail fundDetail;
    private boolean loaded = false;

    public void setFundDetail(FundDetail fundDetail) {
        // Views are reset only when one fund is replaced by a fund with a different code; the
        // first call, a null argument or the same code leaves the current views as they are.
        if (this.fundDetail != null && fundDetail != null) {
            if (!this.fundDetail.getFundCode().equals(fundDetail.getFundCode())) {
                if (tabBar != null) {
                    tabBar.setTitle("资讯公告");
                    tabBar.setSubtitle("更多资讯");
                    tabBar.getSubtitleView().setVisibility(INVISIBLE);
                    tabBar.getArrowView().setVisibility(INVISIBLE);
                }
                if (moreTextView != null) {
                    moreTextView.setText("更多资讯");
                }
                if (newsContainer != null) {
                    newsContainer.removeAllViews();
                }
            }
        }
        // A fresh adapter is built on every call, even when the fund code is unchanged.
        newsAdapter = new PortfolioNewsAdapter(getContext(), 0, null);
        newsAdapter.setHideDetails(true);
        this.fundDetail = fundDetail;
    }

    public FundDetailFundNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FundDetailFundNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FundDetailFundNewsView(Context context) {
        super(context);
        initView();
    }

    void initView() {
        // Inflating into this view must come first so the findViewById lookups below find the
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_detail_fundbar, this);
        moreTextView = (TextView) findViewById(R.id.moreText);
        errorTextView = (TextView) findViewById(R.id.errorText);
        newsContainer = (LinearLayout) findViewById(R.id.postLayout);
        tabBar = (FundTabBar) findViewById(R.id.commentTab);
        loadingTextView = (TextView) findViewById(R.id.f_loading_text);
        tabBar.setTitle("资讯公告");
        tabBar.setSubtitle("更多资讯");
        tabBar.getSubtitleView().setVisibility(INVISIBLE);
        tabBar.getArrowView().setVisibility(INVISIBLE);
        moreTextView.setOnClickListener(this);
        errorTextView.setOnClickListener(this);
        // Starts in the empty state: a 100dp label with no click listener.
        updateMoreState(false);
    }

    @Override
    public void requestData() {
        Hashtable<String, String> params = new Hashtable<>();

        params.put("pageIndex", "1");
        params.put("pageSize", "5");
        params.put("FundCodes", fundDetail == null ? "" : fundDetail.getFundCode());
        TradeUrlUtil.fillInfoParams(getContext(), params);
        Call<BaseNewsBean<FundPorflioNewsBean>> xCall = FundRetrofit.getService(FundMarketApi.class)
                .fetchPortfolioNews(UrlConfig.getRelatedNewsUrl(), params);
        // With any other host no request is sent and the callback never runs, so the loading text
        // stays visible.
        if (getContext() instanceof FundRequestManager)
            ((FundRequestManager) getContext()).addRequest(xCall, newsCallback);

    }

    FundCallBack<BaseNewsBean<FundPorflioNewsBean>> newsCallback = new FundCallBack<BaseNewsBean<FundPorflioNewsBean>>() {
        @Override
        public void onSuccess(BaseNewsBean<FundPorflioNewsBean> baseNewsBean) {
            // Clearing first keeps a repeated success from stacking rows on top of earlier ones.
            newsContainer.removeAllViews();
            if (baseNewsBean != null && baseNewsBean.getData() != null) {
                List<FundPorflioNewsBean.ListBean> newsList = baseNewsBean.getData().getList();
                // The adapter is null here only if setFundDetail was never called.
                if (newsAdapter == null) {
                    newsAdapter = new PortfolioNewsAdapter(getContext(), 0, null);
                    newsAdapter.setHideDetails(true);
                }
                newsAdapter.updateNews(newsList, null, null);
                // Caps inline rows at two even though five are requested: five results add two
                // rows, one result adds one.
                for (int i = 0; i < newsList.size() && i < 2; i++) {
                    RecyclerView.ViewHolder holder = newsAdapter.onCreateViewHolder(newsContainer, 0);
                    newsAdapter.onBindViewHolder(holder, i);
                    newsContainer.addView(holder.itemView);
                }

            }
            // Taken from the children actually added, so a successful reply with an empty list
            // falls back to the empty state.
            boolean hasNews = newsContainer.getChildCount() > 0;
            updateMoreState(hasNews);
            loadingTextView.setVisibility(GONE);
        }

        @Override
        public void onError(Response call, Throwable t) {
            moreTextView.setVisibility(GONE);
            loadingTextView.setVisibility(GONE);
            // updateMoreState makes the footer visible again, so an error ends in the same tall
            // empty-state label as an empty result.
            updateMoreState(false);
        }
    };


    @Override
    public boolean getLoad() {
        return loaded;
    }

    @Override
    public void setLoad(boolean isLoaded) {
        loaded = isLoaded;
    }

    /**
     * Called from initView and both callback paths; it rewrites text, color, height and click
     * handling together so they never disagree.
     */
    private void updateMoreState(boolean hasNews) {
        moreTextView.setVisibility(VISIBLE);
        moreTextView.setText(hasNews ? "更多资讯" : "暂无相关资讯");
        moreTextView.setTextColor(DisplayFormatUtil.getColorRes(hasNews ? R.color.f_c10 : R.color.f_c8));
        final int maxHeight = DisplayFormatUtil.dpToPx(getContext(), 100.0F);
        final int minHeight = DisplayFormatUtil.dpToPx(getContext(), 45.0F);
        // Height is set on the existing layout params without a requestLayout call here; it relies
        // on a later layout pass to apply.
        moreTextView.getLayoutParams().height = hasNews ? minHeight : maxHeight;
        // Passing null removes the listener set in initView, so the empty-state label does not
        // open the news page.
        moreTextView.setOnClickListener(hasNews ? this : null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The more link is matched by reference and the error text by id.
        if (v == moreTextView) {
            FundPlayground.startWxActivity(getContext(), "weex/a3a156395f6248eeb4f68974ca3bc372/pages/FundNews?fundCode=" + fundDetail.getFundCode()
                    + "&fundName=" + fundDetail.getFundName());
        } else if (id == R.id.errorText) {
            // Tapping the error text retries the same request.
            requestData();
        }
    }

    @Override
    public void onBindView() {

    }
}
