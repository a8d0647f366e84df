/*
 * Shows up to five discussion posts for a fund under a titled header, with a footer that either
 * opens more discussion or invites a first post. requestData asks for page one with five items,
 * passing the fund code and user ids. The call is handed off only when the hosting context is a
 * FundRequestManager. The callback rebuilds the rows, replaces the cached list when the response
 * is non-empty, notifies the LoadResultListener, and updates the header subtitle and footer.
 * setData and refreshView instead draw rows from a list supplied from outside. Without
 * setFundDetail, the request sends an empty fund code and a footer click does nothing.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundTabBar;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundDetailFundBarView extends LinearLayout implements View.OnClickListener {
    private TextView moreText;
    private LinearLayout postLayout;
    private FundTabBar commentTab;
    private TextView loadingText;

    /**
     * Cached posts. The list starts empty and is replaced by setData or refilled by a non-empty
     * load.
     */
    private List<FundBarListBean> beans = new ArrayList<>();
    private FundDetail fundDetail;
    private LoadResultListener loadResultListener;
    private TextView errorText;

    public FundDetailFundBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FundDetailFundBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundDetailFundBarView(Context context) {
        super(context);
        initViews();
    }

    public void setLoadResulltListener(LoadResultListener loadResulltListener) {
        this.loadResultListener = loadResulltListener;
    }

    public List<FundBarListBean> getData() {
        return beans;
    }

    /**
     * Keeps the caller's list object itself, so later addNewBeans calls and loads change that same
     * list.
     */
    public void setData(List<FundBarListBean> beans) {
        this.beans = beans;
        refreshView();
    }

    public void refreshView() {
        // A null or empty list leaves the existing rows in place rather than clearing them.
        if (beans != null && beans.size() > 0) {
            postLayout.removeAllViews();
            // At most five rows, matching the page size that requestData asks for.
            for (int i = 0; i < beans.size() && i < 5; i++) {
                FundBarItemView ub = new FundBarItemView(getContext());
                ub.setType(1);
                ub.setLogEventPrefix("pz.jjtl.");
                ub.setBean(beans.get(i));
                postLayout.addView(ub);
            }
        }
    }

    /**
     * Puts the given posts at the front of the cache and then empties the caller's list. Rows are
     * not rebuilt until refreshView runs.
     */
    public void addNewBeans(List<FundBarListBean> beans) {
        if (beans != null && beans.size() > 0) {
            this.beans.addAll(0, beans);
            beans.clear();
        }
    }

    public void setFundDetail(FundDetail fundDetail) {
        this.fundDetail = fundDetail;
    }

    void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_detail_fundbar, this);
        moreText = (TextView) findViewById(R.id.moreText);
        errorText = (TextView) findViewById(R.id.errorText);
        postLayout = (LinearLayout) findViewById(R.id.postLayout);
        commentTab = (FundTabBar) findViewById(R.id.commentTab);
        loadingText = (TextView) findViewById(R.id.f_loading_text);

        commentTab.setTitle("讨论");
        commentTab.getSubtitleView().setVisibility(INVISIBLE);
        commentTab.getArrowView().setVisibility(INVISIBLE);
        moreText.setOnClickListener(this);
        errorText.setOnClickListener(this);

        // Starts in the no-data footer state until a load says otherwise.
        updateMoreText(false);
    }

    public void requestData() {
        // The loading text is hidden again by both callback branches.
        loadingText.setVisibility(VISIBLE);
        final Hashtable params = new Hashtable<>();
        params.put("FundCode", fundDetail == null ? "" : fundDetail.getFundCode());
        params.put("pageSize", "5");
        params.put("pageIndex", "1");
        params.put(TradeParamUtil.userIdKey, AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getAppContext()));
        params.put(TradeParamUtil.passportIdKey, FundUserManager.getInstance().getUser().getUid());
        TradeParamUtil.fillTradeParams(AppContextHolder.getAppContext(), params, true);
        retrofit2.Call request = FundRetrofit.getService(FundBarApi.class).getBarList(UrlConfig.getFundMcNewUrl() + "FundBarAllList", params);
        // Only a FundRequestManager context receives the call and callback. Any other context gets
        // no request from here.
        if (getContext() instanceof FundRequestManager) {
            ((FundRequestManager) getContext()).addRequest(request, callback);
        }
    }


    FundCallBack<FundBarBaseBean<List<FundBarListBean>>> callback = new FundCallBack<FundBarBaseBean<List<FundBarListBean>>>() {

        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarListBean>> bean) {
            // Rows are cleared first, so a null or dataless response leaves the list empty.
            postLayout.removeAllViews();
            boolean isData = false;
            if (bean != null && bean.getData() != null) {
                List<FundBarListBean> beans = bean.getData();
                for (int i = 0; i < beans.size() && i < 5; i++) {
                    FundBarItemView ub = new FundBarItemView(FundDetailFundBarView.this.getContext());
                    ub.setType(1);
                    ub.setLogEventPrefix("pz.jjtl.");
                    ub.setBean(beans.get(i));
                    postLayout.addView(ub);
                }
                // Only a non-empty response replaces the cache. An empty one keeps earlier posts
                // in the cache even though no rows show.
                if (FundDetailFundBarView.this.beans != null && beans != null && beans.size() > 0) {
                    FundDetailFundBarView.this.beans.clear();
                    FundDetailFundBarView.this.beans.addAll(beans);
                }

                if (loadResultListener != null) {
                    loadResultListener.onLoaded(beans);
                }

                // The subtitle follows the cache, so earlier posts still give the more-discussion
                // subtitle.
                if (FundDetailFundBarView.this.beans == null || FundDetailFundBarView.this.beans.size() == 0) {
                    commentTab.setSubtitle("暂无讨论");
                } else {
                    commentTab.setSubtitle("更多讨论");
                }
            } else {
                commentTab.setSubtitle("暂无讨论");
            }
            // The footer state follows the rows actually shown, not the cache.
            isData = postLayout.getChildCount() > 0;
            updateMoreText(isData);
            loadingText.setVisibility(GONE);
        }

        @Override
        public void onError(Response call, Throwable error) {
            // Errors hide the loading text. updateMoreText then shows the footer again in the
            // no-data state, so moreText ends up visible.
            moreText.setVisibility(GONE);
            loadingText.setVisibility(GONE);
            updateMoreText(false);
        }
    };


    public interface LoadResultListener {
        void onLoaded(List<FundBarListBean> beans);
    }

    /**
     * With data, the footer is a 45 dip link in one colour. Without data, it is a 100 dip prompt
     * to post, in another colour. Only the height on the existing layout params changes.
     */
    private void updateMoreText(boolean isData) {
        moreText.setVisibility(VISIBLE);
        moreText.setText(isData ? "更多讨论" : Html.fromHtml("暂无帖子，我有高见，<font color=#008aff>点此发帖</font>"));
        moreText.setTextColor(DisplayFormatUtil.getColorRes(isData ? R.color.f_c10 : R.color.f_c8));
        int height = DisplayFormatUtil.dip2px(getContext(), (isData ? 45 : 100));
        moreText.getLayoutParams().height = height;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.moreText) {
            if (fundDetail == null) {
                return;
            }

            // Logs the click with the fund code, prefixed by "of", before opening that fund's
            // discussion screen.
            EventLogger.logEvent(getContext(), "pz.xx.qbtz", "25", "of" + fundDetail.getFundCode());
            FundNavigator.FundBarNavigator.startFundProduct(getContext(), fundDetail.getFundCode(), fundDetail.getFundName());

        } else if (id == R.id.errorText) {
            // Tapping the error text retries the same request.
            requestData();
        }
    }
}
