/*
 * Loads one tab of a paged post list and binds each post into a FundBarItemView through the shared
 * adapter. createRequest(page) pairs a Retrofit call with a callback that captures the same page
 * number. The call goes to UrlConfig.getFundMcNewUrl() plus apiPath and carries the params from
 * buildParams. The callback routes results to handlePageResult or handleError. Pages after the
 * first send the TimePoint of the last loaded item as a cursor, while setExtraParams replaces
 * every built parameter and limits the list to a single page.
 */
package com.elveza.android.fund.fundbar.activity.product;

import com.elveza.android.fund.fundbar.activity.FundBarListBaseFragment;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.fundbar.ui.GenericItemAdapter;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FundBarProductListFragment
        extends FundBarListBaseFragment<FundBarListBean, FundBarItemView>
        implements GenericItemAdapter.ItemBinder<FundBarListBean, FundBarItemView> {

    /**
     * The adapter is built once with this fragment as its ItemBinder, and createAdapter always
     * returns this same instance, so buildParams and handlePageResult both see the items loaded so
     * far.
     */
    private GenericItemAdapter<FundBarListBean, FundBarItemView> adapter = new GenericItemAdapter<>(this);
    private String apiPath;
    private int sort; // 帖子排序
    private String fundCode;
    private String logPrefix;
    /**
     * Because buildParams returns this table as it is, every page request sends identical
     * parameters, with no pageIndex or TimePoint change.
     */
    private Hashtable<String, String> extraParams;  // 设置后直接作为请求参数

    @Override
    protected void initAndLoad() {
        super.initAndLoad();
    }

    /**
     * The fields set here are read by createCall, buildParams and bindItem, so this must run
     * before the first request; listKey is a field inherited from the base fragment.
     */
    public void setListParams(String listKey, String fundCode, String apiPath, String prefix, int sort) {
        this.apiPath = apiPath;
        this.listKey = listKey;
        this.sort = sort;
        this.fundCode = fundCode;
        this.logPrefix = prefix;
    }

    @Override
    public FundCall<FundBarBaseBean<List<FundBarListBean>>> createRequest(int page) {
        FundCall<FundBarBaseBean<List<FundBarListBean>>> call;
        // Each request gets its own callback for its page number, so a late response for page 1
        // still takes the replace-items path.
        call = new FundCall<>(createCall(page), createCallback(page));
        return call;
    }

    @Override
    public GenericItemAdapter<FundBarListBean, FundBarItemView> createAdapter() {
        return adapter;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Call<FundBarBaseBean<List<FundBarListBean>>> createCall(int page) {
        return FundRetrofit.getService(FundBarApi.class).getBarListPage(
                UrlConfig.getFundMcNewUrl() + getApiPath(),
                buildParams(page)
        );
    }

    public Hashtable<String, String> buildParams(int page) {
        // When extraParams is set it is returned unchanged, and handlePageResult then loads no
        // further page.
        if (extraParams != null) {
            return extraParams;
        }
        Hashtable<String, String> params = new Hashtable<>();
        // Shared trade params go in first; the puts below overwrite any key they share. Hashtable
        // rejects null values, so put throws NullPointerException if the customer number or uid is
        // null.
        TradeParamUtil.fillTradeParams(AppContextHolder.getContext(), params, true);
        params.put("pageSize", "20");
        params.put("pageIndex", page + "");
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
        params.put("Sort", sort + "");
        params.put("PassportId", FundUserManager.getInstance().getUser().getUid());
        List<FundBarListBean> items = createAdapter().getItems();
        // Page 1, or a null or empty item list, sends an empty TimePoint. For example, page 3 with
        // 40 items loaded sends items.get(39).getTimePoint().
        params.put("TimePoint", page <= 1 || items == null || items.size() <= 0 ? "" : (items.get(items.size() - 1)).getTimePoint() + "");
        // A null fundCode omits the key. FundBarProductAdapter passes its fundCode, which defaults
        // to "", and an empty string is still sent.
        if (fundCode != null) {
            params.put("FundCode", fundCode);
        }
        return params;
    }

    public void setExtraParams(Hashtable<String, String> params) {
        this.extraParams = params;
    }

    public FundCallBack<FundBarBaseBean<List<FundBarListBean>>> createCallback(final int page) {
        return new FundCallBack<FundBarBaseBean<List<FundBarListBean>>>() {
            @Override
            public void onSuccess(FundBarBaseBean<List<FundBarListBean>> resultBean) {
                handlePageResult(page, resultBean);
            }

            @Override
            public void onError(Response call, Throwable t) {
                // The base onError runs first, and then handleError resets the refresh and scroll
                // state.
                super.onError(call, t);
                handleError(call, t);
            }
        };
    }

    public void handlePageResult(int page, FundBarBaseBean<List<FundBarListBean>> bean) {
        // For page 1 only, this stops the pull-to-refresh spinner and disables the gesture. Nested
        // scrolling is then turned on only if the list is scrolled to its top.
        if (page == 1) {
            getRefreshLayout().setRefreshing(false);
            getRefreshLayout().setEnabled(false);
            if (getRecyclerView().isTop()) {
                getRecyclerView().setNestedScrollingEnabled(true);
            } else {
                getRecyclerView().setNestedScrollingEnabled(false);
            }
        }
        if (bean.isSuccess()) {
            if (page == 1) {
                // Page 1 replaces the adapter's items and later pages append to them, so the
                // TimePoint in the next request comes from the newest tail.
                createAdapter().setItems(bean.getData());
            } else {
                createAdapter().addItems(bean.getData());
            }
            getRecyclerView().getAdapter().notifyDataSetChanged();

            // The list ends after one page when extraParams is set, on an empty page, or on a
            // first page under 20 items. A later page with 1 to 19 items still allows loading
            // more. An empty adapter enables the header rather than the no-more marker.
            if (extraParams != null || bean.getData() == null || bean.getData().size() == 0 || (page == 1 && bean.getData().size() < 20)) {
                getRecyclerView().notifyMoreFinish(true);
                if (createAdapter().getItemCount() == 0) {
                    getRecyclerView().setHeaderEnable(true);
                } else {
                    getRecyclerView().noMore(true);
                }
            } else {
                getRecyclerView().noMore(false);
                getRecyclerView().notifyMoreFinish(true);
            }
        } else {
            // On a failed response only a toast is shown, and the items and paging markers are
            // left unchanged.
            loadingHelper.showToast(bean.getFirstError());
        }
    }

    public void handleError(Response<FundBarBaseBean<List<FundBarListBean>>> call, Throwable t) {
        // handleError runs for any page: it stops a running spinner and always disables
        // pull-to-refresh and nested scrolling.
        if (getRefreshLayout().isRefreshing()) {
            getRefreshLayout().setRefreshing(false);
        }
        getRefreshLayout().setEnabled(false);
        getRecyclerView().setNestedScrollingEnabled(false);
    }

    @Override
    public void bindItem(FundBarListBean item, FundBarItemView view, int position) {
        // Each bound view gets the tab's log prefix and type 1 before its bean is set.
        view.setLogEventPrefix(logPrefix);
        view.setType(1);
        view.setBean(item);
    }

    @Override
    public FundBarItemView createItemView() {
        return new FundBarItemView(this);
    }
}
