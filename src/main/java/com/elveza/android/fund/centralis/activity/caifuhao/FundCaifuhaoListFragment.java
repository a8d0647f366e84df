/*
 * Shows one paged list: all items for type 0 or the user's subscribed items for type 1, chosen by
 * the "type" argument. refreshData and pull-to-refresh reset to page 1 and bump requestSerial
 * before calling loadData; load-more calls loadData with the current page. Each request's callback
 * comes from currentCallback, which drops replies from an older serial, so only current replies
 * reach listCallback, which fills the adapter and advances pageIndex. A subscribe click stores
 * selectedBean; toggleSubscribe then posts to the subscribe or unsubscribe URL, and a successful
 * reply flips the bean's flag locally.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.CaifuhaoListAdapter;
import com.elveza.android.fund.centralis.retrofit.FundCaifuhaoApi;
import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaoListBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseCFHBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.PageParams;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

/**
 * 已订阅、全部-列表界面
 *
 */
public class FundCaifuhaoListFragment extends FundBaseFragment implements CaifuhaoListAdapter.OnSubscribeListener {

    private static final String logTag = "caifuhao";

    private View rootView;
    private FundSwipeRefreshLayout refreshLayout;
    private FundMoreRecyclerView recyclerView;
    private CaifuhaoListAdapter adapter;
    private int listType = 0;  // 0 全部 1 已订阅
    /**
     * pageIndex is the next page to fetch. The loading flag is also set after a short last page,
     * where it means no more pages and blocks load-more.
     */
    private PageParams pageParams = new PageParams();
    /**
     * Bean whose subscribe button was clicked last; subscribeCallback flips whichever bean is
     * stored here when the reply arrives.
     */
    private FundCaifuhaoListBean.ListBean selectedBean;
    private View noDataView;
    private Handler handler;
    /**
     * Incremented on every reset to page 1; callbacks capture it and ignore replies whose captured
     * value no longer matches.
     */
    private int requestSerial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            listType = getArguments().getInt("type",0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so initViews and its first refreshData run once per
        // fragment instance. Detaching it from an old parent avoids adding a view that already has
        // a parent, which Android rejects.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_caifuhao_list, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Updates every loaded bean whose id matches: "0" clears the subscribed flag and "1" sets it.
     * Null or other states, and calls made before initViews, change nothing; on "0", items stay in
     * the subscribed list and are only redrawn.
     */
    public void updateSubscribeState(String cfhId, String state) {
        FundLogger.debug("setShouldRefresh-->cfhId:" + cfhId + " state:" + state);
        if (adapter != null && recyclerView != null) {
            for (FundCaifuhaoListBean.ListBean bean : adapter.getItems()) {
                if (bean.getCFHID() != null && bean.getCFHID().equals(cfhId)) {
                    if (state != null) {
                        if (state.equals("0")) {
                            bean.setIsSubscribe(false);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else if (state.equals("1")) {
                            bean.setIsSubscribe(true);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private void initViews() {
        // 下拉刷新
        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // After a 100 ms delay this runs the same reset as refreshData: prepareReplace,
                // page 1, serial bump, then loadData.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.prepareReplace();
                        pageParams.pageIndex = 1;
                        requestSerial++;
                        loadData();
                    }
                },100);
            }
        });

        recyclerView = (FundMoreRecyclerView) rootView.findViewById(R.id.item_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more is skipped while the loading flag is set, which listCallback
                        // also sets after a short page to stop further paging.
                        if (!pageParams.isLoading()) {
                            loadData();
                        }
                    }
                }, 100);
            }
        });
        // The adapter is built with listType, and this fragment receives its subscribe clicks
        // through onSubscribeClick.
        adapter = new CaifuhaoListAdapter(getActivity(),listType);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // Shown through recyclerView.noData() when a short page leaves the adapter with no items.
        if (noDataView == null) {
            noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.f_caifuhao_nodata, null);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        noDataView.setLayoutParams(layoutParams);
        recyclerView.setNoDataView(noDataView);

        // The first load goes through refreshData, so it is posted and runs after initViews
        // returns.
        refreshData();
    }

    /**
     * Dispatches on listType. For type 1 without a passed login it sends nothing and only stops
     * the spinner; any other type does nothing.
     */
    public void loadData() {
        if (listType == 0) {
            requestAllList();
        } else if (listType == 1) {
            if (FundUserManager.getInstance().loadPassFlag()){
                requestSubscribedList();
            } else if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Posted, so the activity's tab listener can call this before the view exists. The null check
     * then skips the load if initViews hasn't run yet, and initViews starts its own refresh.
     */
    public void refreshData() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout == null || adapter == null) return;
                refreshLayout.setRefreshing(true);
                adapter.prepareReplace();
                pageParams.pageIndex = 1;
                requestSerial++;
                loadData();
            }
        });
    }

    public Handler getHandler() {
        // Created lazily; new Handler() binds to the calling thread's Looper, so the first call
        // must come from the main thread.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    private void requestAllList() {
        // Key casing differs between the two endpoints (PageIndex here, pageIndex in
        // requestSubscribedList). The map goes through TradeUrlUtil.fillParamsMap, whose result is
        // cast back to Hashtable and so must be one.
        Hashtable<String,String> params = new Hashtable<>();
        params.put("PageIndex", String.valueOf(pageParams.pageIndex));
        params.put("PageSize", String.valueOf(pageParams.pageSize));
        params.put("PassportId", FundUserManager.getInstance().getUser().getUid());
        params = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getContext(), params);
        addRequest(FundRetrofit.getService(FundCaifuhaoApi.class).getCaifuhaoList(UrlConfig.getCfhAppUrl() + "CFHAllList", params), currentCallback());
    }

    private void requestSubscribedList() {
        Hashtable<String,String> params = new Hashtable<>();
        params.put("pageIndex", String.valueOf(pageParams.pageIndex));
        params.put("pageSize", String.valueOf(pageParams.pageSize));
        params.put("PassportID", FundUserManager.getInstance().getUser().getUid());
        params = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getContext(), params);
        addRequest(FundRetrofit.getService(FundCaifuhaoApi.class).getCaifuhaoList(UrlConfig.getCfhAppUrl() + "UserSubscribeCFHInfo", params), currentCallback());
    }

    private FundCallBack<BaseCFHBean<FundCaifuhaoListBean>> currentCallback() {
        // Captures the serial at request time. For example, a refresh sent at serial 3 followed by
        // another at serial 4: the reply tagged 3 is dropped and only the one tagged 4 reaches
        // listCallback. A pending load-more reply is dropped the same way once a refresh starts.
        final int serial = requestSerial;
        return new FundCallBack<BaseCFHBean<FundCaifuhaoListBean>>() {
            @Override
            public void onSuccess(BaseCFHBean<FundCaifuhaoListBean> result) {
                if (serial == requestSerial) {
                    listCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(Response response, Throwable t) {
                if (serial == requestSerial) {
                    listCallback.onError(response, t);
                }
            }
        };
    }

    private FundCallBack<BaseCFHBean<FundCaifuhaoListBean>> listCallback = new FundCallBack<BaseCFHBean<FundCaifuhaoListBean>>() {
        @Override
        public void onSuccess(BaseCFHBean<FundCaifuhaoListBean> result) {
            refreshLayout.setRefreshing(false);
            FundLogger.debug(logTag, "result:" + result);
            if (result.isSucceed()) {
                // When datas is null, the spinner stops but the list and the paging flags are left
                // unchanged.
                if (result.getDatas() != null) {
                    if (result.getDatas().getList() == null) {
                        result.getDatas().setList(new ArrayList<FundCaifuhaoListBean.ListBean>());
                    }
                    // Only page 1 calls prepareReplace here; later pages go straight to setItems.
                    if (pageParams.pageIndex == 1) {
                        adapter.prepareReplace();
                    }
                    adapter.setItems(result.getDatas().getList());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // A page shorter than pageSize ends paging. With pageSize 20 and 7 items, the
                    // list shows "no more" (or the empty view if the adapter holds nothing) and
                    // the loading flag stays set. A full 20 advances pageIndex and re-enables
                    // load-more.
                    if (result.getDatas().getList().size() < pageParams.pageSize) {
                        if (adapter.getItemCount() == 0 ) {
                            recyclerView.noData();
                        } else {
                            recyclerView.noMore(true);
                        }
                        pageParams.setLoading(true);
                    } else {
                        pageParams.setLoading(false);
                        pageParams.pageIndex++;
                        recyclerView.noMore(false);
                        recyclerView.notifyMoreFinish(true);
                    }
                }
            } else {
                // A reply whose isSucceed is false shows the list's error state and leaves the
                // paging state unchanged.
                recyclerView.onError();
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            refreshLayout.setRefreshing(false);
            recyclerView.onError();
        }
    };

    private FundCallBack<String> plainCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String result) {
            FundLogger.debug(logTag, "result:" + result);
        }
    };

    private FundProgressCallBack subscribeCallback =  new FundProgressCallBack() {
        @Override
        public void beforeRequest() {

        }

        @Override
        public void onSuccess(Object o) {
            // Parses the raw reply with JsonUtil and, on success, inverts selectedBean's flag
            // locally instead of reloading; errors and unsuccessful replies leave the flag
            // unchanged.
            if (o != null) {
                BaseCFHBean bean = JsonUtil.fromJson(o.toString(),BaseCFHBean.class);
                if (bean != null && bean.isSucceed()) {
                    boolean isSubscribe = selectedBean.isIsSubscribe();
                    selectedBean.setIsSubscribe(!isSubscribe);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(Response t, Throwable error) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On 10011 with a passed login, the toggle for the stored selectedBean is sent.
        if (requestCode == 10011) {
            if (FundUserManager.getInstance().loadPassFlag()) {
                toggleSubscribe();
            }
        }
    }

    @Override
    public void onSubscribeClick(FundCaifuhaoListBean.ListBean bean) {
        selectedBean = bean;
        // checkLogin gets the activity and code 10010, so a login started here returns to the
        // activity's onActivityResult, which reloads the current list; the toggle itself is not
        // sent from that path.
        if (FundUserManager.getInstance().checkLogin(getCaifuhaoActivity(), 10010)) {
            toggleSubscribe();
        }
        // The click is logged whether or not the user is logged in.
        if (listType == 0) {
            EventLogger.logClick(getActivity(), "cfhall.all.dybtn");
        } else if (listType == 1) {
            EventLogger.logClick(getActivity(), "cfhall.ydy.dybtn");
        }
    }

    private void toggleSubscribe() {
        // Does nothing without a selected bean. Uses the unsubscribe URL when the bean is
        // currently subscribed and the subscribe URL otherwise; "type" is always "1".
        if (selectedBean != null) {
            Hashtable<String, String> params = new Hashtable<>();
            params.put("id", String.valueOf(selectedBean.getCFHID()));
            params.put("type","1");
            params.put("PassportID", FundUserManager.getInstance().getUser().getUid());
            params = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getContext(), params);
            addRequest(
                    selectedBean.isIsSubscribe() ?
                    FundRetrofit.getDefaultService().postForm(UrlConfig.getCfhUnsubscribeUrl(), params) :
                    FundRetrofit.getDefaultService().postForm(UrlConfig.getCfhSubscribeUrl(), params), subscribeCallback);
        }
    }

    public FundCaifuhaoListActivity getCaifuhaoActivity() {
        // The cast holds only while the fragment is attached to FundCaifuhaoListActivity.
        return (FundCaifuhaoListActivity) getActivity();
    }
}
