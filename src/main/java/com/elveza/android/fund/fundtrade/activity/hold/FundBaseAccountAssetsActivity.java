/*
 * Shows the user's base-account asset holdings in a pull-to-refresh list. onCreate builds the
 * views, then the adapter, then calls onRefresh. onRefresh shows either the full-screen loading
 * view or the swipe spinner, then requestAssets sends the query whose reply goes to the shared
 * assetsCallback. Whether loadingView is visible is the only state that tells the first load apart
 * from a manual refresh: a successful reply hides it for good, so later replies are reported
 * through the spinner and a warning dialog. Back navigation logs a click and pops
 * ActivityBackStack, and setGoBack pushes a record naming this class.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.HoldListAdapter;
import com.elveza.android.fund.fundtrade.bean.FundHoldListBean;
import com.elveza.android.fund.fundtrade.bean.FundSummary;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.DividerItemDecoration2;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundBaseAccountAssetsActivity extends BaseActivity implements BaseNavigationCallback, FundSwipeRefreshLayout.RefreshListener, GoBackListener {

    private static final String TAG = "FundBaseAccountAssetsActivity";
    private GTitleBar titleBar;
    private FundRefreshView loadingView;

    private FundSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private RelativeLayout contentLayout;

    private HoldListAdapter assetAdapter;

    private List<FundSummary> assetList;

    private int selectedPosition = 0;

    /**
     * One callback instance serves every request, and each branch picks its indicator by checking
     * whether loadingView is still visible.
     */
    private FundCallBack<BaseTradeBean<FundHoldListBean>> assetsCallback = new FundCallBack<BaseTradeBean<FundHoldListBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundHoldListBean> bean) {
            // A server-reported failure during the first load leaves loadingView visible in an
            // error state, so tapping it retries through the whole-click listener; during a manual
            // refresh a warning dialog is shown and the spinner stops.
            if (!bean.isSuccess()) {
                if (isLoadingViewShown()) {
                    loadingView.dismissProgressByErrorSimple(bean.getFirstError());
                } else {
                    fundDialogUtil.showWarning(bean.getFirstError());
                    hideRefreshing();
                }
                return;
            }

            // Hiding loadingView here is what sends every later onRefresh call to the
            // swipe-spinner branch.
            if (isLoadingViewShown()) {
                loadingView.dismissProgress();
                loadingView.setVisibility(View.GONE);
            } else {
                hideRefreshing();
            }

            FundHoldListBean data = bean.getData();
            // The result counts as empty if the total is blank, parses to zero (for example "0.00"
            // becomes 0.0), or there are no detail rows; the content area is then replaced by the
            // "no assets" text.
            if (DisplayFormatUtil.isEmpty(data.getTotalAmount())
                    || Double.parseDouble(data.getTotalAmount()) == 0
                    || data.getAssetDetails() == null
                    || data.getAssetDetails().size() == 0) {
                if (isLoadingViewShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                showEmptyView();
                return;
            }
            // Refills the same list instance that initAdapter handed to the adapter, then notifies
            // it, instead of assigning a new list.
            if (assetList != null) {
                assetList.clear();
            }
            assetList.addAll(data.getAssetDetails());
            assetAdapter.notifyDataSetChanged();

            // selectedPosition is never reassigned in this class, so this always re-sorts for
            // position 0.
            if (assetList.size() > 0) {
                highlightPosition(selectedPosition);
            }

        }

        @Override
        public void onError(Response call, Throwable throwable) {
            // On a network failure during the first load, the error is shown on loadingView;
            // during a manual refresh the base callback handles it, and then the spinner is
            // stopped.
            FundLogger.debug(TAG, "onError = " + throwable.getMessage());
            if (isLoadingViewShown()) {
                loadingView.dismissProgressByError();
            } else {
                super.onError(call, throwable);
                hideRefreshing();
                //手动刷新时候提示框处理
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_base_account_assets);
        // Order matters: initAdapter uses the recyclerView found in initViews, and onRefresh needs
        // both loadingView and the adapter to exist.
        initViews();
        initAdapter();
        onRefresh();
    }

    private void initViews() {
        // Runs first so that contentLayout and emptyView exist before any response can call
        // showEmptyView.
        initEmptyView();
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "基础账户资产");
        loadingView = (FundRefreshView) findViewById(R.id.load_refresh_view);
        // Tapping the loading view, for example after an error, sends the request again.
        loadingView.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 0, DeviceUtil.dpToPx(this, 42.0F));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration2 dividerItemDecoration = new DividerItemDecoration2(this, 1, 0);
        dividerItemDecoration.setDivider(ContextCompat.getDrawable(this, R.drawable.f_recycler_gapline));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onRefresh() {
        // While loadingView is visible (the first load or a retry after an error), its own
        // progress is used; otherwise the swipe spinner is used.
        if (isLoadingViewShown()) {
            loadingView.startProgress();
        } else {
            showRefreshing();
        }
        requestAssets(this);
    }

    private void initAdapter() {
        assetList = new ArrayList<>();
        assetAdapter = new HoldListAdapter(this, assetList);
        assetAdapter.getHelper().hideDivider();
        recyclerView.setAdapter(assetAdapter);
    }

    public void showRefreshing() {
        // Skips setRefreshing when the spinner is already running, as it is after a swipe gesture
        // triggers onRefresh.
        if (refreshLayout != null
                && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the query parameters, lets TradeParamUtil add the common ones, and registers the call
     * through addRequest with assetsCallback. Hashtable rejects null values, so a null customer
     * number makes put throw NullPointerException.
     */
    public void requestAssets(Context context) {
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        hashtable.put("FundType", "0");
        hashtable.put("IsBaseAsset", "true");
        hashtable = TradeParamUtil.fillParams(this, hashtable);
        addRequest(FundRetrofit.getService(FundTradeService.class)
                .queryHoldList(FundApiUrls.myAssetDetailsUrl, hashtable), assetsCallback);
    }

    /**
     * Swaps the whole content area, list included, for the single text view.
     */
    private void showEmptyView() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        contentLayout.addView(emptyView);
    }

    /**
     * The empty-state text view is built once here and reused by every showEmptyView call.
     */
    private void initEmptyView() {
        contentLayout = (RelativeLayout) mFindViewById(R.id.content);
        emptyView = new TextView(this);
        emptyView.setText("暂无资产");
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
        emptyView.setTextColor(getResources().getColor(R.color.f_c7));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(params);
    }

    /**
     * Asks the adapter to reorder its rows around the given position, then scrolls back to the top
     * so the reordered head is visible.
     */
    public void highlightPosition(int position) {
        if (assetAdapter != null) {
            assetAdapter.sortList(position);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onLeftButtonClick() {
        trackAndClose();
    }

    /**
     * The click is logged before the back-stack navigation closes the screen.
     */
    private void trackAndClose() {
        EventLogger.logClick(this, "jjcp.combo.jcasset.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public void setGoBack() {
        // Stores this class name under "back2" so that ActivityBackStack can route back to this
        // screen.
        Bundle args = new Bundle();
        args.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(args);
    }

    /**
     * This visibility check is the first-load flag shared by onRefresh and both callback paths.
     */
    private boolean isLoadingViewShown() {
        return loadingView.getVisibility() == View.VISIBLE;
    }
}
