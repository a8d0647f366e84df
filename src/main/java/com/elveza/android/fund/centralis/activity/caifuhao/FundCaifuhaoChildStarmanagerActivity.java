/*
 * Shows a paged list fetched from a remote endpoint, under a header whose title, subtitle,
 * description, yield label and background image come from the response's expansion object.
 * onCreate reads CLTYPE from the intent, then initView builds the title bar, pull-to-refresh,
 * header, list and no-data view, and posts the first loadData. loadData sends CLTYPE, pageIndex
 * and pageSize, and starManCallback fills the header and the adapter. The pageInfo object is
 * shared state: refresh resets pageIndex to 1, each full page advances it, and after a short page
 * its loading flag is set so that load-more stops requesting.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.CaifuhaoStarAdapter;
import com.elveza.android.fund.centralis.retrofit.FundCaifuhaoApi;
import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaoStarManBean;
import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaostarManItemEx;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.PageParams;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.Hashtable;

import retrofit2.Response;

//明星经理
public class FundCaifuhaoChildStarmanagerActivity extends BaseActivity implements GoBackListener {
    private GTitleBar titleBar;
    private FundSwipeRefreshLayout refreshLayout;
    private FundMoreRecyclerView recyclerView;
    private CaifuhaoStarAdapter adapter;
    /**
     * Latest header data, written by the callback and read inside the runnable it posts to the UI
     * thread.
     */
    private FundCaifuhaostarManItemEx starManInfo;
    private LinearLayout topLayout;
    private TextView titleView, subTitleView, descriptionView, sylmarkView;
    /**
     * Paging cursor shared by refresh, load-more and the response callback.
     */
    private PageParams pageInfo = new PageParams();
    /**
     * Default request type; getIntentData may overwrite it with null when extras exist without
     * CLTYPE, in which case loadData sends the same default.
     */
    private String clType = "008";
    private ImageLoader2 imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_caifuhao_child_starmanager_layout);
        // clType must be set before the load that initView schedules reads it.
        getIntentData();
        initView();
    }

    @Override
    public void getIntentData() {
        Intent it = getIntent();
        if (it != null && it.getExtras() != null) {
            clType = it.getExtras().getString("CLTYPE");
        }
    }

    @Override
    public void initView() {
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 10, "热销榜单");
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through ActivityBackStack rather than a plain finish.
                ActivityBackStack.goBack(FundCaifuhaoChildStarmanagerActivity.this);
            }
        });

        refreshLayout = findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the adapter and resets to page 1 so the callback treats the
                        // response as a fresh first page; refresh does not check the loading flag,
                        // so it still works after the last page was reached.
                        adapter.prepareReplace();
                        pageInfo.pageIndex = 1;
                        loadData();
                    }
                }, 100);
            }
        });

        imageLoader = new ImageLoader2();

        //以下部分是头部布局
        View headerView = LayoutInflater.from(this).inflate(R.layout.recycler_headerview, null);
        topLayout = headerView.findViewById(R.id.topLayout);
        titleView = headerView.findViewById(R.id.title_tv_view);
        subTitleView = headerView.findViewById(R.id.subTitle_tv_view);
        descriptionView = headerView.findViewById(R.id.tv_description);
        sylmarkView = headerView.findViewById(R.id.tv_sylmark);

        //以下是列表部分
        recyclerView = (FundMoreRecyclerView) findViewById(R.id.item_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setScrollListener(new FundMoreRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrolled(int firstVisibleItemPosition, int lastVisibleItemPosition) {
            }
        });

        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The loading flag blocks overlapping requests and also stays set after a
                        // short page, so once the end is reached further scrolling sends nothing
                        // until a full page clears it.
                        if (!pageInfo.isLoading()) {
                            loadData();
                        }
                    }
                }, 100);

            }
        });

        View view = LayoutInflater.from(this).inflate(R.layout.f_caifuhao_nodata, null);
        TextView textView = view.findViewById(R.id.tvNoDataHint);
        textView.setText("暂无财富号榜单动态");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // Shown through recyclerView.noData when the first page comes back empty.
        recyclerView.setNoDataView(view);

        pageInfo.pageIndex = 1;
        // Also the threshold the callback uses to decide whether a page was the last one.
        pageInfo.pageSize = 10;
        adapter = new CaifuhaoStarAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHeaderEnable(true);
        // The header is added after the adapter is attached, so it appears above the list rows.
        recyclerView.addHeaderView(headerView);

        // Posted so that the first load and its refresh spinner start after the layout is
        // attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });

    }

    private void loadData() {
        // The spinner is shown for every load, including load-more, and is stopped in both
        // callback branches.
        refreshLayout.setRefreshing(true);
        Hashtable<String, String> table = new Hashtable<>();
        FundLogger.warn("FundCaifuhaoChildStarmanagerActivity", "intentType = " + clType);
        // An empty or null clType falls back to "008".
        table.put("CLTYPE", DisplayFormatUtil.isEmpty(clType) ? "008" : clType);
        table.put("pageIndex", String.valueOf(pageInfo.pageIndex));
        table.put("pageSize", String.valueOf(pageInfo.pageSize));
        // Adds further shared parameters to the same table before sending.
        TradeUrlUtil.fillParamsMap(this, table);
        FundCaifuhaoApi api = FundRetrofit.getService(FundCaifuhaoApi.class);
        // Example: after a full first page of 10 items, pageIndex is 2, so the next call sends
        // pageIndex=2 and pageSize=10.
        addRequest(api.getCaifuhaoStarMan(UrlConfig.getFundMNewApiUrl() + "FundMNGDLCConfigInfo", table), starManCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            // Redraws the rows with their current items each time the screen returns to the
            // foreground.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private FundCallBack<FundCaifuhaoStarManBean> starManCallback = new FundCallBack<FundCaifuhaoStarManBean>() {
        @Override
        public void onSuccess(FundCaifuhaoStarManBean result) {
            // Stopped before the null check so the spinner ends even when the body is null.
            refreshLayout.setRefreshing(false);
            if (result == null) {
                return;
            }
            try {
                if (result.getExpansion() != null) {
                    starManInfo = result.getExpansion();
                    if (starManInfo != null) {
                        // Header updates are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(DisplayFormatUtil.isEmpty(starManInfo.getTITLE()) ? "" : starManInfo.getTITLE());
                                subTitleView.setText(DisplayFormatUtil.isEmpty(starManInfo.getSUBTITLE()) ? "" : starManInfo.getSUBTITLE());
                                descriptionView.setText(DisplayFormatUtil.isEmpty(starManInfo.getDESCRIPTION()) ? "" : starManInfo.getDESCRIPTION());
                                // Falls back to a fixed label when SHOWSYLMARK is empty.
                                sylmarkView.setText(DisplayFormatUtil.isEmpty(starManInfo.getSHOWSYLMARK()) ? "今年来收益" : starManInfo.getSHOWSYLMARK());

                                final String resString = DisplayFormatUtil.isEmpty(starManInfo.getBACKGROUNDIMAGE()) ? "" : starManInfo.getBACKGROUNDIMAGE();

                                // Spaces are stripped from the image URL before loading; the
                                // listener applies the drawable once it arrives.
                                final Drawable targetImage = imageLoader.loadWithListener(FundCaifuhaoChildStarmanagerActivity.this, resString.replaceAll(" ", ""), false, false, new ImageLoader2.ImageLoadListener() {

                                    @Override
                                    public void imageLoaded(Drawable drawable, String url, String path) {
                                        if (drawable != null) {
                                            // setBackground needs API 16; older devices use
                                            // setBackgroundDrawable.
                                            if (Build.VERSION.SDK_INT >= 16) {
                                                topLayout.setBackground(drawable);
                                                return;
                                            } else {
                                                topLayout.setBackgroundDrawable(drawable);
                                                return;
                                            }
                                        }

                                    }
                                });

                                // Below API 16, a drawable returned directly by loadWithListener
                                // is applied immediately as well.
                                if (targetImage != null && Build.VERSION.SDK_INT < 16) {
                                    topLayout.setBackgroundDrawable(targetImage);
                                }
                            }
                        });
                    }
                }

                // A missing data list marks the list as errored and leaves paging unchanged.
                if (result.getDatas() == null) {
                    recyclerView.onError();
                    return;
                }

                if (result.getDatas() != null && result.getDatas().size() >= 0) {
                    // On page 1 the adapter is prepared for replacement before setItems; later
                    // pages call setItems without it.
                    if (pageInfo.pageIndex == 1) {
                        adapter.prepareReplace();
                    }
                    adapter.setItems(result.getDatas());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Example with pageSize 10: 4 rows on page 1 gives noMore(true) and blocks
                    // load-more, 0 rows gives noData, and 10 rows advances pageIndex to 2 and
                    // clears the loading flag.
                    if (result.getDatas().size() < pageInfo.pageSize) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.noData();
                        } else {
                            recyclerView.noMore(true);
                        }
                        pageInfo.setLoading(true);
                    } else {
                        pageInfo.setLoading(false);
                        pageInfo.pageIndex++;
                        recyclerView.noMore(false);
                        recyclerView.notifyMoreFinish(true);
                    }
                }
            } catch (Exception e) {
                // A failure while binding is only logged; whatever was already shown stays on
                // screen.
                e.printStackTrace();
                FundLogger.warn("FundCaifuhaoChildStarmanagerActivity", "result transform to  data error ");
            }
        }

        @Override
        public void onError(Response call, Throwable ex) {
            // pageIndex is left unchanged, so the next load asks for the same page again.
            Toast.makeText(FundCaifuhaoChildStarmanagerActivity.this, "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
